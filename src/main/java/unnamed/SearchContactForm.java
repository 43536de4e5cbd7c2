package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Search Contact Form.
 */
public final class SearchContactForm extends Form implements CommandListener {

    /**
     * Search command.
     */
    public static final Command SEARCH_COMMAND =
        new Command("Search", Command.OK, 1);

    /**
     * Cancel search command.
     */
    public static final Command CANCEL_COMMAND =
        new Command("Cancel", Command.CANCEL, 1);

    /**
     * Parent list.
     */
    private ContactListScreen owner;

    /**
     * Search By Name field.
     */
    private TextField nameField;

    /**
     * Creates a new Search Contact Form.
     *
     * @param list parent list.
     */
    public SearchContactForm(ContactListScreen list) {
        super("Search Contact");
        owner = list;

        // The field holds at most 10 characters, which caps the name prefix.
        nameField = new TextField("Name begins with: ", "", 10,
                TextField.ANY);
        append(nameField);
        addCommand(SEARCH_COMMAND);
        addCommand(CANCEL_COMMAND);
        setCommandListener(this);
    }

    /**
     * Clears nameField contents.
     */
    public void clearName() {
        nameField.setString("");
    }

    /**
     * Gets the name desired by the user.
     *
     * @return name desired by the user.
     */
    public String getName() {
        // This may return an empty string if the user typed nothing.
        return nameField.getString();
    }

    /**
     * Process user commands and notifies owner list.
     *
     * @param comm user command.
     * @param displayable calling displayable.
     */
    /* (non-Javadoc)
     * @see javax.microedition.lcdui.CommandListener#commandAction(
     *      javax.microedition.lcdui.Command,
     * 	    javax.microedition.lcdui.Displayable)
     */
    public void commandAction(Command comm, Displayable displayable) {
        if (SEARCH_COMMAND.equals(comm)) {
            // The shared command constant is forwarded with this form as the displayable, so the
            // owner can tell the search came from here.
            owner.commandAction(SEARCH_COMMAND, this);
        } else if (CANCEL_COMMAND.equals(comm)) {
            owner.commandAction(CANCEL_COMMAND, this);
        }
        // After every command, recognized or not, the owner list is made current again once the
        // owner has handled it.
        owner.display.setCurrent(owner);
    }

}
