/*
 * A status screen that runs its TaskRunnable on a worker thread when it is shown, with
 * TaskFormRunner choosing the next screen when the work ends. setFailure sets the alert and the
 * screen used after a failure.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public class TaskForm extends StatusDisplay {
	public TaskRunnable task = null;
	/**
	 * Non-null while work runs, so showing the screen again does not start a second thread;
	 * TaskFormRunner clears it.
	 */
	Thread worker = null;
	Alert failureAlert;
	public Displayable failureDisplayable;

	public TaskForm(Display display) throws IllegalArgumentException {
		super(display);
	}

	public final void setFailure(Alert failureAlert,
			Displayable failureDisplayable) throws IllegalArgumentException {
		if ((failureAlert != null) && (failureDisplayable == null)) {
			throw new IllegalArgumentException(
					"A failureDisplayable parameter cannot be "
							+ "null if the failureAlert parameter is not null.");
		}
		if (failureDisplayable instanceof Alert) {
			throw new IllegalArgumentException(
					"failureDisplayable paremter cannot be Alert.");
		}
		this.failureAlert = failureAlert;
		this.failureDisplayable = failureDisplayable;
	}

	public final void showNotify() {
		super.showNotify();
		if (this.task != null) {
			if (this.worker == null) {
				this.worker = new Thread(new TaskFormRunner(this, this.task));
				this.worker.start();
			}
		} else {
			// Without a task, show runs on the UI thread through callSerially, after the current
			// event.
			super.display.callSerially(new Runnable() {
				public final void run() {
					show();
				}
			});
		}
	}
}
