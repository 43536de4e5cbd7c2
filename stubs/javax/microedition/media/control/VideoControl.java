/*
 * Stand-in for the JSR-135 VideoControl interface (absent from MicroEmulator 2.0.4), reduced to
 * the members this application uses.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

/**
 * Controls the display of video, and takes snapshots from a camera.
 */
public interface VideoControl extends Control {
	/** Display mode returning a GUI primitive (an lcdui Item) that shows the video. */
	public static final int USE_GUI_PRIMITIVE = 0;

	/**
	 * Sets how the video is shown and returns the GUI primitive for {@link #USE_GUI_PRIMITIVE}.
	 */
	Object initDisplayMode(int mode, Object arg);

	/** Switches full screen display on or off. */
	void setDisplayFullScreen(boolean fullScreenMode) throws MediaException;

	/** Shows or hides the video. */
	void setVisible(boolean visible);

	/**
	 * Returns a still picture encoded as imageType, or in the default encoding for null.
	 */
	byte[] getSnapshot(String imageType) throws MediaException;
}
