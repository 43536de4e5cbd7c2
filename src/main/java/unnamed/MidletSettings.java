package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * Overrides each setting that the MIDlet's application properties (JAD or manifest) also give.
 */
public final class MidletSettings implements ConfigConsumer {
	private MIDlet midlet;

	public MidletSettings(MIDlet midlet) {
		this.midlet = midlet;
	}

	public void apply(Hashtable table) {
		Enumeration keys = table.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			String value = midlet.getAppProperty(key);
			if (value != null) {
				table.put(key, value);
			}
		}
	}
}
