/*
 * Base for a digest on 4-byte blocks. update buffers input and hands each full block to
 * processBlock while counting bytes, and finish pads, passes the bit count to processLength and
 * calls completeDigest.
 */
package unnamed;

public abstract class BlockDigest {
	private byte[] buffer = new byte[4];
	private int bufferPos = 0;
	private long byteCount;

	public final void update(byte input) {
		buffer[bufferPos++] = input;
		if (bufferPos == buffer.length) {
			processBlock(buffer, 0);
			bufferPos = 0;
		}
		byteCount++;
	}

	public final void update(byte[] input, int inOff, int length) {
		while ((bufferPos != 0) && (length > 0)) {
			update(input[inOff]);
			inOff++;
			length--;
		}

		// The test is strictly greater, so with 9 bytes and an empty buffer two blocks go direct
		// and one byte is buffered.
		while (length > buffer.length) {
			processBlock(input, inOff);
			inOff += buffer.length;
			length -= buffer.length;
			byteCount += buffer.length;
		}

		while (length > 0) {
			update(input[inOff]);

			inOff++;
			length--;
		}
	}

	// Pads with 0x80 and zeros to a block boundary, then appends the bit length.
	public final void finish() {
		// Taken before padding, so pad bytes are not counted; 5 bytes give 40.
		long bitLength = byteCount << 3;

		update((byte) 128);

		while (bufferPos != 0) {
			update((byte) 0);
		}

		processLength(bitLength);
		completeDigest();
	}

	public void reset() {
		byteCount = 0;
		bufferPos = 0;

		for (int i = 0; i < buffer.length; i++) {
			buffer[i] = 0;
		}
	}

	public abstract void processBlock(byte[] in, int inOff);

	public abstract void processLength(long bitLength);

	public abstract void completeDigest();
}
