/*
 * Stand-in for MicroEmulator's empty "sms" connector: opens connections of the
 * file-based stand-in SMS network (see SmsNetwork).
 */
package sms;

import java.io.IOException;

import javax.microedition.io.Connection;

import org.microemu.microedition.io.ConnectorAdapter;

/** Opens {@link SmsConnection}s for sms:// URLs. */
class SmsConnector extends ConnectorAdapter {

	public Connection open(String name, int mode, boolean timeouts) throws IOException {
		return new SmsConnection(name);
	}
}
