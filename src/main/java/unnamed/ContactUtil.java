package unnamed;

import java.util.Enumeration;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;

public final class ContactUtil {
    private ContactUtil() {
    }

    public static Enumeration listContacts() throws PIMException,
	    SecurityException {
	// The list is opened read-only; the platform may throw SecurityException if access to contacts
	// is denied.
	PIM pim = PIM.getInstance();
	ContactList contactList = (ContactList) pim.openPIMList(PIM.CONTACT_LIST,
		PIM.READ_ONLY);
	return contactList.items();
    }

    public static String getPhone(final Contact contact) {
	// Only the first TEL value is used; a contact without one gives null.
	if (contact.countValues(Contact.TEL) == 0) {
	    return null;
	}
	return contact.getString(Contact.TEL, 0);
    }

    public static String parsePhone(final Contact contact)
	    throws NumberFormatException {
	String phone = getPhone(contact);
	// A missing number is reported as NumberFormatException, like a malformed one.
	if (phone == null) {
	    throw new NumberFormatException("Invalid phone number: null"); 
	}
	return SmsSender.normalizeNumber(phone);
    }

    public static String getName(final Contact contact) {
	// A contact without a name gets an empty one, as a name without parts.
	if (contact.countValues(Contact.NAME) == 0) {
	    return "";
	}
	return TextFormat.join(contact.getStringArray(Contact.NAME, 0), " "); 
    }
}
