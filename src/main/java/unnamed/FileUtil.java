/*
 * Small file helpers on the FileConnection API: creating a directory when it is absent, and
 * reading a fixed number of bytes from a file starting at an offset.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public final class FileUtil {
	private FileUtil() {
	}

	/**
	 * An existing directory is left as it is, so the call can be repeated for the same path.
	 */
	public static void createDirectory(final String directory)
			throws IOException, SecurityException {
		FileConnection fileConnection = (FileConnection) Connector
				.open(directory);
		try {
			if (!fileConnection.exists()) {
				fileConnection.mkdir();
			}
		} finally {
			// Closed even when exists or mkdir throws.
			fileConnection.close();
		}
	}

    private static byte[] readBytes(String filename, int filePos, int length)
	    throws IOException, SecurityException, IllegalArgumentException {
	FileConnection fileConn = (FileConnection) Connector.open(filename);
	InputStream is = fileConn.openInputStream();
	// The result always has exactly length bytes, or EOFException when the file ends first; a
	// negative length throws NegativeArraySizeException.
	try {
	    byte[] buffer = new byte[length];

	    is.skip(filePos);
	    new DataInputStream(is).readFully(buffer);

	    return buffer;
	} finally {
	    is.close();
	    fileConn.close();
	}
    }
	
    public static byte[] readBytes(String filename, int length)
	    throws IOException, SecurityException {
	// The start offset comes from Crypto.randomByte(), so each call may read from a different
	// place in the file.
	return readBytes(filename, Crypto.randomByte(), length);
    }
}
