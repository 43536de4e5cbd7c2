/*
 * Formats a log entry as [level]-message-throwable and leaves out each null part, so a null level
 * with the message x gives -x.
 */
package unnamed;

public final class LogFormatter {
    private StringBuffer sb;

    public LogFormatter() {
	super();
	sb = new StringBuffer(256);
    }

    public final String format(Level level, Object message, Throwable throwable) {
	// One buffer is reused across calls, so it is emptied first.
	if (sb.length() > 0)
	    sb.delete(0, sb.length());
	if (level != null) {
	    sb.append('[');
	    sb.append(level);
	    sb.append(']');
	}

	if (message != null) {
	    sb.append('-');
	    sb.append(message);
	}

	if (throwable != null) {
	    sb.append('-');
	    sb.append(throwable);
	}

	return sb.toString();
    }
}
