/*
 * Stand-in for the JSR-75 PIM API: PIMException with a reason code.
 */
package javax.microedition.pim;

/**
 * Thrown when a PIM operation fails.
 */
public class PIMException extends Exception {
	/** Reason: the requested feature is not available. */
	public static final int FEATURE_NOT_SUPPORTED = 0;
	/** Reason: any other failure, such as an unreadable contacts file. */
	public static final int GENERAL_ERROR = 1;

	private final int reason;

	/** Creates an exception with reason {@link #GENERAL_ERROR}. */
	public PIMException(String message) {
		this(message, GENERAL_ERROR);
	}

	/** Creates an exception with the given reason. */
	public PIMException(String message, int reason) {
		super(message);
		this.reason = reason;
	}

	/** Returns the reason code. */
	public int getReason() {
		return reason;
	}
}
