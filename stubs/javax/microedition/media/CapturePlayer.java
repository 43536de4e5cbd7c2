/*
 * Stand-in for a JSR-135 camera player ("capture://video"): it only tracks the player state and
 * holds a CameraVideoControl, whose picture is the file named by the system property
 * camera.snapshot.
 */
package javax.microedition.media;

import java.util.Vector;

/**
 * Camera player. Its media has no duration or position; its only control is a VideoControl.
 */
final class CapturePlayer implements Player {
	private final CameraVideoControl videoControl = new CameraVideoControl();
	private final Vector listeners = new Vector();
	private int state = UNREALIZED;

	public void realize() throws MediaException {
		checkNotClosed();
		if (state == UNREALIZED) {
			state = REALIZED;
		}
	}

	public void prefetch() throws MediaException {
		realize();
		if (state == REALIZED) {
			state = PREFETCHED;
		}
	}

	public void start() throws MediaException {
		prefetch();
		if (state == PREFETCHED) {
			state = STARTED;
			notifyListeners(PlayerListener.STARTED, new Long(TIME_UNKNOWN));
		}
	}

	public void stop() throws MediaException {
		checkNotClosed();
		if (state == STARTED) {
			state = PREFETCHED;
			notifyListeners(PlayerListener.STOPPED, new Long(TIME_UNKNOWN));
		}
	}

	public void deallocate() {
		checkNotClosed();
		if (state == STARTED) {
			state = PREFETCHED;
			notifyListeners(PlayerListener.STOPPED, new Long(TIME_UNKNOWN));
		}
		if (state == PREFETCHED) {
			state = REALIZED;
		}
	}

	public void close() {
		if (state != CLOSED) {
			state = CLOSED;
			notifyListeners(PlayerListener.CLOSED, null);
		}
	}

	/** A live camera cannot be positioned. */
	public long setMediaTime(long now) throws MediaException {
		checkRealized();
		throw new MediaException("A capture player cannot set its media time");
	}

	public long getMediaTime() {
		checkNotClosed();
		return TIME_UNKNOWN;
	}

	public int getState() {
		return state;
	}

	public long getDuration() {
		checkNotClosed();
		return TIME_UNKNOWN;
	}

	public String getContentType() {
		checkRealized();
		return "video/x-capture";
	}

	/** Ignored: a live camera does not loop. */
	public void setLoopCount(int count) {
		if (count == 0) {
			throw new IllegalArgumentException("loop count 0");
		}
		if (state == STARTED || state == CLOSED) {
			throw new IllegalStateException("Player is started or closed");
		}
	}

	public void addPlayerListener(PlayerListener playerListener) {
		checkNotClosed();
		if (playerListener != null && !listeners.contains(playerListener)) {
			listeners.addElement(playerListener);
		}
	}

	public void removePlayerListener(PlayerListener playerListener) {
		checkNotClosed();
		listeners.removeElement(playerListener);
	}

	public Control[] getControls() {
		checkRealized();
		return new Control[] { videoControl };
	}

	/**
	 * Returns the video control for "VideoControl" (with or without its package), else null.
	 */
	public Control getControl(String controlType) {
		if (controlType == null) {
			throw new IllegalArgumentException("controlType is null");
		}
		checkRealized();
		if ("VideoControl".equals(controlType)
				|| "javax.microedition.media.control.VideoControl".equals(controlType)) {
			return videoControl;
		}
		return null;
	}

	private void checkNotClosed() {
		if (state == CLOSED) {
			throw new IllegalStateException("Player is closed");
		}
	}

	private void checkRealized() {
		checkNotClosed();
		if (state == UNREALIZED) {
			throw new IllegalStateException("Player is not realized");
		}
	}

	private void notifyListeners(String event, Object data) {
		for (int i = 0; i < listeners.size(); i++) {
			((PlayerListener) listeners.elementAt(i)).playerUpdate(this, event, data);
		}
	}
}
