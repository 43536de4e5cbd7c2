package pt.rentelor.msm.goldensms;

import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

import pt.rentelor.msm.goldensms.midlet.KeyManagementMidlet;
import unnamed.ContactListScreen;
import unnamed.KeyListScreen;
import unnamed.SettingsStore;
import unnamed.SmsSender;
import unnamed.SmsViewForm;

/**
 * One emulated phone per JVM: its system properties, its MicroEmulator start, and waits for and
 * presses on its screens the way a user's key press would arrive.
 */
public final class PhoneHarness {
    /** How long a wait lasts before the test fails. */
    public static final long TIMEOUT = 8000;
    public static File home;
    public static File network;

    private PhoneHarness() {
    }

    /** Sets this JVM's phone: number, fresh home (file roots c/ and e/), contacts and capabilities. */
    public static void phone(String number, boolean capable, String... contacts) throws IOException {
        home = Files.createTempDirectory("phone").toFile();
        network = new File(home, "network");
        System.setProperty("java.awt.headless", "true");
        System.setProperty("user.home", home.getPath());
        new File(home, ".microemulator/filesystem/c").mkdirs();
        new File(home, ".microemulator/filesystem/e").mkdirs();
        System.setProperty("sms.number", number);
        System.setProperty("sms.network.dir", network.getPath());
        File contactsFile = new File(home, "contacts.txt");
        Files.write(contactsFile.toPath(), Arrays.asList(contacts), StandardCharsets.UTF_8);
        System.setProperty("pim.contacts", contactsFile.getPath());
        if (capable) {
            System.setProperty("microedition.pim.version", "1.0");
            System.setProperty("wireless.messaging.sms.smsc", "+351000000000");
            System.setProperty("microedition.media.version", "1.1");
            System.setProperty("supports.video.capture", "true");
        }
        new sms.SmsNetwork().registerImplementation(null);
    }

    /**
     * BlueCove's emulated Bluetooth, served in this JVM: this thread's device (inherited by the
     * MIDlet's threads) is the phone's; inquiries take one second.
     */
    public static void bluetooth() throws Exception {
        File props = new File(home, "bluetooth.properties");
        Files.write(props.toPath(), "deviceInquiryDuration=1\ndeviceInquiryRandomDelay=false\n"
                .getBytes(StandardCharsets.US_ASCII));
        System.setProperty("bluecove.emulator.properties", props.getPath());
        System.setProperty("bluecove.stack", "emulator");
        EmulatorTestsHelper.startInProcessServer();
        EmulatorTestsHelper.useThreadLocalEmulator();
        BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
    }

    /** Runs the other phone's Bluetooth side on a device of its own. */
    public static Thread otherDevice(Runnable side) throws Exception {
        return EmulatorTestsHelper.runNewEmulatorStack(side);
    }

    /** File under the phone's file system root c/, e.g. file("goldensms/out/+351922222222"). */
    public static File file(String path) {
        return new File(home, ".microemulator/filesystem/c/" + path);
    }

    public static void writeFile(String path, byte[] data) throws IOException {
        file(path).getParentFile().mkdirs();
        Files.write(file(path).toPath(), data);
    }

    public static byte[] readFile(String path) throws IOException {
        return Files.readAllBytes(file(path).toPath());
    }

    /** Sends a binary SMS through the SMS network as the phone with number from. */
    public static void smsFrom(String from, String to, byte[] payload) throws Exception {
        String own = System.getProperty("sms.number");
        System.setProperty("sms.number", from);
        try {
            SmsSender.send(to, payload);
        } finally {
            System.setProperty("sms.number", own);
        }
        Thread.sleep(5); // the network orders messages by their send time in milliseconds
    }

    /**
     * Starts the MIDlet (simple class name) as Headless.main does, with the save folder already
     * stored in RMS unless folder is null, and waits until it is the current MIDlet.
     */
    public static MIDlet start(final String midlet, final String folder) throws Exception {
        final Throwable[] failure = new Throwable[1];
        Thread t = new Thread(() -> {
            try {
                Headless headless = new Headless();
                Field f = Headless.class.getDeclaredField("emulator");
                f.setAccessible(true);
                Common emulator = (Common) f.get(headless);
                emulator.initParams(new ArrayList<String>(Arrays.asList("--rms", "memory",
                        "--appclassloader", "system", "--propertiesjad", "goldensms.jad",
                        "--impl", "org.microemu.cldc.file.FileSystem", "--impl", "sms.SmsNetwork",
                        "pt.rentelor.msm.goldensms.midlet." + midlet)),
                        new DeviceEntry("Default device", null,
                                "org/microemu/device/default/device.xml", true, false),
                        J2SEDevice.class);
                if (folder != null) {
                    SettingsStore.setFileRoot("goldensms", folder);
                }
                emulator.initMIDlet(true);
            } catch (Throwable e) {
                failure[0] = e;
            }
        }, "headless");
        t.setDaemon(true);
        t.start();
        long end = System.currentTimeMillis() + TIMEOUT;
        while (System.currentTimeMillis() < end && failure[0] == null) {
            MIDlet m = MIDletBridge.getCurrentMIDlet();
            if (m != null && m.getClass().getSimpleName().equals(midlet)) {
                return m;
            }
            Thread.sleep(50);
        }
        throw new AssertionError(midlet + " did not start", failure[0]);
    }

    public static Display display() {
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet());
    }

    /** Waits a few seconds for the condition; fails with the message otherwise. */
    public static void waitUntil(String message, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting until " + message + "; current: "
                        + describe(display().getCurrent()));
            }
            Thread.sleep(50);
        }
    }

    /** Waits until the current screen passes the check; fails naming the screen otherwise. */
    public static <T extends Displayable> T waitFor(Class<T> type, Predicate<T> check)
            throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT;
        Displayable d = null;
        while (System.currentTimeMillis() < end) {
            d = display().getCurrent();
            if (type.isInstance(d) && check.test(type.cast(d))) {
                return type.cast(d);
            }
            Thread.sleep(50);
        }
        fail("timed out waiting for a " + type.getSimpleName() + "; current: " + describe(d));
        return null;
    }

    public static <T extends Displayable> T waitFor(Class<T> type) throws InterruptedException {
        return waitFor(type, d -> true);
    }

    /** Waits for an alert whose text contains the given words. */
    public static Alert waitForAlert(String text) throws InterruptedException {
        return waitFor(Alert.class, a -> a.getString() != null && a.getString().contains(text));
    }

    /**
     * Whether the screen has ever been shown. A worker thread's setCurrent(alert, next) takes effect
     * at once in MicroEmulator, and the setCurrent(waitScreen) queued before it may then land over
     * the alert: such alerts are checked as shown rather than as current.
     */
    public static boolean wasShown(Displayable d) {
        try {
            Field f = Displayable.class.getDeclaredField("currentDisplay");
            f.setAccessible(true);
            return f.get(d) != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static String describe(Displayable d) {
        if (d == null) {
            return "null";
        }
        String text = d instanceof Alert ? " \"" + ((Alert) d).getString() + "\""
                : d instanceof List ? " with " + ((List) d).size() + " rows" : "";
        return d.getClass().getSimpleName() + " '" + d.getTitle() + "'" + text;
    }

    /** Selects the list's row with that text. */
    public static void select(List list, String text) {
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(text)) {
                list.setSelectedIndex(i, true);
                return;
            }
        }
        fail("no row " + text + " in " + describe(list));
    }

    /**
     * From the key list: Create Key, the contact (once all the contacts are listed), then the key
     * source, as a user picks them on KeyManagementMidlet's screens.
     */
    public static void createKey(KeyManagementMidlet midlet, int contactCount, String contact,
            String source) throws Exception {
        press(keyList(), "Create Key");
        ContactListScreen contacts = waitFor(ContactListScreen.class,
                l -> l.size() == contactCount);
        select(contacts, contact);
        press(contacts, contacts.selectCommand);
        List sources = waitFor(List.class, l -> l == midlet.get_keyGenerationList());
        select(sources, source);
        press(sources, midlet.get_keyGenerationListItemSelectedCommand());
    }

    /**
     * The key list once the load that KeyManagementMidlet starts behind a wait screen has shown it
     * again: a command pressed before that load ends is undone when the list comes back.
     */
    public static KeyListScreen keyList() throws Exception {
        waitFor(KeyListScreen.class);
        settle();
        return waitFor(KeyListScreen.class);
    }

    /** The message text a SmsViewForm shows, without its leading new line. */
    public static String smsText(SmsViewForm form) {
        String text = ((StringItem) form.get(2)).getText();
        return text == null ? null : text.substring(1);
    }

    private static Vector<?> commandsOf(Displayable d) throws Exception {
        Method m = Displayable.class.getDeclaredMethod("getCommands");
        m.setAccessible(true);
        return (Vector<?>) m.invoke(d);
    }

    /** Labels of the commands the screen shows. */
    public static Vector<String> commands(Displayable d) throws Exception {
        Vector<String> labels = new Vector<String>();
        for (Object c : commandsOf(d)) {
            labels.add(((Command) c).getLabel());
        }
        return labels;
    }

    /** Fires the screen's command with the given label through the screen's listener. */
    public static void press(Displayable d, String label) throws Exception {
        for (Object c : commandsOf(d)) {
            if (((Command) c).getLabel().equals(label)) {
                press(d, (Command) c);
                return;
            }
        }
        fail("no command " + label + " on " + describe(d) + ", only " + commands(d));
    }

    /** Fires the command as a key press would, then lets the display make the changes asked. */
    public static void press(Displayable d, Command c) throws Exception {
        Method m = Displayable.class.getDeclaredMethod("getCommandListener");
        m.setAccessible(true);
        ((CommandListener) m.invoke(d)).commandAction(c, d);
        settle();
    }

    /** Waits until the display has made the screen changes asked so far (they are queued). */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 2; i++) {
            CountDownLatch done = new CountDownLatch(1);
            display().callSerially(done::countDown);
            if (!done.await(5, TimeUnit.SECONDS)) {
                fail("the display does not answer");
            }
        }
    }
}
