package unnamed;

/**
 * Byte array helpers.
 */
public final class ByteArrays {
	private ByteArrays() {
	}

	public static byte[] copyOfRange(byte[] data, int offset, int length) {
		byte[] copy = new byte[length];
		System.arraycopy(data, offset, copy, 0, length);
		return copy;
	}

	/**
	 * Each byte as its unsigned value, comma separated.
	 */
	public static String toDecimalString(byte[] data) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < data.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(UnsignedBytes.toUnsigned(data[i]));
		}
		return sb.toString();
	}
}
