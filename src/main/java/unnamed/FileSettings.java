/*
 * Reads a classpath resource one byte at a time, splits it into lines at CR, LF or end of stream,
 * and puts each key=value line into the caller's table, replacing entries with the same key. A
 * missing resource leaves the table as it was. A read error is logged as a warning, and the lines
 * read before it stay in the table.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Adds the key=value lines of a properties resource, when it exists; lines starting with # are
 * comments.
 */
public final class FileSettings implements ConfigConsumer {
	private String resource;

	public FileSettings(String resource) {
		this.resource = resource;
	}

	public void apply(Hashtable table) {
		InputStream is = getClass().getResourceAsStream(resource);
		if (is == null) {
			return;
		}
		try {
			StringBuffer line = new StringBuffer();
			int c;
			do {
				c = is.read();
				// End of stream also flushes a last line that has no newline. A CRLF pair yields
				// an extra empty line, which addLine drops.
				if (c == '\n' || c == '\r' || c == -1) {
					addLine(table, line.toString().trim());
					line.setLength(0);
				} else {
					line.append((char) c);
				}
			} while (c != -1);
		} catch (IOException e) {
			LogFactory.getLogger().warning("Can't read " + resource + ". " + e.toString());
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				/* ignore */
			}
		}
	}

	private static void addLine(Hashtable table, String line) {
		int pos = line.indexOf('=');
		// pos > 0 drops lines without '=' and lines with an empty key. For example, "=x" is
		// skipped, while " a = b " stores a → b.
		if (pos > 0 && !line.startsWith("#")) {
			table.put(line.substring(0, pos).trim(), line.substring(pos + 1).trim());
		}
	}
}
