package unnamed;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Reads/writes settings to the RecordStore.
 */
public final class SettingsStore {

    /**
     * Private constructor.
     */
    private SettingsStore() {}

    /**
     * Converts the given key and value to record data.
     *
     * @param key key.
     * @param value value.
     * @return converted record.
     */
    private static byte[] encodeRecord(String key, String value) {
        // Records are stored as "key=value" bytes in the platform default encoding.
        StringBuffer sb = new StringBuffer(key);
        sb.append("=").append(value);
        return sb.toString().getBytes();
    }

    /**
     * Reads a value from the recordstore.
     *
     * @param storeName store name.
     * @param key key to check for.
     * @return value associated with the given key.
     */
    private static String readValue(String storeName, String key)
                             throws RecordStoreException {
        RecordStore rs = null;
        try {
            // Passing true creates the store if it is missing, so reading a store that was never
            // written returns null instead of throwing.
            rs = RecordStore.openRecordStore(storeName, true);
            RecordEnumeration re = rs.enumerateRecords(null, null, false);
            while (re.hasNextElement()) {
                String record = new String(re.nextRecord());
                // The record is split at the first '='. Keys must not contain '=', but values may:
                // "a=b=c" gives key "a" and value "b=c".
                int pos = record.indexOf("=");
                // Records without '=' are skipped.
                if (pos == -1) {
                    continue;
                }
                String k = record.substring(0, pos);
                String v = record.substring(pos + 1);
                if (key.equals(k)) {
                    return v;
                }
            }
            // Null means no record holds the key.
            return null;
        } finally {
            // The store is closed even on the early return. A failure to close is only logged, so
            // it does not replace the result or the original exception.
            if (rs != null) {
                try {
					rs.closeRecordStore();
				} catch (RecordStoreException e) {
					LogFactory.getLogger().error("Error closing recordstore: "
						+ storeName + " " + e.toString());
				}
            }
        }
    }

    /**
     * Writes the given key to the requested record store.
     *
     * @param storeName name of the record store.
     * @param key key to write.
     * @param value value to write.
     */
    private static void writeValue(String storeName,
                           String key, String value)
                                throws RecordStoreException {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(storeName, true);
            byte[] newData = encodeRecord(key, value);
            RecordEnumeration re = rs.enumerateRecords(null, null, false);
            while (re.hasNextElement()) {
                int recordId = re.nextRecordId();
                String record = new String(rs.getRecord(recordId));
                int pos = record.indexOf("=");
                // Only the first record with a matching key is replaced, and the method returns
                // straight after it.
                if (pos != -1 && key.equals(record.substring(0, pos))) {
                    rs.setRecord(recordId, newData, 0, newData.length);
                    return;
                }
            }
            // If no record has the key, the value is added as a new record.
            rs.addRecord(newData, 0, newData.length);
        } finally {
            if (rs != null) {
                try {
					rs.closeRecordStore(); 
				} catch (RecordStoreException e) {
					LogFactory.getLogger().error("Error closing recordstore: "
						+ storeName + " " + e.toString());
				}
            }
        }
    }

	/**
	 * Gets file transfer root path.
	 *
	 * @param storeName store name.
	 * @return file transfer root path.
	 */
	public static String getFileRoot(String storeName) throws RecordStoreException {
		// The setting is kept under the key "fileRoot".
		return readValue(storeName, "fileRoot");
	}

	/**
	 * Sets file transfer root path.
	 *
	 * @param storeName store name.
	 * @param path new path.
	 */
	public static void setFileRoot(String storeName, String path) throws RecordStoreException {
		writeValue(storeName, "fileRoot", path);
	}
}
