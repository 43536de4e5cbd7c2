/*
 * Stand-in for an SMS network under MicroEmulator 2.0.4, whose microemu-jsr-120
 * "sms" connection does nothing: each emulated phone (one JVM) delivers SMS to
 * inbox folders in a directory shared by all phones on the machine.
 */
package sms;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.PushRegistryDelegate;

/**
 * Installs the stand-in "sms" scheme and push registry.
 * Give it to the emulator as <code>--impl sms.SmsNetwork</code>.
 * Reads the system properties {@link #NUMBER_PROPERTY} and {@link #DIR_PROPERTY}.
 */
public class SmsNetwork implements ImplementationInitialization {

	/** System property: this phone's own number, e.g. +351911111111. */
	public static final String NUMBER_PROPERTY = "sms.number";

	/** System property: directory shared by all phones; holds one inbox folder per number. */
	public static final String DIR_PROPERTY = "sms.network.dir";

	/** Registers the connector and push registry; the parameters are not used (may be null). */
	public void registerImplementation(Map parameters) {
		ImplFactory.registerGCF("sms", new SmsConnector());
		ImplFactory.register(PushRegistryDelegate.class, new SmsPushRegistry());
	}

	public void notifyMIDletStart() {
	}

	public void notifyMIDletDestroyed() {
	}

	/** This phone's number; IOException if {@link #NUMBER_PROPERTY} is not set. */
	static String ownNumber() throws IOException {
		String number = System.getProperty(NUMBER_PROPERTY);
		if (number == null || number.trim().length() == 0) {
			throw new IOException("System property " + NUMBER_PROPERTY + " is not set");
		}
		return number.trim();
	}

	/** The shared network directory (defaults to java.io.tmpdir/sms-network). */
	static File networkDir() {
		String dir = System.getProperty(DIR_PROPERTY);
		if (dir == null || dir.trim().length() == 0) {
			return new File(System.getProperty("java.io.tmpdir"), "sms-network");
		}
		return new File(dir.trim());
	}
}
