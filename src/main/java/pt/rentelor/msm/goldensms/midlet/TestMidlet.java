/*
 * Runs a round trip of Crypto.encrypt and Crypto.decrypt over a fixed list of messages and prints
 * keys, ciphertexts and results to standard error. The MIDlet exits as soon as the test returns
 * from startApp. Each message is encrypted under the current chain key, decrypted with that same
 * key and compared with the original. The chain then moves on to the key that encryption produced,
 * so each message depends on every earlier one.
 */
package pt.rentelor.msm.goldensms.midlet;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import pt.rentelor.msm.goldensms.crypto.DecryptionResult;
import pt.rentelor.msm.goldensms.crypto.EncryptionResult;

import unnamed.ByteArrays;
import unnamed.Crypto;

public class TestMidlet extends MIDlet {



	public void startApp() {
        // No screen is ever shown; the MIDlet exits right after the test.
        doTest();
		exitMIDlet();
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
	}

    public void exitMIDlet() {
        Display.getDisplay(this).setCurrent(null);
        destroyApp(true);
        notifyDestroyed();
    }


    public static void doTest() {
        try {
		// The chain starts from Crypto.hash(null), so every run begins at the same starting key.
		byte[] previousHash = Crypto.hash(null);
        // The messages have different lengths, and each printed length lets the ciphertext and key
        // lines be matched to their message.
        String[] messages = {
                "hello world",
                "00000000010000000001000000000100000000010000000001000000000100000000010000000001000000000100000000010000000001000000000100000X",
                "000000000100000000010000000001000000000100000000010000000001000000000100000000010000000001000000000100000000010000000001000000X",
                "00000000010000000001000000000100000000010000000001000000000100000000010000000001000000000100000000010000000001000000000100000000001000000000100000000010000000001000000000100000000010000000001000000000100000000010000000001000000000100000000010000000001X",
                "000000000100000000010000000001000000000100000000010000000001000000000100000000010000000001000000000100000000010000000001000000000010000000001000000000100000000010000000001000000000100000000010000000001000000000100000000010000000001000000000100000000010X",
                "00000000010000000001000000000100000000010000000001000000000100000000010000000001000000000100000000010000000001000000000100000000001000000000100000000010000000001000000000100000000010000000001000000000100000000010000000001000000000100000000010000000001000000000100000000010000000001000000000100000000010000000001000000000100000000010000000001000000000100000000010000000001000000X"
        };

        for (int i = 0; i < messages.length; i++) {

            System.err.println("Initial Hash = (" + previousHash.length + ")" + ByteArrays.toDecimalString(previousHash));
            System.err.println("sms[" + i + "] (" + messages[i].length() + ") = " + messages[i]);

            EncryptionResult enc = Crypto.encrypt(messages[i], previousHash);
            byte[] encryptedMessage = enc.ciphertext;
            System.err.println("EncriptedMessage (" + encryptedMessage.length + ") = " + ByteArrays.toDecimalString(encryptedMessage));
            System.err.println("Resulting Hash (" + enc.nextKey.length + ") =" + ByteArrays.toDecimalString(enc.nextKey));

            // Decryption uses previousHash before it is advanced, which is the key encryption
            // used. Moving this call below the reassignment would decrypt with the next key
            // instead.
            DecryptionResult dec = Crypto.decrypt(encryptedMessage, previousHash);

            System.err.println("DecryptedMessage (" + dec.message.length() + ") = " + dec.message);
            // dec.nextKey is only printed. Whether it matches enc.nextKey has to be checked by
            // reading the output.
            System.err.println("Resulting Hash (" + dec.nextKey.length + ") =" + ByteArrays.toDecimalString(dec.nextKey));
            // Advances the chain using the encryption side's hash, not dec.nextKey.
            previousHash = enc.nextKey;
            // The round-trip result is only printed; nothing fails when the strings differ.
            System.err.println("sms are equal = " + messages[i].equals(dec.message));
            System.err.println("\n\n");
        }
        } catch (Exception ex) {
            // Any exception stops the remaining messages and prints its stack trace.
            ex.printStackTrace();
        }
        
    }

}
