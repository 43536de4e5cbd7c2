/*
 * Stand-in for MicroEmulator's empty jsr-120 "sms" connection: sends and
 * receives binary SMS through the file-based stand-in SMS network (see SmsNetwork).
 */
package sms;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Hashtable;

import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;

/**
 * An sms:// connection. <code>sms://number[:port]</code> (client) sends to that
 * number's inbox; <code>sms://:port</code> (server) also receives this phone's
 * messages for the port. Only binary messages are supported.
 */
class SmsConnection implements MessageConnection {

	static final String SCHEME = "sms://";

	private static final long POLL_MILLIS = 300;
	private static final int SEGMENT_BYTES = 133;

	private final String url;
	private final String number;
	private final int port;
	private boolean closed;
	private Thread poller;

	SmsConnection(String url) {
		this.url = url;
		this.number = numberOf(url);
		this.port = portOf(url);
	}

	/** The number of an sms:// address ("" for sms://:port). */
	static String numberOf(String address) {
		String rest = address.substring(address.indexOf("://") + 3);
		int colon = rest.indexOf(':');
		return (colon < 0 ? rest : rest.substring(0, colon)).trim();
	}

	/** The port of an sms:// address, or -1 if it has none. */
	static int portOf(String address) {
		String rest = address.substring(address.indexOf("://") + 3);
		int colon = rest.indexOf(':');
		if (colon < 0) {
			return -1;
		}
		return Integer.parseInt(rest.substring(colon + 1).trim());
	}

	private boolean isServer() {
		return number.length() == 0;
	}

	private synchronized void checkOpen() throws IOException {
		if (closed) {
			throw new IOException("Connection closed");
		}
	}

	public Message newMessage(String type) {
		return newMessage(type, isServer() ? null : url);
	}

	public Message newMessage(String type, String address) {
		if (!BINARY_MESSAGE.equals(type)) {
			throw new IllegalArgumentException("Only binary messages are supported: " + type);
		}
		return new SmsBinaryMessage(address, null, null);
	}

	/** One segment per 133 payload bytes (at least one); 0 for non-binary messages. */
	public int numberOfSegments(Message msg) {
		if (!(msg instanceof BinaryMessage)) {
			return 0;
		}
		byte[] payload = ((BinaryMessage) msg).getPayloadData();
		int length = payload == null ? 0 : payload.length;
		return Math.max(1, (length + SEGMENT_BYTES - 1) / SEGMENT_BYTES);
	}

	/** Writes the message into the destination number's inbox, from this phone's number. */
	public void send(Message msg) throws IOException, InterruptedIOException {
		checkOpen();
		String address = msg.getAddress();
		byte[] payload = ((BinaryMessage) msg).getPayloadData();
		new SmsInbox(numberOf(address)).deliver(SmsNetwork.ownNumber(), portOf(address),
				payload == null ? new byte[0] : payload);
	}

	/** Takes this phone's oldest message for the port, waiting for one if none is there. */
	public Message receive() throws IOException, InterruptedIOException {
		checkOpen();
		if (!isServer()) {
			throw new IOException("Not a server connection: " + url);
		}
		SmsInbox inbox = SmsInbox.own();
		while (true) {
			Message msg = inbox.take(port);
			if (msg != null) {
				return msg;
			}
			try {
				Thread.sleep(POLL_MILLIS);
			} catch (InterruptedException e) {
				throw new InterruptedIOException("Interrupted");
			}
			synchronized (this) {
				if (closed) {
					throw new InterruptedIOException("Connection closed");
				}
			}
		}
	}

	/** Calls the listener once per message that waits or arrives; null stops. */
	public void setMessageListener(final MessageListener listener) throws IOException {
		checkOpen();
		if (!isServer()) {
			throw new IOException("Not a server connection: " + url);
		}
		final SmsInbox inbox = SmsInbox.own();
		synchronized (this) {
			poller = null;
			if (listener == null) {
				return;
			}
			poller = new Thread("sms listener " + url) {
				public void run() {
					poll(inbox, listener);
				}
			};
			poller.setDaemon(true);
			poller.start();
		}
	}

	private synchronized boolean isPolling() {
		return !closed && poller == Thread.currentThread();
	}

	private void poll(SmsInbox inbox, MessageListener listener) {
		Hashtable notified = new Hashtable();
		while (isPolling()) {
			Hashtable waiting = new Hashtable();
			String[] names = inbox.waiting(port);
			for (int i = 0; i < names.length && isPolling(); i++) {
				waiting.put(names[i], names[i]);
				if (!notified.containsKey(names[i])) {
					try {
						listener.notifyIncomingMessage(this);
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}
			}
			notified = waiting;
			try {
				Thread.sleep(POLL_MILLIS);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	public synchronized void close() throws IOException {
		closed = true;
		poller = null;
	}
}
