/*
 * Holds the evolving key for one phone number. open normalises the number and reads the key at the
 * given index through FileStore. encrypt and decrypt each run Crypto with the current key and
 * replace it with the next key Crypto returns, and save writes the current key back. Until save is
 * called, the advanced key exists only in this object.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.microedition.rms.RecordStoreException;

import pt.rentelor.msm.goldensms.crypto.DecryptionResult;
import pt.rentelor.msm.goldensms.crypto.EncryptionResult;

public final class CipherSession {
	private String address;
	private byte[] key;
	private int keyIndex;

	private CipherSession(String address, byte[] key, int keyIndex) {
		this.address = address;
		this.key = key;
		this.keyIndex = keyIndex;
	}

	public final void save() throws IOException, SecurityException,
			RecordStoreException {
		FileStore.writeFile(this.address, this.key, this.keyIndex);
	}

	public final byte[] encrypt(String text, ProgressListener advanceListener) {
		// Locked so that two messages never use the same key and no key update is lost.
		synchronized (this) {
			try {
				EncryptionResult encryptionResult = Crypto.encrypt(text,
						this.key);
				// Reached only when Crypto returned normally, so on an exception the key stays
				// unchanged and null is returned.
				this.key = encryptionResult.nextKey;
				return encryptionResult.ciphertext;
			} catch (UnsupportedEncodingException ex) {
				LogFactory.getLogger().error("Encoding error. " + ex.toString()); 
				return null;
			} catch (IOException ex) {
				LogFactory
						.getLogger()
						.error(
								"Error while saving the hash to the file. " + ex.toString()); 
				return null;
			}
		}
	}

	public final String decrypt(byte[] data, ProgressListener advanceListener) {
		synchronized (this) {
			try {
				DecryptionResult decryptionResult = Crypto.decrypt(data,
						this.key);
				this.key = decryptionResult.nextKey;
				return decryptionResult.message;
			} catch (UnsupportedEncodingException ex) {
				LogFactory.getLogger().error("Encoding error. " + ex.toString()); 
				return null;
			} catch (IOException ex) {
				LogFactory
						.getLogger()
						.error(
								"Error while saving the hash to the file. " + ex.toString()); 
				return null;
			}
		}
	}

	public static CipherSession open(String address, int keyIndex)
			throws IOException, RecordStoreException, NumberFormatException {
		// The normalised form is kept and reused later by save.
		address = SmsSender.normalizeNumber(address);
		return new CipherSession(address, FileStore.readFile(address, keyIndex), keyIndex);
	}
}
