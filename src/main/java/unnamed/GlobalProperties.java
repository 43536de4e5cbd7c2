/*
 * Process-wide access to one AppConfiguration. init builds it, optionally from a MIDlet, and
 * getInstance hands out a singleton whose translate and static getObject delegate to it.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public final class GlobalProperties implements Translator {
	private static GlobalProperties instance = null;
	private static boolean initilised = false;
	private static AppConfiguration properties = null;

	private GlobalProperties() {
	}

	public synchronized static GlobalProperties getInstance() {
		if (!initilised) {
			throw new IllegalStateException("GlobalProperties must be initiated before instantiation."); 
		}

		if (instance == null) {
			instance = new GlobalProperties();
		}
		return instance;
	}

	public synchronized static void init(MIDlet midlet) {
		// The guard is on instance rather than initilised, so repeated init calls before the first
		// getInstance each rebuild the configuration; after that, init does nothing.
		if (instance != null) {
			return;
		}

		properties = new AppConfiguration(midlet);
		initilised = true;
	}

	public static AppConfiguration getProperties() {
		return properties;
	}

	public final String translate(String key) {
		return properties.translate(key);
	}

	public static Object getObject(String name) {
		return properties.getObject(name);
	}
}
