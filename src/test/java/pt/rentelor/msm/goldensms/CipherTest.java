/*
 * Exercises the key-chain cipher through CipherSession and Crypto on one simulated phone running
 * MessageMidlet, as well as phone-number parsing and keys cut from a file. The phone is started
 * once for the whole class, so the tests share its files and screens.
 */
package pt.rentelor.msm.goldensms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static pt.rentelor.msm.goldensms.PhoneHarness.*;

import java.io.IOException;
import java.util.Arrays;

import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.CipherSession;
import unnamed.Crypto;
import unnamed.SmsSender;

public class CipherTest {
    private static final String BOB = "+351922222222";

    @BeforeClass
    public static void startPhone() throws Exception {
        phone("+351911111111", true, "NAME=Bob|TEL=" + BOB);
        start("MessageMidlet", "file:///c/");
    }

    private static String repeat(String s, int length) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < length) {
            sb.append(s);
        }
        return sb.substring(0, length);
    }

    @Test
    public void bothPhonesFollowTheSameKeyChain() throws Exception {
        // A null length gives the default 127 bytes, the size of one key.
        byte[] key = Crypto.randomPayload(null);
        writeFile("goldensms/out/" + BOB, key);
        // With the same key in both files, the sending and receiving sessions on this one phone
        // start from the same point in the chain.
        writeFile("goldensms/in/" + BOB, key);
        // Each copy is 126 ASCII characters, exactly one piece, so the tripled text is 378 bytes
        // and should give 381 ciphertext bytes.
        String threePieces = repeat("The same piece, three times. ", 126);
        threePieces = threePieces + threePieces + threePieces;
        for (String text : new String[] {"Hi Bob, see you at 8?", threePieces}) {
            CipherSession sender = CipherSession.open("+351 922 222 222", 1);
            byte[] sms = sender.encrypt(text, null);
            sender.save();
            // One 127-byte block per piece: the 21-character greeting gives 127 bytes, the
            // 378-character text 381.
            assertEquals(127 * SmsSender.partCount(text.length()), sms.length);

            CipherSession receiver = CipherSession.open(BOB, 2);
            assertEquals(text, receiver.decrypt(sms, null));
            receiver.save();
            byte[] next = readFile("goldensms/out/" + BOB);
            // After both sides save, the two chains have advanced by the same number of pieces, so
            // both files hold the same next key, and it must differ from the previous one.
            assertArrayEquals(next, readFile("goldensms/in/" + BOB));
            assertFalse(Arrays.equals(key, next));
            key = next;
        }
        // Three identical plaintext pieces must give three different blocks, which shows each
        // piece used a fresh key from the chain.
        byte[] sms = Crypto.encrypt(threePieces, key).ciphertext;
        byte[] first = Arrays.copyOfRange(sms, 0, 127);
        assertFalse("key reused", Arrays.equals(first, Arrays.copyOfRange(sms, 127, 254)));
        assertFalse("key reused", Arrays.equals(first, Arrays.copyOfRange(sms, 254, 381)));
    }

    @Test
    public void aWrongKeyDoesNotGiveBackTheText() throws Exception {
        String text = "Meet me at the station";
        byte[] key = Crypto.randomPayload(null);
        byte[] sms = Crypto.encrypt(text, key).ciphertext;
        byte[] otherText = key.clone();
        // Byte 5 lies inside the 22-byte text, so the length byte stays valid and decrypt returns
        // altered text instead of throwing.
        otherText[5] ^= 1;
        assertNotEquals(text, Crypto.decrypt(sms, otherText).message);
        byte[] badLength = key.clone();
        // The decrypted length becomes 22 ^ k ^ (k ^ 22 ^ 127) = 127, one above PIECE_LENGTH.
        badLength[0] ^= text.length() ^ 127; // the length byte comes out as 127
        try {
            Crypto.decrypt(sms, badLength);
            fail("a piece longer than 126 bytes was accepted");
        } catch (IOException expected) {
            // the message doesn't match the key
        }
        writeFile("goldensms/in/+351955555555", badLength);
        // A session whose stored key fails the length check returns null from decrypt rather than
        // throwing.
        assertNull(CipherSession.open("+351955555555", 2).decrypt(sms, null));
    }

    @Test
    public void titleCountsPiecesAsTheCipherCutsThem() throws Exception {
        TextBox box = waitFor(TextBox.class);
        box.setString(repeat("a", 126));
        // 126 characters fill exactly one piece.
        waitUntil("1 piece", () -> box.getTitle().equals("Message text (126 / 1)"));
        assertEquals(127, Crypto.encrypt(box.getString(), Crypto.randomPayload(null)).ciphertext.length);
        // One more character spills into a second piece, so the ciphertext doubles to 254 bytes.
        box.setString(repeat("a", 127));
        waitUntil("2 pieces", () -> box.getTitle().equals("Message text (127 / 2)"));
        assertEquals(254, Crypto.encrypt(box.getString(), Crypto.randomPayload(null)).ciphertext.length);
    }

    @Test
    public void normalizeNumberKeepsDigitsAndALeadingPlus() {
        assertEquals("+351911111111", SmsSender.normalizeNumber("+351 (91) 111-1111"));
        // These are a letter, a lone plus, a plus that is not leading, and an empty string.
        for (String bad : new String[] {"91a1111", "+", "351+91", ""}) {
            try {
                SmsSender.normalizeNumber(bad);
                fail("accepted " + bad);
            } catch (NumberFormatException expected) {
                // refused
            }
        }
    }

    @Test
    public void aKeyFromAFileHoldsBytesOfThatFile() throws Exception {
        byte[] data = new byte[300];
        for (int i = 0; i < data.length; i++) {
            // Byte i holds i mod 256.
            data[i] = (byte) i;
        }
        writeFile("photo.jpg", data);
        byte[] key = Crypto.fileSlice("file:///c/photo.jpg", null);
        assertEquals(127, key.length);
        // The offset is below 128 and 127 + 127 fits within 300 bytes, so the slice never wraps
        // and its first byte equals its own start offset.
        int offset = key[0] & 0xff;
        assertTrue(offset < 128);
        assertArrayEquals(Arrays.copyOfRange(data, offset, offset + 127), key);
    }
}
