/*
 * Gathers what a Bluetooth device inquiry or service search reports. The device and service
 * callbacks append to two public vectors. Either completion callback sets a shared flag and wakes
 * any thread blocked in waitUntilDone, which can then read the vectors. The flag is never cleared,
 * so a collector serves a single search.
 */
package unnamed;

import java.util.Vector;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;

/**
 * Collects the devices and services found by one inquiry or service search.
 */
public final class DiscoveryCollector implements DiscoveryListener {
	public Vector devices = new Vector();
	public Vector services = new Vector();
	private boolean done = false;

	public void deviceDiscovered(RemoteDevice device, DeviceClass deviceClass) {
		devices.addElement(device);
	}

	public void servicesDiscovered(int transID, ServiceRecord[] records) {
		for (int i = 0; i < records.length; i++) {
			services.addElement(records[i]);
		}
	}

	public void serviceSearchCompleted(int transID, int respCode) {
		finish();
	}

	public void inquiryCompleted(int discType) {
		finish();
	}

	private synchronized void finish() {
		done = true;
		notifyAll();
	}

	/**
	 * Blocks until the inquiry or service search completes.
	 */
	public synchronized void waitUntilDone() {
		while (!done) {
			try {
				wait();
			} catch (InterruptedException e) {
				// An interrupt ends the wait early, while the search may still be adding to the
				// vectors.
				return;
			}
		}
	}
}
