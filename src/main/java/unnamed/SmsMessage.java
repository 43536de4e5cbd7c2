/*
 * Plain holder for one SMS: a name, a date and its text, all public and mutable.
 */
package unnamed;

import java.util.Date;

public final class SmsMessage {
	public String name;
	public Date date;
	public String text;
	
	public SmsMessage(String name, Date date, String text) {
		this.name = name;
		this.date = date;
		this.text = text;
	}
}
