/*
 * Shows incoming encrypted SMS messages. At start-up it shows a wait screen whose task field holds
 * a task that runs readMessages. That method opens each push-registered connection that has input
 * waiting and registers this MIDlet as its listener. Each notification starts a thread that
 * receives the message, decrypts the binary payload with a CipherSession opened for the sender's
 * number, saves the session and adds the text to the SMS form, which then becomes current. Message
 * handling is serialized by locking the MIDlet instance, and every error is logged and shown in an
 * alert that offers exit.
 */
package pt.rentelor.msm.goldensms.midlet;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.PushRegistry;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStoreException;
import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;

import unnamed.Alerts;
import unnamed.CipherSession;
import unnamed.ExitListener;
import unnamed.LogFactory;
import unnamed.ProgressCanvas;
import unnamed.ProgressListener;
import unnamed.SettingsStore;
import unnamed.SmsSender;
import unnamed.SmsViewForm;
import unnamed.TaskRunnable;
import unnamed.ThrowingAction;

public class ReceptionMidlet extends MIDlet implements MessageListener, ExitListener, CommandListener {

    private SmsViewForm smsForm;
    private ProgressCanvas waitScreen;
    private TaskRunnable receiveSmsTask;
    private Command exitCommand;
    
    public ReceptionMidlet() {
        // The first screen is set at construction; startApp only logs.
        showInitialScreen();
    }

    public void commandAction(Command command, Displayable displayable) {
        // The only command handled is Exit on the SMS form.
        if(displayable == smsForm) {
            if(command == exitCommand) {
                exitMIDlet();
            }
        }
    }

    private void showInitialScreen() {
		try {
            String goldensms_path = SettingsStore.getFileRoot("goldensms");
            // With no folder configured, the folder chooser is shown and the wait screen is passed
            // to it. Otherwise the wait screen is shown directly.
            if(goldensms_path == null) { // doesn't have a save folder configured
                Alerts.showSaveFolderChooser(getDisplay(), get_waitScreen());
            } else {
                getDisplay().setCurrent(get_waitScreen());
            }
		} catch(RecordStoreException e) {
            LogFactory.getLogger().error("Error accessing recordStore. " + e.toString());
            Alerts.showAlertWithExit(getDisplay(), "Error", "Error acessing the key folder.", null, AlertType.ERROR, this);
        }
        catch (Exception t) {
            LogFactory.getLogger().error("Error loading midlet. " + t.toString());
        }
	}

    public Display getDisplay() {
        return Display.getDisplay(this);
    }

    public void exitMIDlet() {
        getDisplay().setCurrent(null);
        destroyApp(true);
        notifyDestroyed();
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    /**
     * Returns an initiliazed instance of smsForm component.
     * @return the initialized component instance
     */
    public SmsViewForm get_smsForm() {
        if (smsForm == null) {
            smsForm = new SmsViewForm("New SMS");
            smsForm.addCommand(get_exitCommand());
            // The form's listener is set through its userListener field, which routes Exit back to
            // commandAction.
            smsForm.userListener = this;
        }
        return smsForm;
    }

    /**
     * Returns an initiliazed instance of waitScreen component.
     * @return the initialized component instance
     */
    public ProgressCanvas get_waitScreen() {
        if (waitScreen == null) {
            waitScreen = new ProgressCanvas(getDisplay());
            waitScreen.setTitle("Please wait ...");
            waitScreen.setStatus("Receiving SMS ...");
            // The SMS form is set as the next displayable here. readMessages sets this to null
            // when there are no pending connections.
            waitScreen.nextDisplayable = get_smsForm();
            waitScreen.task = get_receiveSmsTask();
        }
        return waitScreen;
    }

    /**
     * Returns an initiliazed instance of receiveSmsTask component.
     * @return the initialized component instance
     */
    public TaskRunnable get_receiveSmsTask() {
        if (receiveSmsTask == null) {
            receiveSmsTask = new TaskRunnable();
            receiveSmsTask.setTask(new ThrowingAction() {

                public final void execute() throws Exception {
                   readMessages();
                }
            });
        }
        return receiveSmsTask;
    }

    /**
     * Returns an initiliazed instance of exit command component.
     * @return the initialized component instance
     */
    public Command get_exitCommand() {
        if (exitCommand == null) {
            // Exit uses priority 1 here.
            exitCommand = new Command("Exit", Command.EXIT, 1);
        }
        return exitCommand;
    }
    // </editor-fold>



    public void startApp() {
        LogFactory.getLogger().info("Starting ReceptionMidlet");
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    public void readMessages() {
        try {
            // Under MIDP, listConnections(true) returns only the push connections that have input
            // waiting. A start with no pending message gets an empty array and takes the else
            // branch.
            String[] allConnections = PushRegistry.listConnections(true);
            if (allConnections.length != 0) {
                // A failure on one connection shows an exit alert, but the loop still goes on to
                // the remaining connections.
                for(int i = 0; i < allConnections.length; i++) {
                    try {
                        System.err.println("Connection = " + i);
                        // The connection is not closed, and this MIDlet is its listener, so later
                        // messages on it arrive through notifyIncomingMessage.
                        MessageConnection messageConnection = (MessageConnection) Connector.open(allConnections[i]);
                        messageConnection.setMessageListener(this);
                    } catch (SecurityException ex) {
                        LogFactory.getLogger().warning("The midlet doesn't have permission to read the sms." + ex.toString());
                        Alerts.showAlertWithExit(getDisplay(), "Error", "The application doesn't have permission to read the sms.", null, AlertType.ERROR, this);
                    } catch (IOException ex) {
                        LogFactory.getLogger().warning("Error reading sms." + ex.toString());
                        Alerts.showAlertWithExit(getDisplay(), "Error", "Error reading the SMS.", null, AlertType.ERROR, this);
                    }
                }
            } else {
                // nextDisplayable is cleared before the informational alert is shown.
                get_waitScreen().nextDisplayable = null;
                Alerts.showAlertWithExit(getDisplay(), "GoldenSMS",
                        "This application is started automaticly when a sms is received.\nPlease close the application.",
                        null, AlertType.INFO, this);

            }
        } catch (Exception e) {
            // Any other exception is logged together with its class name and shown in an exit
            // alert.
            LogFactory.getLogger().warning("Error reading the sms." + e.getClass() + " " + e.toString());
            Alerts.showAlertWithExit(getDisplay(), "Error", "Error reading the sms.", null, AlertType.ERROR, this);
        }
    }

    public void notifyIncomingMessage(final MessageConnection mc) {
        // The platform calls this on its own thread, which must not wait in receive or decrypt, so
        // the message is read on a new thread; one message at a time, as each one moves the key on.
        new Thread() {
            public void run() {
                synchronized (ReceptionMidlet.this) {
                    try {
                        // Under WMA, receive blocks until a message is available, which is why
                        // this runs off the notification thread.
                        Message message = mc.receive();
                        if (message instanceof BinaryMessage) {
                            BinaryMessage binaryMessage = (BinaryMessage) message;
                            byte[] rawSms = binaryMessage.getPayloadData();
                            // The address comes back in URL form. The scheme is stripped so that
                            // the bare number selects the key through CipherSession.open.
                            String sourcePhone = SmsSender.stripScheme(message.getAddress());
                            // The session is opened here with 2, whereas MessageMidlet opens it
                            // with 1 when sending.
                            CipherSession decipher = CipherSession.open(sourcePhone, 2);
                            // Show progress on the waitScreen while deciphering
                            get_waitScreen().showProgress = true;
                            get_waitScreen().setPercent(0);
                            String messageText = decipher.decrypt(rawSms, new ProgressListener() {
                                public void setPercent(int v) {
                                    ReceptionMidlet.this.get_waitScreen().setPercent(v);
                                }

                            });
                            // Progress is switched off before the status text changes to the
                            // saving step.
                            get_waitScreen().showProgress = false;
                            get_waitScreen().setStatus("Saving key...");
                            // The key is saved only after decrypt has returned, and before the
                            // message is shown. If decrypt throws, save is skipped.
                            decipher.save();
                            // Each message is added to the same form, and the form is made current
                            // again after every message.
                            get_smsForm().addMessage(sourcePhone, message.getTimestamp(), messageText);
                            getDisplay().setCurrent(get_smsForm());
                        } else {
                            // A message that is not binary is rejected with an exit alert, and no
                            // session work is done for it.
                            LogFactory.getLogger().warning("Error - The type is not binary.");
                            Alerts.showAlertWithExit(getDisplay(), "Error", "The received sms wasn't sent by the goldensms application.", null, AlertType.ERROR, ReceptionMidlet.this);
                        }
                    } catch (IOException e) {
                        LogFactory.getLogger().warning("Error reading the sms." + e.toString());
                        Alerts.showAlertWithExit(getDisplay(), "Error", "Error reading the sms.", null, AlertType.ERROR, ReceptionMidlet.this);
                    } catch (RecordStoreException e) {
                        LogFactory.getLogger().error("Error getting the key folder from the recordStore.");
                        Alerts.showAlertWithExit(getDisplay(), "Error", "Error acessing the key folder.", null, AlertType.ERROR, ReceptionMidlet.this);
                    } catch (IllegalArgumentException e) {
                        // Handled the same way as the general case below, with its own log line.
                        LogFactory.getLogger().error("Error reading the sms. " + e.toString());
                        Alerts.showAlertWithExit(getDisplay(), "Error", "Error reading the sms.", null, AlertType.ERROR, ReceptionMidlet.this);
                    } catch (Exception e) {
                        LogFactory.getLogger().error("Error reading the sms. " + e.toString());
                        Alerts.showAlertWithExit(getDisplay(), "Error", "Error reading the sms.", null, AlertType.ERROR, ReceptionMidlet.this);
                    }        
                }
            }
        }.start();
    }
}
