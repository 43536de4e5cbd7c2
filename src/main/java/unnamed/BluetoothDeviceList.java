package unnamed;

import java.util.Vector;

import javax.bluetooth.RemoteDevice;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;

/**
 * A List to show nearby Bluetooth devices.
 */
public final class BluetoothDeviceList extends LoadingListScreen {

    /**
     * Refresh device list command.
     */
    private static final Command REFRESH_COMMAND =
	new Command("Refresh", Command.SCREEN, 1);

    /**
     * View device details command.
     */
    private static final Command DETAILS_COMMAND =
	new Command("View Details", Command.SCREEN, 2);

    /**
     * OK Command.
     */
    private static final Command OK_COMMAND = 
	new Command("Ok", Command.OK, 1);

    /**
     * Device image.
     */
    private static final Image DEVICE_ICON =
	Alerts.loadImage("/pt/rentelor/msm/goldensms/resources/images/device.png");

    /**
     * Remote device array.
     */
    private Vector devices;

    /**
     * Creates a new device list.
     */
    public BluetoothDeviceList() {
        this(null);
    }

    /**
     * Creates a new device list.
     *
     * @param display display.
     */
    public BluetoothDeviceList(Display display) {
        super(display);
        setTitle("Bluetooth Device List");
        addCommand(REFRESH_COMMAND);
        addCommand(DETAILS_COMMAND);
        super.errorText = "Error obtaining list.";
    }

    /**
     * Returns currently selected device or null if none is selected.
     *
     * @return currently selected device or null.
     */
    public RemoteDevice getSelectedDevice() {
        // List indices match the positions in devices because load appends entries in the vector's
        // order.
        int sel = getSelectedIndex();
        if (sel != -1) {
            return (RemoteDevice) devices.elementAt(sel);
        }
        return null;
    }

    /**
     * Shows the device details form.
     *
     * @param rd remote device to show details for.
     */
    private void showDetails(RemoteDevice rd) {
        Form f = new Form("Device Details");
        f.append(new StringItem("Name : ",
        	BluetoothUtil.getFriendlyName(rd)));
        f.append(new StringItem("Address : ",
        	rd.getBluetoothAddress()));
        f.append(new StringItem("Authenticated : ",
        	TextFormat.yesNo(rd.isAuthenticated())));
        f.append(new StringItem("Encryoted : ",
        	TextFormat.yesNo(rd.isEncrypted())));
        f.append(new StringItem("Trusted : ",
        	TextFormat.yesNo(rd.isTrustedDevice())));
        f.addCommand(OK_COMMAND);
        // The details form uses this list as its listener, so its OK command comes back here and
        // returns to the list.
        f.setCommandListener(this);
        super.display.setCurrent(f);
    }

    /**
     * Loads the list of nearby devices.
     */
    public void load() throws Exception {
        // The device vector is replaced before the list is rebuilt, which keeps list positions
        // aligned with it.
        devices = BluetoothUtil.discoverDevices();
        // Old entries are cleared so that stale devices cannot shift the indices.
        deleteAll();
        for (int i = 0; i < devices.size(); i++) {
            append(BluetoothUtil.getFriendlyName(
                    (RemoteDevice) devices.elementAt(i)), DEVICE_ICON);
        }
    }

    /**
     * Dispatches user commands.
     *
     * @param comm user command.
     * @param displayable calling Displayable.
     */
    /* (non-Javadoc)
     * @see javax.microedition.lcdui.CommandListener#commandAction(
     *      javax.microedition.lcdui.Command,
     *	    javax.microedition.lcdui.Displayable)
     */
    public void commandAction(Command comm, Displayable displayable) {
        if (comm == DETAILS_COMMAND) {
            RemoteDevice rd = getSelectedDevice();
            if (rd != null) {
                showDetails(rd);
            } else {
                // After the alert, the display returns to this list.
                Alerts.showAlert(super.display,
                        "Error", "You have to choose a device.",
                        null, AlertType.ERROR, this);
            }
        } else if (comm == OK_COMMAND) {
            super.display.setCurrent(this);
        } else if (comm == REFRESH_COMMAND) {
            // Refresh only shows the superclass loading screen.
            showLoadingScreen();
        } else {
            // A selection with no device chosen is stopped here with an alert and is not passed on
            // to the superclass.
            if (comm == selectCommand) {
                if (getSelectedDevice() == null) {
                    Alerts.showAlert(super.display,
                            "Error", "You have to choose a device.",
                            null, AlertType.ERROR, this);
                    return;
                }
            }
            // Every remaining command is handled by the superclass.
            super.commandAction(comm, displayable);
        }
    }

}
