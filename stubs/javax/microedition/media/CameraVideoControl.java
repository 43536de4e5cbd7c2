/*
 * Stand-in for the JSR-135 VideoControl of a camera: the "viewfinder" and every snapshot are the
 * image file named by the system property camera.snapshot, read at each use.
 */
package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.media.control.VideoControl;

/**
 * Video control of {@link CapturePlayer}. Only {@link #USE_GUI_PRIMITIVE} display is supported.
 */
final class CameraVideoControl implements VideoControl {
	/** System property naming the picture file. */
	static final String SNAPSHOT_PROPERTY = "camera.snapshot";

	private Item display;
	private boolean visible = true;

	/**
	 * Returns an Item showing the picture file if it is a decodable image, else a "Camera" text.
	 *
	 * @param mode must be {@link #USE_GUI_PRIMITIVE}
	 * @param arg null or "javax.microedition.lcdui.Item"
	 */
	public Object initDisplayMode(int mode, Object arg) {
		if (display != null) {
			throw new IllegalStateException("Display mode already set");
		}
		if (mode != USE_GUI_PRIMITIVE) {
			throw new IllegalArgumentException("Only USE_GUI_PRIMITIVE is supported");
		}
		if (arg != null && !"javax.microedition.lcdui.Item".equals(arg)) {
			throw new IllegalArgumentException("Unsupported GUI primitive: " + arg);
		}
		Image image = null;
		try {
			byte[] data = readSnapshotFile();
			image = Image.createImage(data, 0, data.length);
		} catch (MediaException e) {
			// no picture file: show the text item
		} catch (IllegalArgumentException e) {
			// not a decodable image: show the text item
		}
		if (image != null) {
			display = new ImageItem(null, image, Item.LAYOUT_DEFAULT, "Camera");
		} else {
			display = new StringItem(null, "Camera");
		}
		return display;
	}

	/**
	 * Full screen is not available, since the picture is shown inside a Form item.
	 *
	 * @throws MediaException when asked for full screen
	 */
	public void setDisplayFullScreen(boolean fullScreenMode) throws MediaException {
		checkInitialized();
		if (fullScreenMode) {
			throw new MediaException("Full screen display is not supported");
		}
	}

	/** Records the visibility; the item itself stays in its Form. */
	public void setVisible(boolean visible) {
		checkInitialized();
		this.visible = visible;
	}

	/**
	 * Returns the bytes of the picture file, unchanged.
	 *
	 * @param imageType must be null (the file's own encoding)
	 * @throws MediaException if imageType is not null, or the file is not set or unreadable
	 */
	public byte[] getSnapshot(String imageType) throws MediaException {
		checkInitialized();
		if (imageType != null) {
			throw new MediaException("Only the default snapshot encoding is supported, not "
					+ imageType);
		}
		return readSnapshotFile();
	}

	private void checkInitialized() {
		if (display == null) {
			throw new IllegalStateException("initDisplayMode has not been called");
		}
	}

	/** Reads the whole file named by {@link #SNAPSHOT_PROPERTY}. */
	private static byte[] readSnapshotFile() throws MediaException {
		String path = System.getProperty(SNAPSHOT_PROPERTY);
		if (path == null) {
			throw new MediaException("System property " + SNAPSHOT_PROPERTY + " is not set");
		}
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			throw new MediaException("Cannot read snapshot file " + path + ": " + e.getMessage());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
