/*
 * Runs a ThrowingAction and keeps what it throws, so failed reports whether the last run threw.
 */
package unnamed;

public final class TaskRunnable implements Task {
	private ThrowingAction task;

	private Throwable failure;

	public final void setTask(ThrowingAction task) {
		this.failure = null;
		this.task = task;
	}

	public final boolean failed() {
		if (failure != null) {
			return true;
		}
		return false;
	}

	public final void run() {
		// Reset so that a successful rerun clears an earlier failure; a null task leaves it null.
		failure = null;
		if (task != null) {
			try {
				task.execute();
			} catch (Throwable t) {
				failure = t;
			}
		}
	}
}
