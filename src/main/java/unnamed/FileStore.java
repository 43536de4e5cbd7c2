package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.rms.RecordStoreException;

/**
 * FileStore class. This class provides access to the file store.
 */
public final class FileStore {
	
	/**
	 * Private constructor.
	 */
	private FileStore() {
		
	}
	
    /**
     * Returns the root path to the file store.
	 *
	 * @return root path to the file store.
     */
    private static String getRootPath() throws RecordStoreException {
        return SettingsStore.getFileRoot("goldensms");
    }

    /**
     * Returns the directory for the requested box.
	 *
	 * @param box target box.
	 * @return directory for the requested box.
     */
    private static String directoryFor(int box) throws RecordStoreException {
        StringBuffer sb = new StringBuffer();
        sb.append(getRootPath()).append("goldensms").append("/");
        /* box 2 is kept in the "in" folder, all others in "out" */
        if (box == 2) {
            sb.append("in");
        } else {
            sb.append("out");
        }
        sb.append("/");
        return sb.toString();
    }
    
    /**
     * Returns the path for a given message id in the given box.
	 *
	 * @param id message id.
	 * @param box target box.
	 * @return complete path of the requested file.
     */
    private static String pathFor(String id, int box) throws RecordStoreException {
        // The id is appended as a file name. For example, id "42" in box 2 gives root +
        // "goldensms/in/42".
        return new StringBuffer().append(directoryFor(box)).append(id)
                .toString();
    }

    /**
     * Returns TRUE if the given file exists.
	 *
	 * @param id id of the file in the box.
	 */
	public static boolean exists(String id, int box)
		throws IOException, SecurityException, RecordStoreException {
    	// The id is resolved inside the box directory.
    	FileConnection fc = (FileConnection) Connector.open(pathFor(id, box));
    	boolean exists = fc.exists();
    	fc.close();
    	return exists;
	}

    /**
     * Returns a list of files in the requested box.
	 *
	 * @param box target box.
	 * @return a list of files in the requested box.
     */
    public static Vector listFiles(int box)
    	throws IOException, SecurityException, RecordStoreException {
    	
		// The parent folder is created before the box directory because the box directory lives
		// inside it.
		FileUtil.createDirectory(new StringBuffer().append(
			getRootPath()).append("goldensms").toString());
        FileUtil.createDirectory(directoryFor(box));
        FileConnection fc = (FileConnection) Connector.open(directoryFor(box));
        Enumeration entries = fc.list();
        Vector fileList = new Vector();
        while (entries.hasMoreElements()) {
            fileList.addElement(entries.nextElement());
        }
        fc.close();
        return fileList;
    }

	/**
	 * Reads the given file and returns its contents.
	 *
	 * @param id id of the file in the box.
	 * @return file contents.
	 */
	public static byte[] readFile(String id, int box)
		throws IOException, SecurityException, RecordStoreException {
		FileConnection fc = null;
		InputStream is = null;
		try {
			FileUtil.createDirectory(new StringBuffer().append(
				getRootPath()).append("goldensms").toString());
	        FileUtil.createDirectory(directoryFor(box));
			fc = (FileConnection) Connector.open(pathFor(id, box),
				Connector.READ);
			// A missing file returns null rather than throwing.
			if (!fc.exists()) {
				return null;
			}
			is = fc.openInputStream();
			long fileSize = fc.fileSize();
			// The buffer is sized from the reported file size, cast to int.
			byte[] ret = new byte[(int) fileSize];
			int totalBytesRead = 0;
			int bytesRead = -1;
			// read may return fewer bytes than asked, so the loop repeats. If the stream ends
			// early, the rest of the buffer stays zero.
			while (totalBytesRead < fileSize) {
				bytesRead = is.read(ret, totalBytesRead,
					(int) fileSize - totalBytesRead);
				if (bytesRead < 0) {
					break;
				} else {
                    totalBytesRead += bytesRead;
                }
			}
			return ret;
		} finally {
			// The stream is closed before the connection. Close errors are ignored so they do not
			// hide the result.
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					/* ignore */
				}
			}
			if (fc != null) {
				try {
					fc.close();
				} catch (Exception e) {
					/* ignore */
				}
			}
		}
	}
	
	/**
	 * Deletes a given file.
	 *
	 * @param id id of the file to delete in the box.
	 */
	public static void deleteFile(String id, int box)
		throws IOException, SecurityException, RecordStoreException {
		FileConnection fc = null;
		try {
			fc = (FileConnection) Connector.open(pathFor(id, box),
				Connector.READ_WRITE);
			// Deleting a file that does not exist does nothing. No directories are created here.
			if (fc.exists()) {
				fc.delete();
			}
		} finally {
			if (fc != null) {
				try {
					fc.close();
				} catch (Exception e) {
					/* ignore */
				}
			}
		}
	}
	
	/**
	 * Writes a file to the FileConnection.
	 *
	 * @param id id of the file in the box.
	 * @param data data to write.
	 */
	public static void writeFile(String id, byte[] data, int box)
		throws IOException, SecurityException, RecordStoreException {
		FileConnection fc = null;
		OutputStream os = null;
		try {
			FileUtil.createDirectory(new StringBuffer().append(
				getRootPath()).append("goldensms").toString());
			FileUtil.createDirectory(directoryFor(box));
			fc = (FileConnection) Connector.open(pathFor(id, box),
				Connector.READ_WRITE);
			// An existing file is truncated so that shorter data leaves no old bytes behind it.
			if (!fc.exists()) {
				fc.create();
			} else {
				fc.truncate(0);
			}
			os = fc.openOutputStream();
			os.write(data);
		} finally {
			if (fc != null) {
				try {
					fc.close();
				} catch (Exception e) {
					/* ignore */
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (Exception e) {
					/* ignore */
				}
			}
		}
	}

}
