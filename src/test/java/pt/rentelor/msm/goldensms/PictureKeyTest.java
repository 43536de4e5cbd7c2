/*
 * Creates a picture key for Bob with the camera snapshot read from an image file, takes the
 * picture, backs out of the Bluetooth device list and exits. It then checks that ending the MIDlet
 * left the camera player closed.
 */
package pt.rentelor.msm.goldensms;

import static org.junit.Assert.assertEquals;
import static pt.rentelor.msm.goldensms.PhoneHarness.*;

import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

import pt.rentelor.msm.goldensms.midlet.KeyManagementMidlet;
import unnamed.BluetoothDeviceList;
import unnamed.PictureForm;

public class PictureKeyTest {

    @Test
    public void takesThePictureAndClosesTheCameraWhenTheMidletEnds() throws Exception {
        phone("+351911111111", true, "NAME=Bob|TEL=+351922222222");
        System.setProperty("camera.snapshot", "stubs/camera.png");
        // Set up before start, so the MIDlet's threads inherit this thread's emulated Bluetooth
        // device.
        bluetooth();
        KeyManagementMidlet midlet = (KeyManagementMidlet) start("KeyManagementMidlet", "file:///c/");
        createKey(midlet, 1, "Bob", "Picture data");
        PictureForm camera = waitFor(PictureForm.class);
        press(camera, "Take Picture");

        press(waitFor(BluetoothDeviceList.class), "Back");
        press(waitFor(PictureForm.class), "Exit");
        waitUntil("the MIDlet ends", () -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertEquals(Player.CLOSED, camera.player.getState());
    }
}
