/*
 * Stand-in SMS network storage (see SmsNetwork): a phone's inbox is the folder
 * <sms.network.dir>/<number>/, holding one file per waiting message.
 */
package sms;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

/**
 * One phone's inbox folder. A message file is named
 * <code>&lt;send time in ms, 15 digits&gt;_&lt;port&gt;_&lt;unique&gt;.sms</code>, so names sort
 * oldest first, and holds in DataOutputStream format: sender number (UTF),
 * port (int, -1 for none), send time in ms (long), payload length (int), payload.
 * It is written under a .tmp name and then renamed, so readers never see it half written;
 * a reader claims it by renaming it to *.sms.taken before reading and deleting it.
 */
final class SmsInbox {

	private static final String SUFFIX = ".sms";
	private static final String TIME_DIGITS = "000000000000000";

	private final File dir;

	SmsInbox(String number) {
		dir = new File(SmsNetwork.networkDir(), number);
	}

	/** The inbox of this phone (sms.number). */
	static SmsInbox own() throws IOException {
		return new SmsInbox(SmsNetwork.ownNumber());
	}

	/** Stores a message from the given sender number, stamped with the current time. */
	void deliver(String from, int port, byte[] payload) throws IOException {
		if (!dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory()) {
			throw new IOException("Cannot create inbox " + dir);
		}
		long time = System.currentTimeMillis();
		File tmp = File.createTempFile("msg", ".tmp", dir);
		boolean delivered = false;
		try {
			DataOutputStream out = new DataOutputStream(new FileOutputStream(tmp));
			try {
				out.writeUTF(from);
				out.writeInt(port);
				out.writeLong(time);
				out.writeInt(payload.length);
				out.write(payload);
			} finally {
				out.close();
			}
			String stamp = TIME_DIGITS + time;
			String unique = tmp.getName().substring(0, tmp.getName().length() - ".tmp".length());
			File target = new File(dir, stamp.substring(stamp.length() - TIME_DIGITS.length())
					+ "_" + port + "_" + unique + SUFFIX);
			if (!tmp.renameTo(target)) {
				throw new IOException("Cannot deliver " + target);
			}
			delivered = true;
		} finally {
			if (!delivered) {
				tmp.delete();
			}
		}
	}

	/** File names of the messages waiting for the port, oldest first. */
	String[] waiting(int port) {
		String[] names = dir.list();
		if (names == null) {
			return new String[0];
		}
		String tag = "_" + port + "_";
		Vector found = new Vector();
		for (int i = 0; i < names.length; i++) {
			int sep = names[i].indexOf('_');
			if (names[i].endsWith(SUFFIX) && sep > 0 && names[i].startsWith(tag, sep)) {
				found.addElement(names[i]);
			}
		}
		String[] result = new String[found.size()];
		found.copyInto(result);
		java.util.Arrays.sort(result);
		return result;
	}

	/** Removes and returns the oldest message waiting for the port, or null if none. */
	SmsBinaryMessage take(int port) throws IOException {
		String[] names = waiting(port);
		for (int i = 0; i < names.length; i++) {
			File claimed = new File(dir, names[i] + ".taken");
			if (new File(dir, names[i]).renameTo(claimed)) {
				try {
					return read(claimed);
				} finally {
					claimed.delete();
				}
			}
		}
		return null;
	}

	private static SmsBinaryMessage read(File file) throws IOException {
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		try {
			String from = in.readUTF();
			int port = in.readInt();
			long time = in.readLong();
			byte[] payload = new byte[in.readInt()];
			in.readFully(payload);
			String address = "sms://" + from + (port < 0 ? "" : ":" + port);
			return new SmsBinaryMessage(address, payload, new Date(time));
		} finally {
			in.close();
		}
	}
}
