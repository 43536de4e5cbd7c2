package pt.rentelor.msm.goldensms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static pt.rentelor.msm.goldensms.PhoneHarness.*;

import java.util.Arrays;
import java.util.Vector;

import javax.bluetooth.RemoteDevice;

import org.junit.Test;

import unnamed.BluetoothUtil;
import unnamed.ContactListScreen;
import unnamed.Crypto;
import unnamed.KeyListScreen;

public class BluetoothReceiveKeyTest {
    private static final String BOB = "+351922222222";

    @Test
    public void storesTheReceivedKeyInBothBoxesAndListsTheContact() throws Exception {
        phone("+351911111111", true, "NAME=Bob|TEL=" + BOB, "NAME=Carol|TEL=+351933333333");
        bluetooth();
        start("KeyManagementMidlet", "file:///c/");
        KeyListScreen keys = waitFor(KeyListScreen.class);
        press(keys, "Receive Key");
        ContactListScreen contacts = waitFor(ContactListScreen.class, l -> l.size() == 2);
        select(contacts, "Bob");
        press(contacts, contacts.selectCommand);

        // Bob's phone sends the key the way KeyManagementMidlet.sendKeyToBluetoothDevice does
        final byte[] key = Crypto.randomPayload(254);
        final Exception[] failure = new Exception[1];
        otherDevice(() -> {
            try {
                String url = null;
                for (int i = 0; i < 5 && url == null; i++) {
                    Vector<?> found = BluetoothUtil.discoverDevices();
                    url = found.isEmpty() ? null
                            : BluetoothUtil.findServiceUrl((RemoteDevice) found.get(0));
                }
                BluetoothUtil.sendData(url, key);
            } catch (Exception e) {
                failure[0] = e;
            }
        }).join(10000);
        assertNull(failure[0]);

        waitForAlert("The key was successfully received.");
        assertArrayEquals(Arrays.copyOfRange(key, 0, 127), readFile("goldensms/out/" + BOB));
        assertArrayEquals(Arrays.copyOfRange(key, 127, 254), readFile("goldensms/in/" + BOB));
        assertEquals(1, keys.size());
        assertEquals("Bob", keys.getString(0));
    }
}
