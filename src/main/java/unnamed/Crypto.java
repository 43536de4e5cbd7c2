package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;

import pt.rentelor.msm.goldensms.crypto.DecryptionResult;
import pt.rentelor.msm.goldensms.crypto.EncryptionResult;

/**
 * One-time pad over a key chain. The text's bytes travel in pieces of PIECE_LENGTH; each piece,
 * behind one length byte, is XORed with its own KEY_LENGTH key, and the next key is the hash of the
 * one before, so both ends move the chain on in step.
 */
public final class Crypto {
	public static final int KEY_LENGTH = 127;
	public static final int PIECE_LENGTH = KEY_LENGTH - 1;
	private static final String ENCODING = "UTF-8";
	private static final Random RANDOM = new Random();

	private Crypto() {
	}

	public static EncryptionResult encrypt(String text, byte[] key) throws IOException {
		byte[] data = text.getBytes(ENCODING);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int offset = 0; offset < data.length; offset += PIECE_LENGTH) {
			int length = Math.min(PIECE_LENGTH, data.length - offset);
			byte[] block = new byte[KEY_LENGTH];
			block[0] = (byte) length;
			System.arraycopy(data, offset, block, 1, length);
			out.write(xor(block, key));
			key = hash(key);
		}
		return new EncryptionResult(key, out.toByteArray());
	}

	public static DecryptionResult decrypt(byte[] data, byte[] key) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int offset = 0; offset < data.length; offset += KEY_LENGTH) {
			byte[] block = xor(ByteArrays.copyOfRange(data, offset, KEY_LENGTH), key);
			int length = block[0];
			if (length < 0 || length > PIECE_LENGTH) {
				throw new IOException("The message doesn't match the key.");
			}
			out.write(block, 1, length);
			key = hash(key);
		}
		return new DecryptionResult(new String(out.toByteArray(), ENCODING), key);
	}

	private static byte[] xor(byte[] block, byte[] key) {
		byte[] result = new byte[KEY_LENGTH];
		for (int i = 0; i < KEY_LENGTH; i++) {
			result[i] = (byte) (block[i] ^ key[i]);
		}
		return result;
	}

	/**
	 * KEY_LENGTH bytes: SHA-1 of a counter byte and the data, for counters 0, 1, ...; null hashes as
	 * no data.
	 */
	public static byte[] hash(byte[] data) {
		Sha1Digest digest = new Sha1Digest();
		byte[] block = new byte[Sha1Digest.digestLength()];
		byte[] result = new byte[KEY_LENGTH];
		for (int counter = 0; counter * block.length < KEY_LENGTH; counter++) {
			digest.update((byte) counter);
			if (data != null) {
				digest.update(data, 0, data.length);
			}
			digest.digest(block, 0);
			int offset = counter * block.length;
			System.arraycopy(block, 0, result, offset, Math.min(block.length, KEY_LENGTH - offset));
		}
		return result;
	}

	private static int lengthOrDefault(Integer length) {
		return length == null ? KEY_LENGTH : length.intValue();
	}

	public static byte[] randomPayload(Integer length) {
		byte[] payload = new byte[lengthOrDefault(length)];
		for (int i = 0; i < payload.length; i++) {
			payload[i] = (byte) RANDOM.nextInt(256);
		}
		return payload;
	}

	/**
	 * Bytes from a random place in the picture.
	 */
	public static byte[] randomSlice(byte[] picture, Integer length) {
		int sliceLength = lengthOrDefault(length);
		int offset = RANDOM.nextInt(picture.length - sliceLength + 1);
		return ByteArrays.copyOfRange(picture, offset, sliceLength);
	}

	/**
	 * Bytes of the file at the path, from a random position.
	 */
	public static byte[] fileSlice(String path, Integer length) throws IOException {
		return FileUtil.readBytes(path, lengthOrDefault(length));
	}

	/**
	 * A random byte from 0 to 127, usable as a file position.
	 */
	public static byte randomByte() {
		return (byte) RANDOM.nextInt(128);
	}
}
