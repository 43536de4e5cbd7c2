package unnamed;

import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

/**
 * A Form to display SMS Messages.
 */
public final class SmsViewForm extends Form implements CommandListener {

    /**
     * 'Previous SMS' command.
     */
    private static final Command PREVIOUS_COMMAND =
	new Command("Previous SMS",
	    Command.ITEM, 1);

    /**
     * 'Next SMS' command.
     */
    private static final Command NEXT_COMMAND = new Command("Next SMS",
	    Command.ITEM, 2);

    /**
     * Messages list.
     */
    private Vector messages = new Vector();

    /**
     * Current message index.
     */
    private int index = -1;

    /**
     * Listener that receives the other commands.
     */
    public CommandListener userListener = null;

    /**
     * Sender name.
     */
    private StringItem senderItem = new StringItem(null, null);

    /**
     * Date item.
     */
    private StringItem dateItem = null;

    /**
     * Message body.
     */
    private StringItem bodyItem = null;

    /**
     * Create a new SmsViewForm.
     *
     * @param title title of the Form.
     */
    public SmsViewForm(String title) {
        super(title);
        senderItem.setLayout(Item.LAYOUT_NEWLINE_AFTER
                | Item.LAYOUT_NEWLINE_BEFORE
                | Item.LAYOUT_TOP
                | Item.LAYOUT_LEFT);
        append(senderItem);
        dateItem = new StringItem(null, null);
        dateItem.setLayout(Item.LAYOUT_NEWLINE_BEFORE
                | Item.LAYOUT_TOP
                | Item.LAYOUT_LEFT);
        append(dateItem);
        bodyItem = new StringItem(null, null);
        bodyItem.setLayout(Item.LAYOUT_TOP
                | Item.LAYOUT_LEFT);
        append(bodyItem);
        // This form registers itself as its own listener. The overridden setCommandListener only
        // stores the user listener, so every command reaches this form first.
        super.setCommandListener(this);
    }

    /**
     * Adds the given message to the Form.
     *
     * @param name who sent the message.
     * @param date when was it sent.
     * @param body what does it say.
     */
    public void addMessage(String name, Date date, String body) {
        SmsMessage m = new SmsMessage(name, date, body);
        messages.addElement(m);
        // Adding a message always jumps to it. Because the newest message is the last one, Next is
        // removed below.
        index = messages.size() - 1;
        showMessage(m);
        // An index above 0 means there are at least two messages, so Previous becomes available.
        if (index > 0) {
	    addCommand(PREVIOUS_COMMAND);
        }
        removeCommand(NEXT_COMMAND);
    }

    /**
     * Shows the given message on this form.
     *
     * @param m message to show.
     */
    private void showMessage(SmsMessage m) {
        /* Set Title */
        setTitle(new StringBuffer().append("SMS n\u00ba ")
                .append(messages.indexOf(m) + 1).append(" of ")
                .append(messages.size()).toString());
        /* Set from label */
        senderItem.setLabel("From : ");
        senderItem.setText(m.name);
        /* Set date label */
        dateItem.setLabel("At : ");
        dateItem.setText(TextFormat.formatDate(m.date));
        /* Set text box text */
        bodyItem.setText(new StringBuffer().append("\n").append(m.text)
                .toString());
    }

    /**
     * Reroutes the selected command to the corresponding listener.
     * This is used to share the UI with different CommandListener classes.
     *
     * @param listener new CommandListener.
     */
    public void setCommandListener(CommandListener listener) {
        // This does not call super, so the registration made in the constructor stays in place.
        userListener = listener;
    }

    /**
     * Changes the displayed message according to the given command.
     *
     * @param comm command selected.
     * @param displayable calling Displayable.
     */
    /* (non-Javadoc)
     * @see javax.microedition.lcdui.CommandListener#commandAction(
     *      javax.microedition.lcdui.Command,
     *      javax.microedition.lcdui.Displayable)
     */
    public void commandAction(Command comm, Displayable displayable) {
        if (PREVIOUS_COMMAND.equals(comm)) {
            index--;
            // Stepping back from the last message re-enables Next. With 3 messages, moving from
            // index 2 to index 1 adds Next.
            if (index == (messages.size() - 2)) {
                addCommand(NEXT_COMMAND);
            }
            // At the first message, Previous is hidden and the index is clamped to 0.
            if (index <= 0) {
                removeCommand(PREVIOUS_COMMAND);
                index = 0;
            }
            showMessage((SmsMessage) messages.elementAt(index));
        } else if (NEXT_COMMAND.equals(comm)) {
            index++;
            // Moving from the first message to the second re-enables Previous.
            if (index == 1) {
                addCommand(PREVIOUS_COMMAND);
            }
            // At the last message, Next is hidden and the index is clamped to the last position.
            if (index >= (messages.size() - 1)) {
                removeCommand(NEXT_COMMAND);
                index = messages.size() - 1;
            }
            showMessage((SmsMessage) messages.elementAt(index));
        } else if (userListener != null) {
            userListener.commandAction(comm, displayable);
        }
    }
}
