package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.pim.Contact;

/**
 * The contacts that hold a key, kept index-aligned with the rows as ContactListScreen does.
 */
public final class KeyListScreen extends LoadingListScreen {
	private static final Image CONTACT_ICON =
		Alerts.loadImage("/pt/rentelor/msm/goldensms/resources/images/contact.png");

	private Vector contacts = new Vector();

	public KeyListScreen(Display display) {
		super(display);
		setTitle("Keys");
		super.loadingText = "Obtaining key list...";
		super.errorText = "Can't get key list.";
	}

	public final Contact getSelectedContact() {
		int selectedIndex = getSelectedIndex();
		if (selectedIndex != -1) {
			return (Contact) this.contacts.elementAt(selectedIndex);
		}
		return null;
	}

	/**
	 * Lists each contact whose number names a key file.
	 */
	public final void load() throws Exception {
		Vector keyFiles = FileStore.listFiles(1);
		Enumeration items = ContactUtil.listContacts();
		this.contacts.removeAllElements();
		deleteAll();
		while (items.hasMoreElements()) {
			Contact contact = (Contact) items.nextElement();
			try {
				if (keyFiles.contains(ContactUtil.parsePhone(contact))) {
					this.contacts.addElement(contact);
					append(ContactUtil.getName(contact), CONTACT_ICON);
				}
			} catch (NumberFormatException nfex) {
				// A contact without a valid number has no key.
			}
		}
	}
}
