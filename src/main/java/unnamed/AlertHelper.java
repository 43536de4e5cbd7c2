/*
 * Shows a wait screen while an action runs on a worker thread. runWithWaitScreen puts the subject
 * on a ProgressCanvas, wraps the action in a TaskRunnable and makes the canvas current, after
 * which TaskForm.showNotify starts the worker.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public final class AlertHelper {
	private AlertHelper() {
	}

	public static void runWithWaitScreen(Display display, ThrowingAction action,
			String subject, String errorText, Displayable failureDisplayable) {
		ProgressCanvas progressCanvas = new ProgressCanvas(display);
		progressCanvas.setTitle("Please wait...");
		progressCanvas.setStatus(subject);
		// With no failure screen given, the error Alert itself is stored in failureDisplayable
		// without going through setFailure.
		if (failureDisplayable == null) {
			progressCanvas.failureDisplayable = new Alert("Error", errorText, null,
				AlertType.ERROR);
		} else {
			progressCanvas.nextDisplayable = failureDisplayable;
			progressCanvas.setFailure(new Alert("Error", errorText, null,
					AlertType.ERROR), failureDisplayable);
		}
		TaskRunnable task = new TaskRunnable();
		task.setTask(action);
		progressCanvas.task = task;
		display.setCurrent(progressCanvas);
	}
}
