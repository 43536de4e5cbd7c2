/*
 * Worker body for TaskForm: runs the task, then shows either the failure screen or the form
 * itself, and clears the form's worker.
 */
package unnamed;

public final class TaskFormRunner implements Runnable {
	private TaskRunnable task;
	private final TaskForm taskForm;

	public TaskFormRunner(TaskForm taskForm, TaskRunnable task) throws IllegalArgumentException {
		super();
		this.taskForm = taskForm;
		if (task == null) {
			throw new IllegalArgumentException("Task parameter cannot be null");
		}
		this.task = task;
	}

	public final void run() {
		try {
			this.task.run();
		} finally {
			// A failed task with no failure screen ends in show, like a successful one.
			if ((this.task.failed()) && (this.taskForm.failureDisplayable != null)) {
				StatusDisplay.showFailure(this.taskForm.display,
						this.taskForm.failureAlert,
						this.taskForm.failureDisplayable);
			} else {
				this.taskForm.show();
			}
			// Cleared last so the next showNotify can start a fresh thread.
			this.taskForm.worker = null;
		}
	}
}
