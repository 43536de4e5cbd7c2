/*
 * Stand-in for the JSR-75 PIM API: the contact list, read from the UTF-8 text file named by the
 * system property pim.contacts (format in the PIM class comment).
 */
package javax.microedition.pim;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Contact list backed by a text file, parsed again at each {@link #items()} call.
 */
final class TextContactList implements ContactList {
	/** Field names accepted in the file, index-aligned with FIELD_IDS. */
	private static final String[] FIELD_NAMES = { "ADDR", "EMAIL", "NAME", "NICKNAME", "ORG", "TEL",
			"TITLE", "URL" };
	private static final int[] FIELD_IDS = { Contact.ADDR, Contact.EMAIL, Contact.NAME,
			Contact.NICKNAME, Contact.ORG, Contact.TEL, Contact.TITLE, Contact.URL };

	private final String path;

	/**
	 * @param path the contacts file, null when the property is not set
	 */
	TextContactList(String path) {
		this.path = path;
	}

	/**
	 * Reads the contacts file and returns its contacts in file order.
	 *
	 * @throws PIMException if the property is not set, or the file is unreadable or malformed
	 */
	public Enumeration items() throws PIMException {
		if (path == null) {
			throw new PIMException("System property " + PIM.CONTACTS_PROPERTY + " is not set");
		}
		Vector contacts = new Vector();
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
			String line;
			int lineNumber = 0;
			while ((line = in.readLine()) != null) {
				lineNumber++;
				line = line.trim();
				if (line.length() == 0 || line.charAt(0) == '#') {
					continue;
				}
				contacts.addElement(parseContact(line, lineNumber));
			}
		} catch (IOException e) {
			throw new PIMException("Cannot read contacts file " + path + ": " + e.getMessage());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
		return contacts.elements();
	}

	/** Parses one non-blank line into a contact. */
	private TextContact parseContact(String line, int lineNumber) throws PIMException {
		TextContact contact = new TextContact();
		String[] fields = split(line, '|');
		for (int i = 0; i < fields.length; i++) {
			String field = fields[i];
			int eq = field.indexOf('=');
			if (eq < 0) {
				throw new PIMException(path + " line " + lineNumber + ": field without '=': "
						+ field.trim());
			}
			String name = field.substring(0, eq).trim();
			String value = field.substring(eq + 1).trim();
			int id = fieldId(name);
			if (id < 0) {
				throw new PIMException(path + " line " + lineNumber + ": unknown field " + name);
			}
			if (TextContact.isArrayField(id)) {
				String[] elements = split(value, ';');
				for (int j = 0; j < elements.length; j++) {
					elements[j] = elements[j].trim();
				}
				contact.add(id, elements);
			} else {
				contact.add(id, value);
			}
		}
		return contact;
	}

	/** Returns the id of a field name, or -1. */
	private static int fieldId(String name) {
		for (int i = 0; i < FIELD_NAMES.length; i++) {
			if (FIELD_NAMES[i].equals(name)) {
				return FIELD_IDS[i];
			}
		}
		return -1;
	}

	/** Splits s on every separator, keeping empty parts. */
	private static String[] split(String s, char separator) {
		Vector parts = new Vector();
		int start = 0;
		int end;
		while ((end = s.indexOf(separator, start)) >= 0) {
			parts.addElement(s.substring(start, end));
			start = end + 1;
		}
		parts.addElement(s.substring(start));
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}
}
