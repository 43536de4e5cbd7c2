package unnamed;

/**
 * SHA1 hash algorithm implementation.
 */
public final class Sha1Digest extends BlockDigest {
    
    private int hash0;
    private int hash1;
    private int hash2;
    private int hash3;
    private int hash4;
    /**
     * This is the 80-word schedule. Only the first 16 words come from input; completeDigest
     * expands the rest.
     */
    private int[] words = new int[80];
    private int wordCount;

    /**
     * Creates a new SHA1 state.
     */
    public Sha1Digest() {
        reset();
    }
    
    /**
     * Returns the digest length in bytes.
     *
     * @return digest length.
     */
    public static int digestLength() {
    	return 20;
    }
    
    /**
     * Reads the next 32 bit word of the block.
     *
     * @param block source data.
     * @param position position of the word.
     */
    public void processBlock(byte[] block, int position) {
        // Four bytes form one big-endian word. The & 0xff stops sign extension, which would
        // otherwise turn byte 0x80 into 0xffffff80.
        words[wordCount++] = ((block[position] & 0xff) << 24)
        | ((block[position + 1] & 0xff) << 16)
        | ((block[position + 2] & 0xff) << 8)
        | ((block[position + 3] & 0xff));
        // Sixteen words make one full 64-byte block, which is compressed immediately.
        if (wordCount == 16) {
            completeDigest();
        }
    }
    
    /**
     * Writes the chosen 32 bits integer to the given array and
     * position.
     *
     * @param value int to write.
     * @param array array to write to.
     * @param offset position to start writting.
     */
    private static void writeInt(int value, byte[] array, int offset) {
    	array[offset] = (byte)(value >>> 24);
    	array[offset + 1] = (byte)(value >>> 16);
    	array[offset + 2] = (byte)(value >>> 8);
    	array[offset + 3] = (byte)(value);
    }

    /**
     * Stores the message length in bits.
     *
     * @param bitLength message length in bits.
     */
    public void processLength(long bitLength) {
    	// The length needs words 14 and 15. If more than 14 words are filled, the current block is
    	// compressed first, and the length goes into a fresh zeroed block.
    	if (wordCount > 14) {
    		completeDigest();
    	}
    	// The length is split into high and low halves. For example, 0x100000008 gives words[14] =
    	// 1 and words[15] = 8.
    	words[14] = (int)(bitLength >>> 32);
    	words[15] = (int)(bitLength & 0xffffffff);
    }
    
    /**
     * Writes the digest to the given buffer and resets the state.
     *
     * @param buf output buffer.
     * @param offset position to start writing.
     * @return number of bytes written.
     */
    public int digest(byte[] buf, int offset) {
    	// finish must run before the hash words are read out.
    	finish();
        writeInt(hash0, buf, offset);
        writeInt(hash1, buf, offset + 4);
        writeInt(hash2, buf, offset + 8);
        writeInt(hash3, buf, offset + 12);
        writeInt(hash4, buf, offset + 16);
        // The state is reset after output so the same object can hash the next message.
        reset();
        return digestLength();
    }

    /**
     * Resets the digest state.
     */
    public void reset() {
    	super.reset();
        // These are the SHA-1 initial hash values.
        hash0 = 0x67452301;
        hash1 = 0xefcdab89;
        hash2 = 0x98badcfe;
        hash3 = 0x10325476;
        hash4 = 0xc3d2e1f0;
        wordCount = 0;
        // The schedule is zeroed so that any word not filled by input reads as 0.
        for (int i = 0; i != words.length; i++) {
		    words[i] = 0;
        }
    }
    
    /**
     * Logic operation #1.
     *
     * @param x integer x.
     * @param y integer y.
     * @param z integer z.
     * @return logic operation result.
     */
    private static int choose(int x, int y, int z) {
        return ((x & y) | ((~x) & z));
    }
    
    /**
     * Logic operation #2.
     *
     * @param x integer x.
     * @param y integer y.
     * @param z integer z.
     * @return logic operation result.
     */
    private static int parity(int x, int y, int z) {
        return ((x ^ y) ^ z);
    }
    
    /**
     * Logic operation #3.
     *
     * @param x integer x.
     * @param y integer y.
     * @param z integer z.
     * @return logic operation result.
     */
    private static int majority(int x, int y, int z) {
        return ((x & y) | (x & z) | (y & z));
    }
    
    /**
     * Rotates the given value to the left.
     *
     * @param x value to rotate.
     * @param n number of bits to rotate.
     * @return rotated value.
     */
    private static int rotateLeft(int x, int n) {
        return (x << n) | (x >>> (32 - n));
    }

    /**
     * Processes the current block of 16 words.
     */
    public void completeDigest() {
        // This step expands the 16 input words to 80.
        for (int i = 16; i <= 79; i++) {
            words[i] = rotateLeft(words[i - 3] ^ words[i - 8]
                    ^ words[i - 14] ^ words[i - 16], 1);
        }
        int a = hash0;
        int b = hash1;
        int c = hash2;
        int d = hash3;
        int e = hash4;
        // Four rounds of 20 steps each follow, each round with its own logic function and
        // constant.
        for (int i = 0; i <= 19; i++) {
            int t = rotateLeft(a, 5)
                    + choose(b, c, d) + e + words[i] + 0x5a827999;
            e = d;
            d = c;
            c = rotateLeft(b, 30);
            b = a;
            a = t;
        }
        for (int i = 20; i <= 39; i++) {
            int t = rotateLeft(a, 5)
                    + parity(b, c, d) + e + words[i] + 0x6ed9eba1;
            e = d;
            d = c;
            c = rotateLeft(b, 30);
            b = a;
            a = t;
        }
        for (int i = 40; i <= 59; i++) {
            int t = rotateLeft(a, 5)
                    + majority(b, c, d) + e + words[i] + 0x8f1bbcdc;
            e = d;
            d = c;
            c = rotateLeft(b, 30);
            b = a;
            a = t;
        }
        for (int i = 60; i <= 79; i++) {
            int t = rotateLeft(a, 5)
                    + parity(b, c, d) + e + words[i] + 0xca62c1d6;
            e = d;
            d = c;
            c = rotateLeft(b, 30);
            b = a;
            a = t;
        }
        // int addition wraps modulo 2^32, which is the arithmetic SHA-1 requires.
        hash0 += a;
        hash1 += b;
        hash2 += c;
        hash3 += d;
        hash4 += e;
        // Clearing the count and the words readies the state for the next block.
        wordCount = 0;
        for (int i = 0; i != words.length; i++) {
		    words[i] = 0;
        }
    }

}
