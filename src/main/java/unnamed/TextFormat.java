package unnamed;

import java.util.Date;

/**
 * Text helpers for the screens.
 */
public final class TextFormat {
	private TextFormat() {
	}

	/**
	 * Joins the non-null parts with the separator; PIM arrays leave unused parts null.
	 */
	public static String join(String[] parts, String separator) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < parts.length; i++) {
			if (parts[i] == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(separator);
			}
			sb.append(parts[i]);
		}
		return sb.toString();
	}

	public static String yesNo(boolean value) {
		return value ? "Yes" : "No";
	}

	public static String formatDate(Date date) {
		return TimestampFormatter.format(date.getTime());
	}
}
