/*
 * Lists the device's contacts sorted by name, with a Vector kept index for index alongside the
 * list items. load reads the PIM contact list and inserts each contact at the position a binary
 * search finds. commandAction shows a details form, jumps to a searched name and returns from the
 * details form. Before passing a selection on to the superclass, it checks that the chosen contact
 * has a usable phone number.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.pim.Contact;
import javax.microedition.pim.PIMException;

public final class ContactListScreen extends LoadingListScreen {
    
    
    private static final Command OK_COMMAND = new Command("Ok", Command.OK, 1);
    private static final Command SEARCH_COMMAND = new Command("Search", Command.ITEM, 1);
    private static final Command DETAILS_COMMAND = new Command("View Details", Command.ITEM, 2);
    
    private static final Image CONTACT_ICON =
        Alerts.loadImage("/pt/rentelor/msm/goldensms/resources/images/contact.png");

    /**
     * Element i is the contact shown as list item i; every insert and delete must touch both, or
     * selections return the wrong contact.
     */
    private Vector contacts;
    private SearchContactForm searchForm;
    
    public ContactListScreen() {
        this(null);
    }

    public ContactListScreen(Display display) {
        super(display);
        setTitle("Contact List"); 

        this.contacts = new Vector();
        
        setFitPolicy(Choice.TEXT_WRAP_DEFAULT);
        
        addCommand(SEARCH_COMMAND);
        addCommand(DETAILS_COMMAND);
        super.errorText = "Can't get contact list."; 
        this.searchForm = new SearchContactForm(this);
    }

    private void clearList() {
        contacts.removeAllElements();
        deleteAll();
    }
    
    /**
     * Overridden so that removals through the list also drop the matching contact and keep the
     * indexes aligned.
     */
    @Override
    public final void delete(int elementNum) {
        super.delete(elementNum);
        contacts.removeElementAt(elementNum);
    }
    
    private void appendContact(Contact contact) {
        // Inserting at the searched position keeps the list sorted; a name equal to an existing
        // one goes at that match's index, ahead of it.
        int index = findInsertIndex(ContactUtil.getName(contact));
        insertContact(index, contact);
    }
    
    private void insertContact(int index, Contact contact) {
        contacts.insertElementAt(contact, index);
        insert(index, ContactUtil.getName(contact), CONTACT_ICON); 
    }
    
    public final Contact getSelectedContact() {
        int selectedIndex = getSelectedIndex();
        if (selectedIndex != -1) {
            return (Contact) contacts.elementAt(selectedIndex);
        } else return null;
    }
    
    // Binary search over the name-sorted contacts; returns the match or the insertion point.
    private int findInsertIndex(String name) {
        int lo = 0;
        // On an empty list hi is -1, the loop is skipped and 0 is returned.
        int hi = contacts.size() - 1;
        while (lo <= hi) {
            int mid = lo + (hi - lo) / 2;
            
            Contact contact = (Contact) contacts.elementAt(mid);
            
            String contactName = ContactUtil.getName(contact);
            // compareTo orders by UTF-16 code unit, so case matters and "bob" sorts after "Zed".
            // With Ann, Bob, Eve and the name Carl: mid 1 gives Bob and lo becomes 2; mid 2 gives
            // Eve and hi becomes 1; the loop ends and 2 is returned. With duplicate names, any
            // matching index may come back.
            int result = contactName.compareTo(name);
            if(result == 0)
                return mid;
            else if(result > 0) 
                hi = mid - 1;
            else lo = mid + 1;
        }
        return hi + 1;
    }

    private void showContactDetails(Contact contact) {
        Form detailsForm = new Form("Contact Details"); 
        detailsForm.append(new StringItem("Name:", ContactUtil.getName(contact)));
        detailsForm.append(new StringItem("Phone:", ContactUtil.getPhone(contact)));
        
        int[] fields = contact.getFields();
        // Only the first value of each listed field is shown; fields not in the switch are
        // skipped, and an address array is joined with spaces.
        for (int i = 0; i < fields.length; i++) {
            switch (fields[i]) {
                case Contact.ADDR:
                    detailsForm.append(new StringItem("Address : ", TextFormat.join(contact.getStringArray(fields[i], 0), " ")));
                    break;
                case Contact.EMAIL:
                    detailsForm.append(new StringItem("E-mail : ", contact.getString(fields[i], 0)));
                    break;
                case Contact.NICKNAME:
                    detailsForm.append(new StringItem("Nickname : ", contact.getString(fields[i], 0)));
                    break;
                case Contact.ORG:
                    detailsForm.append(new StringItem("Organization : ", contact.getString(fields[i], 0)));
                    break;
                case Contact.TITLE:
                    detailsForm.append(new StringItem("Title : ", contact.getString(fields[i], 0)));
                    break;
                case Contact.URL:
                    detailsForm.append(new StringItem("Url : ", contact.getString(fields[i], 0)));
                    break;
            }
        }
        
        detailsForm.addCommand(OK_COMMAND);
        // The list handles OK on this form, which brings the list back.
        detailsForm.setCommandListener(this);
        super.display.setCurrent(detailsForm);
    }
    
    
    public final void load() throws Exception {
        clearList();
        
        try {
            // Each contact is placed in sorted order as it arrives, so every contact costs one
            // Vector insert and one list insert.
            Enumeration items = ContactUtil.listContacts();
            while (items.hasMoreElements()) {
                Contact contact = (Contact)items.nextElement();
                appendContact(contact);
            }
        } catch (PIMException pimex) {
            LogFactory.getLogger().error("Error obtaining contact list. Reason: " + pimex.getReason() + " " + pimex.toString()); 
            throw pimex;
        } catch (SecurityException secex) { 
            LogFactory.getLogger().error("The midlet doesn't have enough permissions." + secex.toString()); 
            throw secex;
        }
    }
    
    public final void commandAction(Command command, Displayable displayable) {
        if (command == DETAILS_COMMAND) {
            Contact contact = getSelectedContact();
            if (contact != null) {
                showContactDetails(contact);
            } else {
                Alerts.showAlert(super.display, "Error", "You have to choose a contact.", null, AlertType.ERROR, this);
            }
            return;
        } else if (command == OK_COMMAND) {
            super.display.setCurrent(this);
            return;
        } else if (command == SEARCH_COMMAND) {
            // The previous search text is cleared each time the search form opens.
            searchForm.clearName();
            super.display.setCurrent(searchForm);
            return;
        } else if (command == SearchContactForm.SEARCH_COMMAND) {
            // Selects the entry at or after the typed name's sorted position. Past the end it
            // falls back to the last entry, so Zoe among three names gives 3, clamped to 2. On an
            // empty list the clamp gives -1 and nothing is selected.
            int insertIndex = findInsertIndex(searchForm.getName());
            if (insertIndex >= size()) {
                insertIndex = size() - 1;
            }
            if (insertIndex >= 0) {
                setSelectedIndex(insertIndex, true);
            }
            return;
        } else if (command == selectCommand) {
                Contact contact = getSelectedContact();
                if (contact == null) { 
                    Alerts.showAlert(super.display, "Error", "You have to choose a contact.", null, AlertType.ERROR, this);
                    return;
                }
                try {
                    // The normalised number is discarded here and only the exception counts; a
                    // contact without a phone also lands in the catch, because parsePhone throws
                    // for null.
                    ContactUtil.parsePhone(contact);
                } catch (NumberFormatException nfex) {
                    LogFactory.getLogger().warning("Invalid phone number for contact: " + ContactUtil.getName(contact) + ". " + nfex.toString()); 
                    
                    Alerts.showAlert(super.display, "Error", "The contact mobile phone is invalid.\nPlease fix the number and try again.", null, AlertType.ERROR, this);
                    return;
                } 
            
        }
        // Reached by a selection that passed the checks and by any command not handled above.
        super.commandAction(command, displayable);
    }
    
    
}
