/*
 * Holds three built-in log settings and copies them into a caller's table, overwriting any entries
 * already there under the same keys.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Default settings, the first source AppConfiguration reads; later sources override them.
 */
public final class PropertyStore {
	private Hashtable defaults = new Hashtable();

	public PropertyStore() {
		// The level is stored by its name, "DEBUG", rather than as a Level object.
		defaults.put("microlog.level", Level.DEBUG.toString());
		defaults.put("microlog.appender", "RecordStoreAppender");
		defaults.put("microlog.formatter", "LogFormatter");
	}

	public void load(Hashtable settings) {
		Enumeration keys = defaults.keys();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			settings.put(key, defaults.get(key));
		}
	}

	public Object getObject(String name) {
		return defaults.get(name);
	}
}
