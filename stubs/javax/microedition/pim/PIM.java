/*
 * Stand-in for the JSR-75 PIM API (javax.microedition.pim), which MicroEmulator 2.0.4 does not
 * provide: it offers a read-only contact list read from the UTF-8 text file named by the system
 * property pim.contacts.
 */
package javax.microedition.pim;

/**
 * Entry point of the personal information manager. Only the contact list is available, and only
 * for reading.
 * <p>
 * The contacts come from the UTF-8 text file whose path is the system property
 * <code>pim.contacts</code>; the file is read again at each {@link PIMList#items()} call.
 * File format:
 * <ul>
 * <li>one contact per line; blank lines and lines starting with <code>#</code> are skipped;</li>
 * <li>fields are separated by <code>|</code>, each field is <code>NAME=value</code> where NAME is
 * one of TEL, NAME, ADDR, EMAIL, NICKNAME, ORG, TITLE, URL (spaces around names and values are
 * trimmed);</li>
 * <li>a field may repeat: the first TEL is index 0, the second index 1, and so on;</li>
 * <li>NAME and ADDR are string-array fields: their value is split on <code>;</code> into the
 * array elements.</li>
 * </ul>
 * Example line: <code>NAME=Bob;Smith|TEL=+351 922 222 222|EMAIL=bob@example.com</code>
 */
public abstract class PIM {
	/** List type of a contact list. */
	public static final int CONTACT_LIST = 1;
	/** Open mode for reading only. */
	public static final int READ_ONLY = 1;

	/** System property naming the contacts file. */
	static final String CONTACTS_PROPERTY = "pim.contacts";

	private static PIM instance;

	/** Subclassed only by {@link #getInstance()}. */
	protected PIM() {
	}

	/**
	 * Returns the PIM of this device.
	 */
	public static synchronized PIM getInstance() {
		if (instance == null) {
			instance = new PIM() {
				public PIMList openPIMList(int pimListType, int mode) throws PIMException {
					if (pimListType != CONTACT_LIST) {
						throw new PIMException("Only CONTACT_LIST is available, not list type "
								+ pimListType, PIMException.FEATURE_NOT_SUPPORTED);
					}
					return new TextContactList(System.getProperty(CONTACTS_PROPERTY));
				}
			};
		}
		return instance;
	}

	/**
	 * Opens the list of the given type.
	 *
	 * @param pimListType must be {@link #CONTACT_LIST}
	 * @param mode the list is read-only whatever the mode
	 * @return a {@link ContactList}
	 * @throws PIMException for any other list type
	 */
	public abstract PIMList openPIMList(int pimListType, int mode) throws PIMException;
}
