/*
 * Queues two encrypted SMS for the phone, one from Alice, whose in-key is on file, and one from a
 * number with no key, then starts the reception MIDlet. It checks that the keyless one gives an
 * error alert and that Alice's message shows decrypted as SMS 1 of 1. It also checks that her key
 * file now holds the next key and that the network inbox is empty.
 */
package pt.rentelor.msm.goldensms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static pt.rentelor.msm.goldensms.PhoneHarness.*;

import java.io.File;

import javax.microedition.lcdui.StringItem;

import org.junit.Test;

import pt.rentelor.msm.goldensms.crypto.EncryptionResult;
import pt.rentelor.msm.goldensms.midlet.ReceptionMidlet;
import unnamed.Crypto;
import unnamed.SmsViewForm;

public class ReceiveSmsTest {
    private static final String ALICE = "+351911111111";

    @Test
    public void showsTheSmsDecryptedWithTheSendersKeyAndRefusesOneWithoutKey() throws Exception {
        phone("+351922222222", true, "NAME=Alice|TEL=" + ALICE);
        byte[] key = Crypto.randomPayload(null);
        writeFile("goldensms/in/" + ALICE, key);
        EncryptionResult sms = Crypto.encrypt("Dinner at 8? Bring the wine.", key);
        smsFrom(ALICE, "+351922222222", sms.ciphertext);
        // Same ciphertext from a sender with no key file under goldensms/in, so it cannot be read.
        smsFrom("+351977777777", "+351922222222", sms.ciphertext);

        ReceptionMidlet midlet = (ReceptionMidlet) start("ReceptionMidlet", "file:///c/");
        waitForAlert("Error reading the sms.");
        SmsViewForm form = midlet.get_smsForm();
        assertEquals("SMS nº 1 of 1", form.getTitle());
        assertEquals(ALICE, ((StringItem) form.get(0)).getText());
        assertEquals("Dinner at 8? Bring the wine.", smsText(form));
        assertArrayEquals(sms.nextKey, readFile("goldensms/in/" + ALICE));
        assertEquals(0, new File(network, "+351922222222").list().length);
    }
}
