/*
 * Stand-in for a JSR-135 camera player ("capture://video"): it tracks the player state and holds
 * a CameraVideoControl, whose picture is the file named by the system property camera.snapshot.
 */
package javax.microedition.media;

/**
 * Camera player. Its media has no duration or position and sends no events; its only control is
 * a VideoControl.
 */
final class CapturePlayer implements Player {
	private final CameraVideoControl videoControl = new CameraVideoControl();
	private int state = UNREALIZED;

	public void realize() {
		state = Math.max(state, REALIZED);
	}

	public void prefetch() {
		state = Math.max(state, PREFETCHED);
	}

	public void start() {
		state = STARTED;
	}

	public void stop() {
		state = Math.min(state, PREFETCHED);
	}

	public void deallocate() {
		state = Math.min(state, REALIZED);
	}

	public void close() {
		state = CLOSED;
	}

	/** A live camera cannot be positioned. */
	public long setMediaTime(long now) throws MediaException {
		throw new MediaException("A capture player cannot set its media time");
	}

	public long getMediaTime() {
		return TIME_UNKNOWN;
	}

	public int getState() {
		return state;
	}

	public long getDuration() {
		return TIME_UNKNOWN;
	}

	public String getContentType() {
		return "video/x-capture";
	}

	/** A live camera does not loop. */
	public void setLoopCount(int count) {
	}

	/** No events are sent. */
	public void addPlayerListener(PlayerListener playerListener) {
	}

	public void removePlayerListener(PlayerListener playerListener) {
	}

	public Control[] getControls() {
		return new Control[] { videoControl };
	}

	/** The video control for "VideoControl" (with or without its package), else null. */
	public Control getControl(String controlType) {
		if ("VideoControl".equals(controlType)
				|| "javax.microedition.media.control.VideoControl".equals(controlType)) {
			return videoControl;
		}
		return null;
	}
}
