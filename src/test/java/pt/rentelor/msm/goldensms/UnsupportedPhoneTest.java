/*
 * Starts key management on a phone with PIM and media versions set but no SMS centre or video
 * capture. It checks that the alert lists just those two missing features and that its Exit ends
 * the MIDlet.
 */
package pt.rentelor.msm.goldensms;

import static org.junit.Assert.assertEquals;
import static pt.rentelor.msm.goldensms.PhoneHarness.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class UnsupportedPhoneTest {

    @Test
    public void alertListsOnlyWhatIsMissingAndItsExitEndsTheMidlet() throws Exception {
        // With capable false no capability property is set, so the two set next are the only ones
        // present.
        phone("+351911111111", false);
        System.setProperty("microedition.pim.version", "1.0");
        System.setProperty("microedition.media.version", "1.1");
        MIDlet midlet = start("KeyManagementMidlet", null);

        Alert alert = waitForAlert("doesn't support");
        assertEquals("Your device doesn't support:\n- Wireless Messaging API (JSR-120)\n"
                + "- Video Capture\n", alert.getString());
        press(alert, "Exit");
        waitUntil("the MIDlet ends", () -> MIDletBridge.getCurrentMIDlet() != midlet);
    }
}
