package unnamed;

/**
 * Implemented by the MIDlets so that an alert's Exit command can end the application.
 */
public interface ExitListener {
	void exitMIDlet();
}
