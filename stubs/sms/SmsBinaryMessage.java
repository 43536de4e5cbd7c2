/*
 * Stand-in binary SMS for the file-based stand-in SMS network (see SmsNetwork),
 * replacing the missing message classes of MicroEmulator's jsr-120.
 */
package sms;

import java.util.Date;

import javax.wireless.messaging.BinaryMessage;

/** A binary message: address, payload and (for received messages) timestamp. */
class SmsBinaryMessage implements BinaryMessage {

	private String address;
	private byte[] payload;
	private final Date timestamp;

	/** @param timestamp send time, or null for a message not yet sent */
	SmsBinaryMessage(String address, byte[] payload, Date timestamp) {
		this.address = address;
		this.payload = payload;
		this.timestamp = timestamp;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public byte[] getPayloadData() {
		return payload;
	}

	public void setPayloadData(byte[] data) {
		this.payload = data;
	}
}
