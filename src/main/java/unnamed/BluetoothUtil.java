/*
 * Moves one byte array between two devices over a btspp link. The receiver calls receiveData with
 * a server URL like the one from getServiceUrl and blocks until a client connects. The sender
 * finds devices with discoverDevices, gets a URL from findServiceUrl for the service with
 * SERVICE_UUID, and calls sendData, which waits for the receiver's OK reply. Discovery goes
 * through one DiscoveryAgent, created on first use.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DataElement;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

public final class BluetoothUtil {
	/**
	 * The advertised service URL and the client's service search both use this value, so the two
	 * sides must agree on it.
	 */
	public static final UUID SERVICE_UUID = new UUID("0123456789ABCDEF", false);
	private BluetoothUtil() {
	}

	private static DiscoveryAgent discoveryAgent = null;

	private static synchronized DiscoveryAgent getDiscoveryAgent()
			throws BluetoothStateException {
		if (discoveryAgent == null) {
			LocalDevice localDevice = LocalDevice.getLocalDevice();
			localDevice.setDiscoverable(DiscoveryAgent.GIAC);
			discoveryAgent = localDevice.getDiscoveryAgent();
		}
		return discoveryAgent;
	}

	public static synchronized Vector discoverDevices()
			throws BluetoothStateException {
		DiscoveryCollector discoveryCollector = new DiscoveryCollector();
		// startInquiry returns at once and reports through the collector, so waitUntilDone blocks
		// until the inquiry ends; the method is synchronized, so only one inquiry runs through it
		// at a time.
		getDiscoveryAgent().startInquiry(DiscoveryAgent.GIAC,
				discoveryCollector);
		discoveryCollector.waitUntilDone();
		return discoveryCollector.devices;
	}

	public static String findServiceUrl(RemoteDevice device)
			throws BluetoothStateException {
		DiscoveryCollector discoveryCollector = new DiscoveryCollector();
		getDiscoveryAgent().searchServices(null,
				new UUID[] { SERVICE_UUID }, device, discoveryCollector);
		discoveryCollector.waitUntilDone();
		Vector records = discoveryCollector.services;
		// No matching record gives null; when there are several, only the first is used.
		if (records.size() == 0) {
			return null;
		}
		ServiceRecord serviceRecord = (ServiceRecord) records.elementAt(0);
		// The URL asks for an authenticated, encrypted link and does not require this device to be
		// master.
		return serviceRecord.getConnectionURL(ServiceRecord.AUTHENTICATE_ENCRYPT, false);
	}

	public static String getServiceUrl() throws BluetoothStateException {
		// A localhost URL of this form opens a server notifier when passed to Connector.open, as
		// receiveData does, rather than a client connection.
		StringBuffer serviceUrlBuffer = new StringBuffer("btspp://");
		serviceUrlBuffer.append("localhost"); 
		serviceUrlBuffer.append(":");
		serviceUrlBuffer.append(SERVICE_UUID.toString()); 
		serviceUrlBuffer.append(";name=goldensms");
		return serviceUrlBuffer.toString();
	}

	public static void sendData(String url, byte[] data)
			throws BluetoothStateException, IOException {
		StreamConnection streamConnection = null;
		DataOutputStream out = null;
		DataInputStream in = null;
		try {
			streamConnection = (StreamConnection) Connector.open(url);
			out = streamConnection.openDataOutputStream();
			// ISO8859_1 maps each byte to one char from 0 to 255, and receiveData maps it back the
			// same way: 0xE9 becomes U+00E9, goes out as two UTF bytes and returns as 0xE9.
			// writeUTF fails past 65535 encoded bytes, which data made only of zero or high bytes
			// reaches at 32768 bytes.
			out.writeUTF(new String(data, "ISO8859_1"));
			out.flush();
			in = streamConnection.openDataInputStream();
			String state = in.readUTF();
			if (!"OK".equals(state)) { 
				throw new IOException("Error sending data over Bluetooth.");
			}
		} finally {
			// The link stays open until its streams are closed as well as the connection. Close
			// errors are ignored so they cannot replace an exception thrown in the try block.
			if (streamConnection != null) {
				try {
					if (in != null) {
						in.close();
					}
					if (out != null) {
						out.close();
					}
					streamConnection.close();
				} catch (Exception ex) {

				}
			}
		}
	}

	public static byte[] receiveData(String url)
			throws BluetoothStateException, IOException {
		LocalDevice localDevice = LocalDevice.getLocalDevice();
		localDevice.setDiscoverable(DiscoveryAgent.GIAC);
		StreamConnection streamConnection = null;
		StreamConnectionNotifier streamNotifier = null;
		DataInputStream in = null;
		DataOutputStream out = null;
		try {
			streamNotifier = (StreamConnectionNotifier) Connector
					.open(url);
			// The notifier's record is changed before acceptAndOpen, which publishes it to clients
			// searching for SERVICE_UUID.
			ServiceRecord service = localDevice.getRecord(streamNotifier);
			service.setAttributeValue(0x0008, new DataElement(DataElement.U_INT_1,
					0xFF));
			service.setDeviceServiceClasses(0x400000);
			streamConnection = streamNotifier.acceptAndOpen();
			in = streamConnection.openDataInputStream();
			String data = in.readUTF();
			out = streamConnection.openDataOutputStream();
			// The acknowledgement is written only after a whole string was read, and sendData
			// waits for it.
			out.writeUTF("OK"); 
			out.flush();
			return data.getBytes("ISO8859_1"); 
		} finally {
			// The link stays open until its streams are closed as well as the connection.
			if (streamConnection != null) {
				try {
					if (in != null) {
						in.close();
					}
					if (out != null) {
						out.close();
					}
					streamConnection.close();
				} catch (Exception ex) {

				}
			}
			// Closing the notifier also removes the service record, so the next receive can
			// register it again.
			if (streamNotifier != null) {
				try {
					streamNotifier.close();
				} catch (Exception ex) {

				}
			}
		}
	}
	
	public static String getFriendlyName(RemoteDevice device) {
		try {
			// Asks the remote device first, falls back to the cached name on failure, and gives an
			// empty string when that fails too.
			return device.getFriendlyName(true);
		} catch (IOException e) {
			LogFactory
					.getLogger()
					.warning(
							"Erro getting friendly name for device : " + device.getBluetoothAddress()); 

			try {
				return device.getFriendlyName(false);
			} catch (IOException e1) {
			}
		}
		return ""; 
	}
}
