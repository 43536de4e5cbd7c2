/*
 * Runs the key-management screens: a key list, a contact picker, a key-source menu, file and
 * camera pickers, a Bluetooth device list and progress screens, each built lazily by its get_
 * method and wired to commandAction. Creating a key goes from the key list to a contact, then a
 * source, a generation task, a device choice, and finally a transfer task that sends the key and
 * saves its two halves under the contact's phone number. Receiving goes from the key list to a
 * contact, then to a task that reads the key over Bluetooth and saves it. The fields
 * pendingAction, keySource and key, plus the contact selected on the phone list, carry state
 * between these steps, so each later step depends on the earlier choice still being in place.
 */
package pt.rentelor.msm.goldensms.midlet;

import javax.bluetooth.RemoteDevice;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.pim.Contact;
import javax.microedition.rms.RecordStoreException;

import unnamed.AlertHelper;
import unnamed.Alerts;
import unnamed.BluetoothDeviceList;
import unnamed.BluetoothUtil;
import unnamed.ByteArrays;
import unnamed.CapabilityChecker;
import unnamed.ContactListScreen;
import unnamed.ContactUtil;
import unnamed.Crypto;
import unnamed.ExitListener;
import unnamed.FileStore;
import unnamed.FolderChooser;
import unnamed.KeyListScreen;
import unnamed.LogFactory;
import unnamed.PictureForm;
import unnamed.ProgressCanvas;
import unnamed.SettingsStore;
import unnamed.TaskRunnable;
import unnamed.ThrowingAction;

/**
 * Acts as the one CommandListener for every screen it builds, and as the ExitListener passed to
 * the capability alert, so all navigation passes through commandAction.
 */
public class KeyManagementMidlet extends MIDlet implements CommandListener, ExitListener {
    
    private Command addKeyCommand;
    private Command deleteKeyCommand;
    private Alert confirmAlert;
    private Command confirmCommand;
    private Command receiveKeyCommand;
    private Command okCommand;
    private Alert keyReceptionSuccessAlert;
    private Alert errorDialog;
    /**
     * Each task is created once and reused; it wraps one of the work methods below and is attached
     * to a progress screen as that screen's task.
     */
    private TaskRunnable keyReceptionTask;
    private TaskRunnable keyTransferTask;
    private List keyGenerationList;
    private Command keyGenerationListItemSelectedCommand;
    private Command deviceListItemSelectedCommand;
    private Command selectPhoneCommand;
    private Alert keyTransferSuccessAlert;
    private Command fileListSelectionCommand;
    private BluetoothDeviceList deviceList;
    private FolderChooser fileList;
    private ContactListScreen phoneList;
    private PictureForm cameraForm;
    private Command cameraFormSelectCommand;
    private Command backCommand;
    private Command exitCommand;
    private Command cancelCommand;
    private ProgressCanvas keyTransferWaitScreen;
    private ProgressCanvas keyReceptionWaitDialog;
    private KeyListScreen keysList;
    private ProgressCanvas keyGenerationWaitScreen;
    private Alert keyGenerationErrorAlert;
    private TaskRunnable keyGenerationTask;
    private Alert keyTransferErrorAlert;
    
    /**
     * Sets the first screen from the constructor, so the key list or folder chooser is already
     * current before startApp runs, and startApp only logs.
     */
    public KeyManagementMidlet() {
        initialize();
    }

        
    /**
     * Records which flow the contact list was opened for; it is read when a contact is chosen to
     * decide the next screen.
     */
    private static final byte PENDING_ACTION_RECEIVE_KEY = 0;
    private static final byte PENDING_ACTION_DELETE_KEY = 1;
    private static final byte PENDING_ACTION_CREATE_KEY = 2;
    /**
     * Say where generateKey takes its key bytes from; the device list's Back command also reads
     * this to return to the screen the key came from.
     */
    private static final byte KEY_SRC_RANDOM = 0;
    private static final byte KEY_SRC_FILE = 1;
    private static final byte KEY_SRC_PICTURE = 2;
    /**
     * Stays -1 until a key-list command sets it; in that state choosing a contact opens no new
     * screen, because the switch in commandAction has no case for -1.
     */
    private byte pendingAction = -1;
    /**
     * Stays -1 until a source is picked from keyGenerationList.
     */
    private byte keySource = -1;
    /**
     * Holds 2 * Crypto.KEY_LENGTH bytes once generateKey has run; sendKeyToBluetoothDevice sends
     * and stores this array, so generation must finish before the transfer task runs.
     */
    private byte[] key = null;
 
    
    /**
     * Dispatches in two stages: first by the screen d that raised the command (Back, Exit and menu
     * commands), then by command identity alone for the select commands. Screen fields are
     * compared directly, so a screen matches only after its getter has built it; the three
     * "Choose" commands share a label but are distinct objects, which keeps them apart.
     */
    public void commandAction(Command c, Displayable d) {
        if(d == confirmAlert) {
            if(c == confirmCommand) {
                Contact contact = get_keysList().getSelectedContact();
                if (contact != null) {
                    // Runs the delete action behind a wait screen labelled "Deleting key...", with
                    // "Can't delete key." as its failure text; on success the action itself
                    // reloads the key list.
                    AlertHelper.runWithWaitScreen(getDisplay(),
                            this.getDeleteKeyExecutable(contact),
                            "Deleting key...",
                            "Can't delete key.",
                            null
                    );
                } else {
                    getDisplay().setCurrent(get_keysList());
                }
            } else if (c == cancelCommand) {
                getDisplay().setCurrent(get_keysList());                
            }
        } else if (d == keyGenerationList) {
            if (c == keyGenerationListItemSelectedCommand) {
                // The indexes follow the order of the strings in get_keyGenerationList (0 random,
                // 1 picture, 2 file), so reordering that array means changing this switch as well.
                // keySource is set before the next screen appears because generateKey and the
                // device list's Back command read it later.
                switch (get_keyGenerationList().getSelectedIndex()) {
                    case 0:
                        keySource = KEY_SRC_RANDOM;
                        // A random key needs no input, so the wait screen that holds the
                        // generateKey task opens at once.
                        getDisplay().setCurrent(get_keyGenerationWaitScreen());
                        break;
                    case 1:
                        keySource = KEY_SRC_PICTURE;
                        getDisplay().setCurrent(get_cameraForm());
                        break;
                    case 2:
                        keySource = KEY_SRC_FILE;
                        getDisplay().setCurrent(get_fileList());
                        get_fileList().showLoadingScreen();
                        break;
                }
            } else if (c == backCommand) {
                // Back from the source menu returns to the contact list, where the contact can be
                // chosen again.
                getDisplay().setCurrent(get_phoneList());
            } else if (c == exitCommand) {
                exitMIDlet();
            }
        } else if (d == phoneList) {
            if (c == backCommand) {
                getDisplay().setCurrent(get_keysList());
            } else if (c == exitCommand) {
                exitMIDlet();
            }
        } else if (d == deviceList) {
            if (c == backCommand) {
                // Returns to the screen the key was made from; while keySource is still -1 no case
                // matches and the current screen stays.
                switch (keySource) {
                    case KEY_SRC_RANDOM:
                        getDisplay().setCurrent(get_keyGenerationList());
                        break;
                    case KEY_SRC_FILE:
                        getDisplay().setCurrent(get_fileList());
                        break;
                    case KEY_SRC_PICTURE:
                        getDisplay().setCurrent(get_cameraForm());
                        break;
                }
            } else if (c == exitCommand) {
                exitMIDlet();
            }
        } else if (d == fileList) {
            if (c == backCommand) {
                getDisplay().setCurrent(get_keyGenerationList());
            } else if (c == exitCommand) {
                exitMIDlet();
            }
        } else if (d == cameraForm) {
            if (c == backCommand) {
                getDisplay().setCurrent(get_keyGenerationList());
            } else if (c == exitCommand) {
                exitMIDlet();
            }
        } else if (d == keysList) {
            if (c == receiveKeyCommand) {
                // Receive and create both start at the contact list; pendingAction records which
                // one, so the contact selection further down can branch.
                pendingAction = PENDING_ACTION_RECEIVE_KEY;
                getDisplay().setCurrent(get_phoneList());
                get_phoneList().showLoadingScreen();
            } else if (c == addKeyCommand) {
                pendingAction = PENDING_ACTION_CREATE_KEY;
                getDisplay().setCurrent(get_phoneList());
                get_phoneList().showLoadingScreen();
            } else if (c == deleteKeyCommand) {
                // Delete needs a selected row; the confirmation alert is shown with the key list
                // as the screen to return to afterwards.
                if (get_keysList().getSelectedIndex() != -1) {
                    pendingAction = PENDING_ACTION_DELETE_KEY;
                    getDisplay().setCurrent(get_confirmAlert(), get_keysList());
                } else {
                    Alerts.showAlert(getDisplay(),
                            "Error",
                            "You have to select a key.",
                            null,
                            AlertType.ERROR,
                            get_keysList());
                }
            } else if (c == exitCommand) {
                exitMIDlet();
            }
        }
        
        // The select commands are matched here by identity whatever d is, so this block also runs
        // after the screen branch above.
        if (c == get_deviceListItemSelectedCommand()) {
            // A device must be chosen before the transfer screen opens; with none selected, the
            // command is ignored.
            if (get_deviceList().getSelectedDevice() != null) {
                getDisplay().setCurrent(get_keyTransferWaitScreen());
            }
        } else if (c == get_selectPhoneCommand()) {
            // The chosen contact is not copied anywhere; both key tasks read it back from the
            // phone list later, so it must still be selected when they run.
            if (get_phoneList().getSelectedContact() != null) {
                switch (pendingAction) {
                    case PENDING_ACTION_RECEIVE_KEY:
                        getDisplay().setCurrent(get_keyReceptionWaitDialog());
                        break;
                    case PENDING_ACTION_CREATE_KEY:
                        getDisplay().setCurrent(get_keyGenerationList());
                        break;
                }
            } else {
                // After this alert the user lands on the key list, not the contact list.
                Alerts.showAlert(getDisplay(),
                                         "Error",
                                         "You have to select a contact.",
                                         null,
                                         AlertType.ERROR,
                                         get_keysList());
            }
        } else if (c == get_fileListSelectionCommand()) {
            // File and camera choices both go straight to the wait screen; generateKey reads the
            // picked path or the captured snapshot only when it runs.
            getDisplay().setCurrent(get_keyGenerationWaitScreen());
        } else if (c == get_cameraFormSelectCommand()) {
            getDisplay().setCurrent(get_keyGenerationWaitScreen());
        }
    }
    
    /**
     * Shows a capability error with an exit option when the device lacks a needed feature.
     * Otherwise it asks for a save folder if no file root is stored under "goldensms", or opens
     * the key list and starts its loading screen. Any exception is only logged, and in that case
     * this method sets no screen.
     */
    private void initialize() {
        try {
            if (CapabilityChecker.isSupported()) {
                if (SettingsStore.getFileRoot("goldensms") == null) {
                    Alerts.showSaveFolderChooser(getDisplay(), get_keysList());
                } else {
                    getDisplay().setCurrent(get_keysList());
                    get_keysList().showLoadingScreen();
                }            
            } else {
                Alerts.showAlertWithExit(getDisplay(), 
                                         "Error",
                                         CapabilityChecker.describeMissing(),
                                         null,
                                         AlertType.ERROR,
                                         this);
            }
        } catch (RecordStoreException rse) {
            LogFactory.getLogger().error("Error accessing recordStore. " + rse.toString());
        } catch (Throwable t) {
            LogFactory.getLogger().error("Error loading midlet. " + t.toString());
        }
        
    }
    
    public Display getDisplay () {
        return Display.getDisplay(this);
    }
    
    /**
     * Clears the screen, closes the camera player through destroyApp(true), and then reports the
     * MIDlet as ended; notifyDestroyed goes last so the cleanup happens first.
     */
    public void exitMIDlet() {
        getDisplay().setCurrent(null);
        destroyApp(true);
        notifyDestroyed();
    }
    
    /**
     * Each get_ method below builds its object on the first call and returns the same one
     * afterwards, which the identity checks in commandAction depend on.
     */
    public Command get_addKeyCommand() {
        if (addKeyCommand == null) {
            addKeyCommand = new Command("Create Key", Command.SCREEN, 1);
        }
        return addKeyCommand;
    }    
    
    public Command get_deleteKeyCommand() {
        if (deleteKeyCommand == null) {
            deleteKeyCommand = new Command("Delete key", Command.SCREEN, 1);
        }
        return deleteKeyCommand;
    }    
    
    /**
     * The alert never times out, so it stays until Yes or Cancel is chosen; with this class as
     * listener, both commands reach the confirmAlert branch of commandAction.
     */
    public Alert get_confirmAlert() {
        if (confirmAlert == null) {
            confirmAlert = new Alert("Delete Key",
                                     "Are you sure you want to delete the key?\n"
                                     + "It won't be possible do decript more "
                                     + "sms from that contact.",
                                     null,
                                     AlertType.INFO);
            confirmAlert.addCommand(get_confirmCommand());
            confirmAlert.addCommand(get_cancelCommand());
            confirmAlert.setCommandListener(this);
            confirmAlert.setTimeout(Alert.FOREVER);
        }
        return confirmAlert;
    }
    
    public Command get_confirmCommand() {
        if (confirmCommand == null) {
            confirmCommand = new Command("Yes", Command.OK, 1);
        }
        return confirmCommand;
    }
    
    public Command get_receiveKeyCommand() {
        if (receiveKeyCommand == null) {
            receiveKeyCommand = new Command("Receive Key", Command.SCREEN, 1);
        }
        return receiveKeyCommand;
    }
    
    public Command get_okCommand() {
        if (okCommand == null) {
            okCommand = new Command("Ok", Command.OK, 1);
        }
        return okCommand;
    }
    
    public Alert get_keyReceptionSucessAlert() {
        if (keyReceptionSuccessAlert == null) {
            keyReceptionSuccessAlert = new Alert("Receive Key",
                                        "The key was successfully received.",
                                        null,
                                        AlertType.INFO);
            keyReceptionSuccessAlert.setTimeout(Alert.FOREVER);
        }
        return keyReceptionSuccessAlert;
    }
    
    /**
     * Its title and text refer to key reception, and it is used only as the failure alert of the
     * reception wait dialog.
     */
    public Alert get_errorDialog() {
        if (errorDialog == null) {
            errorDialog = new Alert("Receive Key",
                                    "Error receiving key.",
                                    null,
                                    AlertType.INFO);
            errorDialog.setTimeout(Alert.FOREVER);
        }
        return errorDialog;
    }    
    
    /**
     * Wraps receiveKeyFromBluetoothDevice so the reception dialog can hold it as its task;
     * exceptions pass through execute unchanged.
     */
    public TaskRunnable get_keyReceptionTask() {
        if (keyReceptionTask == null) {
            keyReceptionTask = new TaskRunnable();
            
            keyReceptionTask.setTask(new ThrowingAction() {
                public void execute() throws Exception {
                    receiveKeyFromBluetoothDevice();
                }
            });
        }
        return keyReceptionTask;
    }
    
    public TaskRunnable get_keyTransferTask() {
        if (keyTransferTask == null) {
            keyTransferTask = new TaskRunnable();
            
            keyTransferTask.setTask(new ThrowingAction() {
                public void execute() throws Exception {
                    sendKeyToBluetoothDevice();
                }
            });
        }
        return keyTransferTask;
    }
    
    
    /**
     * The option order fixes the indexes that commandAction switches on; the first item starts
     * selected, and choosing an item fires keyGenerationListItemSelectedCommand.
     */
    public List get_keyGenerationList() {
        if (keyGenerationList == null) {
                    keyGenerationList = new List("Create key from :",
                                          Choice.IMPLICIT,
                                          new String[]{"Pseudo-Random data",
                                                       "Picture data",
                                                       "File data"},
                                          new Image[]{null, null, null});
            keyGenerationList.addCommand(get_backCommand());
            keyGenerationList.addCommand(get_exitCommand());
            keyGenerationList.setCommandListener(this);
            keyGenerationList.setSelectedFlags(new boolean[]{true, false, false});
            keyGenerationList.setSelectCommand(get_keyGenerationListItemSelectedCommand());
        }
        return keyGenerationList;
    }    
    
    public Command get_keyGenerationListItemSelectedCommand() {
        if (keyGenerationListItemSelectedCommand == null) {
            keyGenerationListItemSelectedCommand = new Command("Choose", Command.SCREEN, 1);
        }
        return keyGenerationListItemSelectedCommand;
    }
    
    public Command get_deviceListItemSelectedCommand() {
        if (deviceListItemSelectedCommand == null) {
            deviceListItemSelectedCommand = new Command("Choose", Command.SCREEN, 1);
        }
        return deviceListItemSelectedCommand;
    }

    public Command get_selectPhoneCommand() {
        if (selectPhoneCommand == null) {
            selectPhoneCommand = new Command("Choose", Command.SCREEN, 1);
        }
        return selectPhoneCommand;
    }

    public Alert get_keyTransferSucessAlert() {
        if (keyTransferSuccessAlert == null) {
            keyTransferSuccessAlert = new Alert("Transfer key", 
                                                "The key was transfered successfully.",
                                                null,
                                                AlertType.INFO);
            keyTransferSuccessAlert.setTimeout(Alert.FOREVER);
        }
        return keyTransferSuccessAlert;
    }

    public Command get_fileListSelectionCommand() {
        if (fileListSelectionCommand == null) {
            fileListSelectionCommand = new Command("Choose File", Command.SCREEN, 1);
        }
        return fileListSelectionCommand;
    }

    /**
     * The listener is set through the commandListener field instead of setCommandListener; Back
     * and Exit reach the deviceList branch, and Choose reaches the identity check.
     */
    public BluetoothDeviceList get_deviceList() {
        if (deviceList == null) {
            deviceList = new BluetoothDeviceList(getDisplay());
            deviceList.addCommand(get_backCommand());
            deviceList.addCommand(get_exitCommand());
            deviceList.commandListener = this;
            deviceList.setSelectCommand(get_deviceListItemSelectedCommand());
            deviceList.loadingText = "Searching for devices...";
            deviceList.setTitle("Send key to :");
        }
        return deviceList;
    }

    public FolderChooser get_fileList() {
        if (fileList == null) {
            fileList = new FolderChooser(getDisplay());
            fileList.addCommand(get_backCommand());
            fileList.addCommand(get_exitCommand());
            fileList.commandListener = this;
            fileList.setSelectCommand(get_fileListSelectionCommand());
            fileList.loadingText = "Obtaining file list...";
        }
        return fileList;
    }

    public ContactListScreen get_phoneList() {
        if (phoneList == null) {
            phoneList = new ContactListScreen(getDisplay());
            phoneList.addCommand(get_backCommand());
            phoneList.addCommand(get_exitCommand());
            phoneList.commandListener = this;
            phoneList.setSelectCommand(get_selectPhoneCommand());
            phoneList.loadingText = "Obtaining contact list...";
        }
        return phoneList;
    }

    /**
     * The camera form owns the player that destroyApp closes, and its snapshot bytes feed
     * generateKey for picture keys.
     */
    public PictureForm get_cameraForm() {
        if (cameraForm == null) {
            cameraForm = new PictureForm(getDisplay(), get_cameraFormSelectCommand());
            cameraForm.addCommand(get_backCommand());
            cameraForm.addCommand(get_exitCommand());
            cameraForm.listener = this;
        }
        return cameraForm;
    }

    public Command get_cameraFormSelectCommand() {
        if (cameraFormSelectCommand == null) {
            cameraFormSelectCommand = new Command("Take Picture", Command.SCREEN, 1);
        }
        return cameraFormSelectCommand;
    }
    
    public Command get_backCommand() {
        if (backCommand == null) {
            backCommand = new Command("Back", Command.BACK, 1);
        }
        return backCommand;
    }

    public Command get_exitCommand() {
        if (exitCommand == null) {
            exitCommand = new Command("Exit", Command.EXIT, 1);
        }
        return exitCommand;
    }    

    public Command get_cancelCommand() {
        if (cancelCommand == null) {
            cancelCommand = new Command("Cancel", Command.CANCEL, 1);
        }
        return cancelCommand;
    }

    /**
     * On success the user returns to the key list; on failure the user returns to the device list,
     * so another device can be chosen for the same key.
     */
    public ProgressCanvas get_keyTransferWaitScreen() {
        if (keyTransferWaitScreen == null) {
            keyTransferWaitScreen = new ProgressCanvas(getDisplay());
            keyTransferWaitScreen.setSuccessAlert(get_keyTransferSucessAlert(), get_keysList());
            keyTransferWaitScreen.setFailure(get_keyTransferErrorAlert(), get_deviceList());
            keyTransferWaitScreen.setTitle("Transfer Key");
            keyTransferWaitScreen.setStatus("Sending key ...");
            keyTransferWaitScreen.task = get_keyTransferTask();
        }
        return keyTransferWaitScreen;
    }
    
    /**
     * After their alerts, success and failure both return to the key list.
     */
    public ProgressCanvas get_keyReceptionWaitDialog() {
        if (keyReceptionWaitDialog == null) {
            keyReceptionWaitDialog = new ProgressCanvas(getDisplay());
            keyReceptionWaitDialog.setSuccessAlert(get_keyReceptionSucessAlert(), get_keysList());
            keyReceptionWaitDialog.setFailure(get_errorDialog(), get_keysList());
            keyReceptionWaitDialog.setTitle("Receive Key");
            keyReceptionWaitDialog.setStatus("Waiting for key ...");
            keyReceptionWaitDialog.task = get_keyReceptionTask();
        }
        return keyReceptionWaitDialog;
    }

    /**
     * The main screen: its four commands start the create, delete, receive and exit paths in
     * commandAction.
     */
    public KeyListScreen get_keysList() {
        if (keysList == null) {
            keysList = new KeyListScreen(getDisplay());
            keysList.addCommand(get_addKeyCommand());
            keysList.addCommand(get_deleteKeyCommand());
            keysList.addCommand(get_receiveKeyCommand());
            keysList.addCommand(get_exitCommand());
            keysList.commandListener = this;
        }
        return keysList;
    }

    /**
     * This screen has no success alert; its nextDisplayable is the device list and its failure
     * target is the source menu.
     */
    public ProgressCanvas get_keyGenerationWaitScreen() {
        if (keyGenerationWaitScreen == null) {
            keyGenerationWaitScreen = new ProgressCanvas(getDisplay());
            keyGenerationWaitScreen.setFailure(get_keyGenerationErrorAlert(), get_keyGenerationList());
            keyGenerationWaitScreen.setTitle("Please Wait");
            keyGenerationWaitScreen.setStatus("Calculating Key...");
            keyGenerationWaitScreen.nextDisplayable = get_deviceList();
            keyGenerationWaitScreen.task = get_keyGenerationTask();
        }
        return keyGenerationWaitScreen;
    }

    public Alert get_keyGenerationErrorAlert() {
        if (keyGenerationErrorAlert == null) {
            keyGenerationErrorAlert = new Alert("Error",
                                                "Error creating key.",
                                                null,
                                                AlertType.ERROR);
            keyGenerationErrorAlert.setTimeout(Alert.FOREVER);
        }
        return keyGenerationErrorAlert;
    }

    public TaskRunnable get_keyGenerationTask() {
        if (keyGenerationTask == null) {
            keyGenerationTask = new TaskRunnable();
            keyGenerationTask.setTask(new ThrowingAction() {
                public void execute() throws Exception {
                    generateKey();
                }
            });
        }
        return keyGenerationTask;
    }

    public Alert get_keyTransferErrorAlert() {
        if (keyTransferErrorAlert == null) {
            keyTransferErrorAlert = new Alert("Error sending key",
                                        "Error sending key to Bluetooth device",
                                        null, 
                                        AlertType.ERROR);
            keyTransferErrorAlert.setTimeout(Alert.FOREVER);
        }
        return keyTransferErrorAlert;
    }

    /**
     * Builds the delete action for one contact: it removes the key files in slots 2 and 1 for the
     * contact's phone number, then reloads the key list. Errors are logged and then rethrown, so
     * the caller still sees the failure.
     */
    public ThrowingAction getDeleteKeyExecutable(final Contact contact) {
        return new ThrowingAction() {
            public void execute() throws Exception {
                try {
                	String phone = ContactUtil.parsePhone(contact);
                	FileStore.deleteFile(phone, 2);
                	FileStore.deleteFile(phone, 1);
                    get_keysList().showLoadingScreen();
                } catch (Exception e) {
                    LogFactory.getLogger().error("Can't delete key. " + e.toString());
                    throw e;
                }
            }
        };
    }
    
    /**
     * Fills key with two parts of KEY_LENGTH bytes each, taken from the source named by keySource;
     * for example, with KEY_LENGTH of 16, part 1 becomes bytes 0 to 15 and part 2 becomes bytes 16
     * to 31. Each part comes from its own call on the same source.
     */
    public void generateKey() {
        byte[] keyPart1 = null;
        byte[] keyPart2 = null;
        // A new array is made on each run, so any earlier key is replaced rather than reused.
        key = new byte[2 * Crypto.KEY_LENGTH];
        switch (keySource) {
            case KEY_SRC_RANDOM:
                keyPart1 = Crypto.randomPayload(null);
                keyPart2 = Crypto.randomPayload(null);
                break;
            case KEY_SRC_FILE:
                try {
                    String filePath = get_fileList().getSelectedPath();
                    // Both calls use the path currently selected in the file list.
                    keyPart1 = Crypto.fileSlice(filePath, null);
                    keyPart2 = Crypto.fileSlice(filePath, null);
                } catch (Exception e) {
                    LogFactory.getLogger().warning("Can't read file to create key. " + e.toString());
                    Alerts.showAlert(getDisplay(),
                                             "Error", 
                                             "Can't read file to create key.",
                                             null,
                                             AlertType.ERROR,
                                             get_fileList());                    
                }
                break;
            case KEY_SRC_PICTURE:
                // The snapshot is read from the camera form as it stands, so a picture must have
                // been taken before this runs.
                byte[] image = get_cameraForm().snapshot;
                keyPart1 = Crypto.randomSlice(image, null);
                keyPart2 = Crypto.randomSlice(image, null);
                break;
        }
        // Only the first KEY_LENGTH bytes of each part are copied, so each part must be at least
        // that long.
        System.arraycopy(keyPart1, 0, key, 0, Crypto.KEY_LENGTH);
        System.arraycopy(keyPart2, 0, key, Crypto.KEY_LENGTH, Crypto.KEY_LENGTH);
    }
    
    /**
     * Reads the whole key in one Bluetooth receive, splits it into the two slot files for the
     * selected contact's phone number, and reloads the key list. A NumberFormatException is logged
     * as a save error and any other exception as a receive error; both are rethrown so the task
     * fails.
     */
    public void receiveKeyFromBluetoothDevice() throws Exception {
        try {            
            byte[] data = BluetoothUtil.receiveData(BluetoothUtil.getServiceUrl());
            
            // The status changes only after the data has arrived, so a failed receive never shows
            // "Saving key".
            get_keyReceptionWaitDialog().setStatus("Saving key ...");

            String phone = ContactUtil.parsePhone(get_phoneList().getSelectedContact());
            // Here the first KEY_LENGTH bytes go to slot 1, while sendKeyToBluetoothDevice stores
            // its first KEY_LENGTH bytes in slot 2, so the sender's slot 2 matches the receiver's
            // slot 1.
            FileStore.writeFile(phone,
            		ByteArrays.copyOfRange(data, 0, Crypto.KEY_LENGTH),
            		1
            );
            FileStore.writeFile(phone,
            		ByteArrays.copyOfRange(data, Crypto.KEY_LENGTH, Crypto.KEY_LENGTH),
            		2
            );
            get_keysList().load();
        } catch (NumberFormatException nfe) {
            LogFactory.getLogger().warning("Error saving key. " + nfe.toString());
            throw nfe;
        } catch (Exception e) {
            LogFactory.getLogger().warning("Error receiving key from bluetooth device. " + e.toString());
            throw e;
        }
    }  
    
    /**
     * Sends the key built by generateKey to the chosen device's service, then stores the same key
     * locally for the contact picked at the start of the create flow and reloads the key list.
     * Local files are written only after sendData returns, so a failed send leaves nothing saved.
     */
    public void sendKeyToBluetoothDevice() throws Exception {
        try {
            RemoteDevice selected = get_deviceList().getSelectedDevice();
            BluetoothUtil.sendData(BluetoothUtil.findServiceUrl(selected), this.key);
            get_keyTransferWaitScreen().setStatus("Saving key ...");
            
            String phone = ContactUtil.parsePhone(get_phoneList().getSelectedContact());
            // Slot 2 gets the first half here, which mirrors slot 1 on the receiving side.
            FileStore.writeFile(phone,
            		ByteArrays.copyOfRange(key, 0, Crypto.KEY_LENGTH),
            		2
            );
            FileStore.writeFile(phone,
            		ByteArrays.copyOfRange(key, Crypto.KEY_LENGTH, Crypto.KEY_LENGTH),
            		1
            );
            get_keysList().load();
        } catch (NumberFormatException nfe) {
            LogFactory.getLogger().warning("Error saving key. " + nfe.toString());
            throw nfe;
        } catch (Exception e) {
            LogFactory.getLogger().warning("Error sending key to bluetooth device. " + e.toString());
            throw e;
        }
    }    
    
    /**
     * Only logs, because initialize in the constructor has already set the first screen.
     */
    public void startApp() {
        LogFactory.getLogger().info("Starting KeyManagementMidlet");
    }
    
    public void pauseApp() {
    }
    
    
    /**
     * Closes the camera player only when the camera form has been built and holds a player;
     * nothing else is released, and the unconditional flag is not checked.
     */
    public void destroyApp(boolean unconditional) {
        if (cameraForm != null && cameraForm.player != null) {
            cameraForm.player.close();
        }
    }
    
}
