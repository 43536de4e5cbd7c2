/*
 * Stand-in for the JSR-135 VideoControl of a camera: the "viewfinder" and every snapshot are the
 * image file named by the system property camera.snapshot, read at each use.
 */
package javax.microedition.media;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.media.control.VideoControl;

/**
 * Video control of {@link CapturePlayer}, shown as a Form item.
 */
final class CameraVideoControl implements VideoControl {
	/** System property naming the picture file. */
	static final String SNAPSHOT_PROPERTY = "camera.snapshot";

	/**
	 * Returns an Item showing the picture file if it is a decodable image, else a "Camera" text.
	 */
	public Object initDisplayMode(int mode, Object arg) {
		try {
			byte[] data = getSnapshot(null);
			return new ImageItem(null, Image.createImage(data, 0, data.length),
					Item.LAYOUT_DEFAULT, "Camera");
		} catch (MediaException e) {
			// no picture file: show the text item
		} catch (IllegalArgumentException e) {
			// not a decodable image: show the text item
		}
		return new StringItem(null, "Camera");
	}

	/**
	 * Full screen is not available, since the picture is shown inside a Form item.
	 */
	public void setDisplayFullScreen(boolean fullScreenMode) throws MediaException {
		if (fullScreenMode) {
			throw new MediaException("Full screen display is not supported");
		}
	}

	/** The item stays in its Form. */
	public void setVisible(boolean visible) {
	}

	/**
	 * Returns the bytes of the picture file, unchanged, whatever the image type.
	 *
	 * @throws MediaException if the file is not set or unreadable
	 */
	public byte[] getSnapshot(String imageType) throws MediaException {
		String path = System.getProperty(SNAPSHOT_PROPERTY);
		if (path == null) {
			throw new MediaException("System property " + SNAPSHOT_PROPERTY + " is not set");
		}
		try {
			return Files.readAllBytes(Paths.get(path));
		} catch (IOException e) {
			throw new MediaException("Cannot read snapshot file " + path + ": " + e.getMessage());
		}
	}
}
