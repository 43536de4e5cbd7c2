/*
 * Shares one message MIDlet across three tests, with an out-key on file for Bob only. Each send
 * types text, presses Send and picks a contact. The tests check that a sent message reaches Bob's
 * network inbox encrypted with the key, which then advances. Carol without a key and Dan with a
 * bad number must be refused, and a failed send must keep the key and deliver nothing.
 */
package pt.rentelor.msm.goldensms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static pt.rentelor.msm.goldensms.PhoneHarness.*;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

import org.junit.BeforeClass;
import org.junit.Test;

import pt.rentelor.msm.goldensms.crypto.DecryptionResult;
import pt.rentelor.msm.goldensms.midlet.MessageMidlet;
import unnamed.ContactListScreen;
import unnamed.Crypto;

public class SendSmsTest {
    private static final String BOB = "+351922222222";
    private static final byte[] KEY = Crypto.randomPayload(null);
    private static MessageMidlet midlet;

    @BeforeClass
    public static void startWithAKeyForBob() throws Exception {
        // Three contacts, which send waits for before choosing one.
        phone("+351911111111", true, "NAME=Bob|TEL=+351 922 222 222",
                "NAME=Carol|TEL=+351933333333", "NAME=Dan|TEL=12ab");
        writeFile("goldensms/out/" + BOB, KEY);
        midlet = (MessageMidlet) start("MessageMidlet", "file:///c/");
    }

    /** Types the text, presses Send and chooses the contact, as the user does. */
    private static void send(String text, String contact) throws Exception {
        // Each send starts from the text box, whatever screen an earlier test left current; settle
        // lets that change land before the text is set.
        display().setCurrent(midlet.get_smsTextBox());
        settle();
        midlet.get_smsTextBox().setString(text);
        press(midlet.get_smsTextBox(), "Send");
        ContactListScreen list = waitFor(ContactListScreen.class, l -> l.size() == 3);
        select(list, contact);
        press(list, list.selectCommand);
    }

    /**
     * Only .sms files in Bob's network folder count; a missing folder yields an empty array
     * instead of null.
     */
    private static File[] bobsInbox() {
        File[] files = new File(network, BOB).listFiles((dir, name) -> name.endsWith(".sms"));
        return files == null ? new File[0] : files;
    }

    @Test
    public void sendsTheTextEncryptedWithBobsKeyAndMovesTheKeyOn() throws Exception {
        byte[] key = readFile("goldensms/out/" + BOB);
        send("Dinner at 8? Bring the wine.", "Bob");
        // Checked as shown rather than current, because the wait screen queued before a worker
        // thread's alert can land over it.
        waitUntil("the success is shown", () -> wasShown(midlet.get_sucessAlert()));
        assertEquals("Message sent successfully.", midlet.get_sucessAlert().getString());

        File[] inbox = bobsInbox();
        assertEquals(1, inbox.length);
        // The message file holds the sender number, an int expected to be 50001, a skipped long,
        // then the payload length and bytes.
        DataInputStream in = new DataInputStream(new FileInputStream(inbox[0]));
        assertEquals("+351911111111", in.readUTF());
        assertEquals(50001, in.readInt());
        in.readLong();
        byte[] payload = new byte[in.readInt()];
        in.readFully(payload);
        in.close();
        // Deleted so that the failed-send test, which expects no .sms files, starts from an empty
        // inbox.
        inbox[0].delete();
        DecryptionResult result = Crypto.decrypt(payload, key);
        assertEquals("Dinner at 8? Bring the wine.", result.message);
        assertArrayEquals(result.nextKey, readFile("goldensms/out/" + BOB));
    }

    @Test
    public void refusesAContactWithoutAKeyOrWithABadNumber() throws Exception {
        send("Hello", "Carol");
        waitForAlert("You have to create a key for that contact before sending a sms.");
        send("Hello", "Dan");
        waitForAlert("The contact mobile phone is invalid.");
    }

    @Test
    public void aFailedSendLeavesTheKeyAsItWas() throws Exception {
        byte[] key = readFile("goldensms/out/" + BOB);
        // Blanking the phone's own number is what makes this send fail. The finally restores it
        // for the shared MIDlet's other tests.
        System.setProperty("sms.number", "");
        try {
            send("Lost in the network", "Bob");
            waitUntil("the error is shown", () -> wasShown(midlet.get_failureAlert()));
        } finally {
            System.setProperty("sms.number", "+351911111111");
        }
        assertEquals("Error sending message.", midlet.get_failureAlert().getString());
        assertArrayEquals(key, readFile("goldensms/out/" + BOB));
        assertEquals(0, bobsInbox().length);
    }
}
