/*
 * Tests creating a key from pseudo-random data for Bob and sending it over Bluetooth. Bob's
 * simulated phone waits on the service URL in its own thread, and the UI picks the single device
 * found. The test then checks the 254 received bytes against the files kept on the sender. The
 * halves are stored the other way round from the receiving side: the first 127 bytes go to the in
 * file and the rest to the out file.
 */
package pt.rentelor.msm.goldensms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static pt.rentelor.msm.goldensms.PhoneHarness.*;

import java.util.Arrays;

import org.junit.Test;

import pt.rentelor.msm.goldensms.midlet.KeyManagementMidlet;
import unnamed.BluetoothDeviceList;
import unnamed.BluetoothUtil;
import unnamed.KeyListScreen;

public class BluetoothSendKeyTest {
    private static final String BOB = "+351922222222";

    @Test
    public void createsARandomKeySendsItAndStoresItTheOtherWayRound() throws Exception {
        phone("+351911111111", true, "NAME=Bob|TEL=" + BOB, "NAME=Carol|TEL=+351933333333");
        bluetooth();
        KeyManagementMidlet midlet = (KeyManagementMidlet) start("KeyManagementMidlet", "file:///c/");
        // Bob's phone waits for the key the way receiveKeyFromBluetoothDevice does
        final byte[][] received = new byte[1][];
        Thread bob = otherDevice(() -> {
            try {
                received[0] = BluetoothUtil.receiveData(BluetoothUtil.getServiceUrl());
            } catch (Exception e) {
                // The failure is only printed; it then surfaces as a NullPointerException on
                // received[0] in the length check.
                e.printStackTrace();
            }
        });

        KeyListScreen keys = keyList();
        createKey(midlet, 2, "Bob", "Pseudo-Random data");
        BluetoothDeviceList devices = waitFor(BluetoothDeviceList.class);
        press(devices, "Refresh");
        // Refresh starts a new inquiry, so the list is awaited until Bob's device appears as its
        // one row.
        devices = waitFor(BluetoothDeviceList.class, l -> l.size() == 1);
        devices.setSelectedIndex(0, true);
        press(devices, devices.selectCommand);

        waitForAlert("The key was transfered successfully.");
        bob.join(5000);
        assertEquals(254, received[0].length);
        assertArrayEquals(Arrays.copyOfRange(received[0], 0, 127), readFile("goldensms/in/" + BOB));
        assertArrayEquals(Arrays.copyOfRange(received[0], 127, 254),
                readFile("goldensms/out/" + BOB));
        assertEquals(1, keys.size());
        assertEquals("Bob", keys.getString(0));
    }
}
