/*
 * Stand-in for the JSR-135 Manager, replacing MicroEmulator's (whose createPlayer(String) returns
 * null): it only creates the camera player for "capture://video", whose snapshots are the image
 * file named by the system property camera.snapshot.
 */
package javax.microedition.media;

import java.io.IOException;

/**
 * Creates players. Only the video capture locator is supported.
 */
public final class Manager {
	/** The camera locator. */
	private static final String CAPTURE_VIDEO = "capture://video";

	private Manager() {
	}

	/**
	 * Creates a player for a locator.
	 *
	 * @param locator must be "capture://video"
	 * @return an unrealized camera player
	 * @throws MediaException for any other locator
	 */
	public static Player createPlayer(String locator) throws IOException, MediaException {
		if (!CAPTURE_VIDEO.equals(locator)) {
			throw new MediaException("Unsupported locator: " + locator);
		}
		return new CapturePlayer();
	}
}
