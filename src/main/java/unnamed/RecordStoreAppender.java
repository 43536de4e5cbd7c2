package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Adds each formatted log line as a record to the "log" record store.
 */
public final class RecordStoreAppender {
	private static final String STORE_NAME = "log";
	private LogFormatter formatter = new LogFormatter();

	public void setFormatter(LogFormatter formatter) {
		this.formatter = formatter;
	}

	public synchronized void doLog(Level level, Object message, Throwable throwable) {
		byte[] data = formatter.format(level, message, throwable).getBytes();
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(STORE_NAME, true);
			rs.addRecord(data, 0, data.length);
		} catch (RecordStoreException e) {
			// The log itself is where errors go, so a failure here is dropped.
		} finally {
			if (rs != null) {
				try {
					rs.closeRecordStore();
				} catch (RecordStoreException e) {
					/* ignore */
				}
			}
		}
	}
}
