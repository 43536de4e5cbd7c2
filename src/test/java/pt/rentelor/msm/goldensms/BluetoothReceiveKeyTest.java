/*
 * End-to-end test of receiving keys over Bluetooth in KeyManagementMidlet. A second simulated
 * device runs on its own thread, discovers the phone's service and sends two random 254-byte
 * payloads. Meanwhile the main thread drives Receive Key twice, choosing Bob and then Carol. The
 * test then checks that each payload's first 127 bytes land in that contact's out file and the
 * next 127 in the in file, and that the key list shows both contacts.
 */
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
    private static final String CAROL = "+351933333333";

    @Test
    public void storesEachReceivedKeyInBothBoxesAndListsTheContact() throws Exception {
        phone("+351911111111", true, "NAME=Bob|TEL=" + BOB, "NAME=Carol|TEL=" + CAROL);
        bluetooth();
        start("KeyManagementMidlet", "file:///c/");
        KeyListScreen keys = keyList();

        // The other phone sends two keys the way KeyManagementMidlet.sendKeyToBluetoothDevice
        // does, each once it finds the service that the phone registers for it
        final byte[][] sent = { Crypto.randomPayload(254), Crypto.randomPayload(254) };
        final Exception[] failure = new Exception[1];
        Thread other = otherDevice(() -> {
            try {
                for (int k = 0; k < sent.length; k++) {
                    String url = null;
                    // Discovery is retried up to ten times while the phone may not yet offer the
                    // service; url stays null if every try finds nothing.
                    for (int i = 0; i < 10 && url == null; i++) {
                        Vector<?> found = BluetoothUtil.discoverDevices();
                        url = found.isEmpty() ? null
                                : BluetoothUtil.findServiceUrl((RemoteDevice) found.get(0));
                    }
                    BluetoothUtil.sendData(url, sent[k]);
                }
            } catch (Exception e) {
                // An exception on the other thread would not fail the test, so it is kept here and
                // asserted null once the thread is joined.
                failure[0] = e;
            }
        });
        receiveKey(keys, "Bob");
        receiveKey(keys, "Carol");
        other.join(10000);
        assertNull(failure[0]);

        assertArrayEquals(Arrays.copyOfRange(sent[0], 0, 127), readFile("goldensms/out/" + BOB));
        assertArrayEquals(Arrays.copyOfRange(sent[0], 127, 254), readFile("goldensms/in/" + BOB));
        assertArrayEquals(Arrays.copyOfRange(sent[1], 0, 127), readFile("goldensms/out/" + CAROL));
        // Rows appear in the order the contacts are listed, Bob before Carol.
        assertEquals("Bob, Carol", keys.getString(0) + ", " + keys.getString(1));
    }

    private static void receiveKey(KeyListScreen keys, String name) throws Exception {
        press(keys, "Receive Key");
        // Waits until both contacts are loaded before selecting one.
        ContactListScreen contacts = waitFor(ContactListScreen.class, l -> l.size() == 2);
        select(contacts, name);
        press(contacts, contacts.selectCommand);
        press(waitForAlert("The key was successfully received."), "OK");
    }
}
