/*
 * Stand-in push registry for the file-based stand-in SMS network (see SmsNetwork):
 * MicroEmulator's own PushRegistryImpl lists no connections at all.
 */
package sms;

import java.util.Vector;

import org.microemu.MIDletBridge;
import org.microemu.microedition.io.PushRegistryImpl;

/**
 * Lists the suite's push connections from its MIDlet-Push-n attributes;
 * with available=true only the sms://:port ones with a message waiting in this phone's inbox.
 */
class SmsPushRegistry extends PushRegistryImpl {

	public String[] listConnections(boolean available) {
		Vector result = new Vector();
		for (int n = 1; ; n++) {
			String entry = appProperty("MIDlet-Push-" + n);
			if (entry == null) {
				break;
			}
			int comma = entry.indexOf(',');
			String connection = (comma < 0 ? entry : entry.substring(0, comma)).trim();
			if (!available || hasWaitingMessage(connection)) {
				result.addElement(connection);
			}
		}
		String[] connections = new String[result.size()];
		result.copyInto(connections);
		return connections;
	}

	/** The suite's attribute, or null (also when no suite is loaded). */
	String appProperty(String key) {
		try {
			return MIDletBridge.getAppProperty(key);
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static boolean hasWaitingMessage(String connection) {
		try {
			if (!connection.startsWith(SmsConnection.SCHEME)
					|| SmsConnection.numberOf(connection).length() != 0) {
				return false;
			}
			int port = SmsConnection.portOf(connection);
			return port >= 0 && SmsInbox.own().waiting(port).length > 0;
		} catch (Exception e) {
			return false;
		}
	}
}
