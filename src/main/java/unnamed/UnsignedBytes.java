/*
 * Converts between Java's signed byte and the range 0 to 255.
 */
package unnamed;

public final class UnsignedBytes {
    private UnsignedBytes() {
    }

    public static final int toUnsigned(byte byteValue) {
	// Takes the low seven bits and adds 128 when the sign bit is set, so byte -1 gives 127 + 128 =
	// 255.
	int unsigned = (byteValue & 0x7f);
	if (byteValue < 0) {
	    unsigned += 128;
	}
	return unsigned;
    }

    public static final byte toByte(int unsignedValue) {
	// Checked first because the cast alone would silently map 256 to 0.
	if (unsignedValue > 255 || unsignedValue < 0)
	    throw new IllegalArgumentException(
		    "Unsigned byte value range is between 0 and 255 - the value ["
			    + unsignedValue + "] is not valid.");

	return (byte) unsignedValue;
    }
}
