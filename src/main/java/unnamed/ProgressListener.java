package unnamed;

/**
 * Progress listener. Receives work progress updates.
 */
public interface ProgressListener {

	/**
	 * Sets current work progress.
	 * @param percent progress from 0 to 100.
	 */
	void setPercent(int percent);

}
