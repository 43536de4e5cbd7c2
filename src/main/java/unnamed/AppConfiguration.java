/*
 * Builds one table of translated strings from layered sources. loadSettings applies a
 * PropertyStore, the /microlog.properties file and, only when a MIDlet was given, MIDlet settings
 * and a resource loader, in that order. translate reads the table, and getObject asks the
 * PropertyStore kept from that load.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;


public final class AppConfiguration implements Translator {
	private Hashtable settings;
	private MIDlet midlet = null;
	private PropertyStore propertyStore;

	public AppConfiguration() {
		this.settings = new Hashtable();
		loadSettings(this.settings);
	}

	public AppConfiguration(MIDlet midlet) {
		// Assigned before loadSettings runs, because that method applies the MIDlet-based sources
		// only when this field is non-null.
		this.midlet = midlet;
		this.settings = new Hashtable();
		loadSettings(this.settings);
	}

	public final String translate(String key) {
		return (String)this.settings.get(key);
	}

	public final Object getObject(String name) {
		return propertyStore.getObject(name);
	}

	private void loadSettings(Hashtable settings) {
		this.propertyStore = new PropertyStore();
		this.propertyStore.load(settings);

		FileSettings fileSettings = new FileSettings("/microlog.properties"); 
		fileSettings.apply(settings);

		if (this.midlet != null) {
			MidletSettings midletSettings = new MidletSettings(this.midlet);
			midletSettings.apply(settings);
			PropertyLoader resourceLoader = new PropertyLoader(this.midlet);
			resourceLoader.apply(settings);
		}
	}
}
