package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.MessageConnection;

/**
 * Sends the encrypted text as one binary SMS and handles phone numbers.
 */
public final class SmsSender {
	/**
	 * The port the JAD's push entry for ReceptionMidlet listens on.
	 */
	public static final int PORT = 50001;

	private SmsSender() {
	}

	/**
	 * Strips spaces, dashes, dots and brackets and keeps a leading +.
	 */
	public static String normalizeNumber(String number) throws NumberFormatException {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < number.length(); i++) {
			char c = number.charAt(i);
			if (Character.isDigit(c) || (c == '+' && sb.length() == 0)) {
				sb.append(c);
			} else if (" -.()".indexOf(c) == -1) {
				throw new NumberFormatException("Invalid phone number: " + number);
			}
		}
		if (sb.length() == 0 || "+".equals(sb.toString())) {
			throw new NumberFormatException("Invalid phone number: " + number);
		}
		return sb.toString();
	}

	/**
	 * sms://+351911111111:50001 gives +351911111111.
	 */
	public static String stripScheme(String address) {
		String number = address.startsWith("sms://") ? address.substring(6) : address;
		int pos = number.indexOf(':');
		return pos == -1 ? number : number.substring(0, pos);
	}

	public static void send(String number, byte[] data) throws IOException {
		MessageConnection connection = (MessageConnection) Connector.open("sms://" + number
				+ ":" + PORT);
		try {
			BinaryMessage message = (BinaryMessage) connection
					.newMessage(MessageConnection.BINARY_MESSAGE);
			message.setPayloadData(data);
			connection.send(message);
		} finally {
			connection.close();
		}
	}

	/**
	 * Number of pieces, one SMS each, that a text of the given length travels in.
	 */
	public static int partCount(int length) {
		return (length + Crypto.PIECE_LENGTH - 1) / Crypto.PIECE_LENGTH;
	}
}
