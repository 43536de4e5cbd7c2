/*
 * Sends Alice's three encrypted SMS to the phone, each with the key the previous one produced. It
 * then starts the reception MIDlet and walks through them with Previous and Next, checking the
 * title, text and commands shown at each step.
 */
package pt.rentelor.msm.goldensms;

import static org.junit.Assert.assertEquals;
import static pt.rentelor.msm.goldensms.PhoneHarness.*;

import org.junit.Test;

import pt.rentelor.msm.goldensms.crypto.EncryptionResult;
import unnamed.Crypto;
import unnamed.SmsViewForm;

public class SmsViewFormTest {
    private static final String ALICE = "+351911111111";

    /**
     * Renders the title, text and command labels as one string, e.g. "SMS nº 2 of 3: two [Exit,
     * Previous SMS, Next SMS]".
     */
    private static String shown(SmsViewForm form) throws Exception {
        return form.getTitle() + ": " + smsText(form) + " " + commands(form);
    }

    @Test
    public void previousAndNextWalkThroughThreeMessages() throws Exception {
        phone("+351922222222", true, "NAME=Alice|TEL=" + ALICE);
        byte[] key = Crypto.randomPayload(null);
        writeFile("goldensms/in/" + ALICE, key);
        for (String text : new String[] {"one", "two", "three"}) {
            EncryptionResult sms = Crypto.encrypt(text, key);
            smsFrom(ALICE, "+351922222222", sms.ciphertext);
            // Chains the keys in send order, matching the receiver, which moves its in-key on
            // after each message it reads.
            key = sms.nextKey;
        }
        start("ReceptionMidlet", "file:///c/");
        // Waits until the form shows the last message. The first message lacks Previous SMS and
        // the last lacks Next SMS.
        SmsViewForm form = waitFor(SmsViewForm.class, f -> "three".equals(smsText(f)));

        assertEquals("SMS nº 3 of 3: three [Exit, Previous SMS]", shown(form));
        press(form, "Previous SMS");
        assertEquals("SMS nº 2 of 3: two [Exit, Previous SMS, Next SMS]", shown(form));
        press(form, "Previous SMS");
        assertEquals("SMS nº 1 of 3: one [Exit, Next SMS]", shown(form));
        press(form, "Next SMS");
        assertEquals("SMS nº 2 of 3: two [Exit, Previous SMS, Next SMS]", shown(form));
        press(form, "Next SMS");
        assertEquals("SMS nº 3 of 3: three [Exit, Previous SMS]", shown(form));
    }
}
