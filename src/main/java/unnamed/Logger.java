/*
 * A lazily created single logger. It drops messages below its public level and passes every other
 * one to each registered record-store appender, in the order the appenders were added, with no
 * throwable.
 */
package unnamed;

import java.util.Vector;

/**
 * Hands each message at or above level to every appender.
 */
public final class Logger {
	private static Logger instance = null;
	private Vector appenders = new Vector();
	public Level level = Level.DEBUG;

	private Logger() {
	}

	public static synchronized Logger getInstance() {
		if (instance == null) {
			instance = new Logger();
		}
		return instance;
	}

	public void addAppender(RecordStoreAppender appender) {
		appenders.addElement(appender);
	}

	public void info(Object message) {
		log(Level.INFO, message);
	}

	public void warning(Object message) {
		log(Level.WARN, message);
	}

	public void error(Object message) {
		log(Level.ERROR, message);
	}

	private void log(Level messageLevel, Object message) {
		// With the default DEBUG level every call passes. With level set to WARN, info calls are
		// dropped.
		if (!messageLevel.isAtLeast(level)) {
			return;
		}
		for (int i = 0; i < appenders.size(); i++) {
			((RecordStoreAppender) appenders.elementAt(i)).doLog(messageLevel, message, null);
		}
	}
}
