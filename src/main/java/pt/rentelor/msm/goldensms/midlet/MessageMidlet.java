/*
 * Lets the user type a text message, pick a contact and send the text as an encrypted SMS. The
 * constructor checks device support and the save-folder setting before showing the text box.
 * commandAction moves between the text box and the contact list. On Choose it checks that a key
 * file exists for the contact and only then shows the wait screen, whose task field holds a task
 * that runs sendEncryptedSms. That method reads the text box and the selected contact, encrypts
 * through a CipherSession, sends with SmsSender and then saves the session. Screens and commands
 * are built lazily by the get_ methods and kept in fields, so each is built once and reused.
 */
package pt.rentelor.msm.goldensms.midlet;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.pim.Contact;
import javax.microedition.rms.RecordStoreException;

import unnamed.Alerts;
import unnamed.CapabilityChecker;
import unnamed.CipherSession;
import unnamed.ContactListScreen;
import unnamed.ContactUtil;
import unnamed.ExitListener;
import unnamed.FileStore;
import unnamed.LogFactory;
import unnamed.ProgressCanvas;
import unnamed.ProgressListener;
import unnamed.SettingsStore;
import unnamed.SmsSender;
import unnamed.TaskRunnable;
import unnamed.ThrowingAction;
import unnamed.TitleUpdater;

/**
 * Implements ExitListener so that it can pass itself to the alerts that offer an exit.
 */
public class MessageMidlet extends MIDlet implements CommandListener, ExitListener {

    private TextBox smsTextBox;
    private Command selectCommand;
    private Command choosePhoneCommand;
    private TaskRunnable smsSendTask;
    private ProgressCanvas waitScreen;
    private Alert failureAlert;
    private Alert successAlert;
    private ContactListScreen phoneList;
    private Command backCommand;
    private Command exitCommand;
    private Command clearCommand;
    
    public MessageMidlet() {
    	// The first screen is set here, at construction, so startApp only has to log.
    	showInitialScreen();
    }
    
    private void showInitialScreen() {
        try {
            // When the capability check fails, an error alert offering exit is shown instead of
            // the text box.
            if (CapabilityChecker.isSupported()) {
                String goldensms_path = SettingsStore.getFileRoot("goldensms");
                // With no folder configured, the folder chooser is shown and the text box is
                // passed to it. A configured folder goes straight to the text box.
                if(goldensms_path == null) { // doesn't have a save folder configured
                    Alerts.showSaveFolderChooser(getDisplay(), get_smsTextBox());
                } else {
                    getDisplay().setCurrent(get_smsTextBox());
                }
            } else {
                Alerts.showAlertWithExit(getDisplay(), "Error", CapabilityChecker.describeMissing(), null, AlertType.ERROR, this);
            }
        } catch (RecordStoreException e) {
            LogFactory.getLogger().error("Error accessing recordStore. " + e.toString());
            Alerts.showAlertWithExit(getDisplay(), "Error", "Error acessing the key folder.", null, AlertType.ERROR, this);
        } catch (Throwable t) {
            LogFactory.getLogger().error("Error loading midlet. " + t.toString());
        }
    }

    public void commandAction(Command command, Displayable displayable) {
        // Screens and commands are matched by identity against the lazily filled fields, so an
        // event can only match a component that its getter has already built.
        if(displayable == smsTextBox) {
            if(command == choosePhoneCommand) {
                getDisplay().setCurrent(get_phoneList());
                // The contact list is made current first, and showLoadingScreen is called on it
                // afterwards.
                get_phoneList().showLoadingScreen();
            }
            else if(command == exitCommand) {
                exitMIDlet();
            } 
            else if(command == clearCommand) {
                get_smsTextBox().setString("");
            }
        } else if(displayable == phoneList) {
            if(command == backCommand) {
                getDisplay().setCurrent(get_smsTextBox());
            }
            else if(command == exitCommand) {
                exitMIDlet();
            }
        }

        // Choose is checked whatever the displayable is, after the screen-specific branches have
        // run. With no contact selected, nothing happens.
        if(command == selectCommand) {
            Contact selectedContact = get_phoneList().getSelectedContact();
            if(selectedContact != null) {
                try {
                    String destinationPhone = ContactUtil.parsePhone(selectedContact);
                    // Only when a key file exists does the wait screen, which carries the send
                    // task, become current. Otherwise an error alert leads back to the contact
                    // list.
                    if(FileStore.exists(destinationPhone, 1)) {
                        getDisplay().setCurrent(get_waitScreen());
                    } else {
                        Alerts.showAlert(getDisplay(), "Error", "You have to create a key for that contact before sending a sms.", null, AlertType.ERROR, get_phoneList());
                    }
                } catch (Exception e) {
                    LogFactory.getLogger().warning("Can't verify if a key exists for the contact." + e.toString());
                    Alerts.showAlert(getDisplay(), "Error", "Can't verify if a key exists for the contact.", null, AlertType.ERROR, get_phoneList());
                }
            }
        }
    }

    public Display getDisplay() {
        return Display.getDisplay(this);
    }

    public void exitMIDlet() {
        // notifyDestroyed comes last. Under MIDP the platform does not call destroyApp when a
        // MIDlet destroys itself, so it is called here by hand first.
        getDisplay().setCurrent(null);
        destroyApp(true);
        notifyDestroyed();
    }
    // <editor-fold defaultstate="collapsed" desc="Generated Code">

    /**
     * Returns an initiliazed instance of smsTextBox component.
     * @return the initialized component instance
     */
    public TextBox get_smsTextBox() {
        if (smsTextBox == null) {
            // The box is created with capacity 120 and then raised with setMaxSize(378). Under
            // MIDP, setMaxSize may grant less than it is asked for and returns the size it
            // actually set.
            smsTextBox = new TextBox("Message text", "", 120, TextField.ANY);
            smsTextBox.addCommand(get_choosePhoneCommand());
            smsTextBox.addCommand(get_exitCommand());
            smsTextBox.addCommand(get_clearCommand());
            smsTextBox.setCommandListener(this);
            smsTextBox.setMaxSize(378);
            // The TitleUpdater thread is started only once, when the text box is first built, and
            // it is given that text box.
            new Thread(new TitleUpdater(smsTextBox)).start();
        }
        return smsTextBox;
    }

    /**
     * Returns an initiliazed instance of selectCommand component.
     * @return the initialized component instance
     */
    public Command get_selectCommand() {
        if (selectCommand == null) {
            selectCommand = new Command("Choose", Command.SCREEN, 1);
        }
        return selectCommand;
    }

    /**
     * Returns an initiliazed instance of choosePhoneCommand component.
     * @return the initialized component instance
     */
    public Command get_choosePhoneCommand() {
        if (choosePhoneCommand == null) {
            choosePhoneCommand = new Command("Send", Command.SCREEN, 1);
        }
        return choosePhoneCommand;
    }

    /**
     * Returns an initiliazed instance of smsSendTask component.
     * @return the initialized component instance
     */
    public TaskRunnable get_smsSendTask() {
        if (smsSendTask == null) {
            smsSendTask = new TaskRunnable();
            // The action calls straight into sendEncryptedSms, so any exception that method
            // rethrows leaves through execute.
            smsSendTask.setTask(new ThrowingAction() {

                public final void execute() throws Exception {
                   sendEncryptedSms();
                }
            });
        }
        return smsSendTask;
    }
    // </editor-fold>

    
    public void sendEncryptedSms() throws Exception {
        // This local copy shadows the field and is final so that the anonymous progress listener
        // below can use it.
        final ProgressCanvas waitScreen = get_waitScreen();
        // The field is used directly. get_waitScreen, called just above, builds the text box, so
        // the field is set by this point.
        String messageToSend = smsTextBox.getString();
        String destinationPhone;
        try {
            // The contact is read from the list again at send time. A NumberFormatException from
            // parsing is logged and rethrown.
            destinationPhone = ContactUtil.parsePhone(get_phoneList().getSelectedContact());
        } catch (NumberFormatException e) {
            LogFactory.getLogger().error("Error getting the destination phone of the sms." + e.toString());
            throw e;
        }
        CipherSession cipherSession;
        byte[] encryptedSms;
        try {
            waitScreen.setStatus("Encrypting SMS ...");
            // Progress is switched on and reset to 0 before encrypting, so the bar starts empty.
            // encrypt then reports later percentages through the listener.
            waitScreen.showProgress = true;
            waitScreen.setPercent(0);
            // listener that alerts the waitScreen wheneve the message progess
            ProgressListener progressListener = new ProgressListener() {

                public final void setPercent(int v) {
                    waitScreen.setPercent(v);
                }
            };
            // Opened with 1, which matches the FileStore.exists(phone, 1) check made before the
            // wait screen was shown.
            cipherSession = CipherSession.open(destinationPhone, 1);
            encryptedSms = cipherSession.encrypt(messageToSend, progressListener);
        } catch (IOException e) {
            LogFactory.getLogger().warning("Error encrypting sms. " + e.toString());
            throw e;
        }

        // Each stage rethrows its failure, so sending is only reached after encryption has
        // succeeded.
        try {
            waitScreen.setStatus("Sending SMS ...");
            SmsSender.send(destinationPhone, encryptedSms);
        } catch (IOException e) {
            LogFactory.getLogger().warning("Error sending sms. " + e.toString());
            throw e;
        } catch (SecurityException e) {
            LogFactory.getLogger().warning("The midlet doesn't have permission to send sms. " + e.toString());
            throw e;
        }
        // The session is saved only after SmsSender.send returns normally. If sending throws an
        // IOException or SecurityException, save is never reached.
        try {
            cipherSession.save();
        } catch (IOException e) {
            LogFactory.getLogger().warning("Error saving key for the contact." + e.toString());
            throw e;
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">

    /**
     * Returns an initiliazed instance of failureAlert component.
     * @return the initialized component instance
     */
    public Alert get_failureAlert() {

        if (failureAlert == null) {
            failureAlert = new Alert("Error", "Error sending message.", null, AlertType.ERROR);
            // Alert.FOREVER keeps the alert on screen until the user dismisses it.
            failureAlert.setTimeout(Alert.FOREVER);
        }
        return failureAlert;
    }

    /**
     * Returns an initiliazed instance of sucessAlert component.
     * @return the initialized component instance
     */
    public Alert get_sucessAlert() {

        if (successAlert == null) {
            successAlert = new Alert("Send SMS", "Message sent successfully.", null, AlertType.INFO);
            successAlert.setTimeout(Alert.FOREVER);
        }
        return successAlert;
    }

    /**
     * Returns an initiliazed instance of phoneList component.
     * @return the initialized component instance
     */
    public ContactListScreen get_phoneList() {
        if (phoneList == null) {
            phoneList = new ContactListScreen(getDisplay());
            phoneList.addCommand(get_backCommand());
            phoneList.addCommand(get_exitCommand());
            // The listener is set through a field rather than setCommandListener. The Choose
            // command is attached with setSelectCommand, and both send their events to
            // commandAction here.
            phoneList.commandListener = this;
            phoneList.setSelectCommand(get_selectCommand());
            phoneList.setTitle("Destination: ");
        }
        return phoneList;
    }

    /**
     * Returns an initiliazed instance of backCommand component.
     * @return the initialized component instance
     */
    public Command get_backCommand() {
        if (backCommand == null) {
            backCommand = new Command("Back", Command.BACK, 1);
        }
        return backCommand;
    }

    /**
     * Returns an initiliazed instance of exitCommand component.
     * @return the initialized component instance
     */
    public Command get_exitCommand() {
        if (exitCommand == null) {
            // Exit uses priority 2, while the other commands use 1.
            exitCommand = new Command("Exit", Command.EXIT, 2);
        }
        return exitCommand;
    }

    /**
     * Returns an initiliazed instance of waitScreen component.
     * @return the initialized component instance
     */
    public ProgressCanvas get_waitScreen() {
        if (waitScreen == null) {
            waitScreen = new ProgressCanvas(getDisplay());
            // The success alert and the failure alert are each paired with the text box.
            waitScreen.setSuccessAlert(get_sucessAlert(), get_smsTextBox());
            waitScreen.setFailure(get_failureAlert(), get_smsTextBox());
            waitScreen.setTitle("Please wait...");
            // This is the only place in this class where the send task is attached to the wait
            // screen.
            waitScreen.task = get_smsSendTask();
        }
        return waitScreen;
    }

    /**
     * Returns an initiliazed instance of clearCommand component.
     * @return the initialized component instance
     */
    public Command get_clearCommand() {
        if (clearCommand == null) {
            clearCommand = new Command("Clear", Command.OK, 1);
        }
        return clearCommand;
    }
    // </editor-fold>


    public void startApp() {
        // Only logs; the first screen was already chosen in the constructor.
        LogFactory.getLogger().info("Starting MessageMidlet");
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }




}
