/*
 * A Form whose own action command runs performTask on a worker thread behind a wait screen, while
 * any other command is passed on to the listener set through setCommandListener. getTaskForm
 * builds the wait screen once and reuses it. On failure it shows an error alert and then returns
 * to this form.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public abstract class CommandForm extends Form implements CommandListener {
	private Display display;
	public String selectingText;
	public String errorText;
	private TaskForm taskForm;
	public Command actionCommand;
	public CommandListener listener;

	public CommandForm(Display display, String title, Command actionCommand) {
		super(title);
		this.display = display;
		this.actionCommand = actionCommand;
		this.taskForm = null;
		this.selectingText = "Selecting item ..."; 
		this.errorText = "Error selecting item"; 
		addCommand(this.actionCommand);
		// This must go through super, because this class's setCommandListener only stores the
		// outside listener.
		super.setCommandListener(this);
	}

	public final void setCommandListener(CommandListener listener) {
		this.listener = listener;
	}

	public final void commandAction(Command command, Displayable item) {
		if (command == this.actionCommand) {
			showTaskForm();
		} else {
			// With no listener set, any other command causes a NullPointerException.
			this.listener.commandAction(command, item);
		}
	}

	public final TaskForm getTaskForm() {
		// selectingText and errorText are read only here, so changing them after the first call
		// has no effect.
		if (this.taskForm == null) {
			this.taskForm = new ProgressCanvas(this.display);
			this.taskForm.setTitle("Please wait ..."); 
			this.taskForm.setStatus(this.selectingText);
			this.taskForm.nextDisplayable = null;
			this.taskForm.setFailure(new Alert("Error", this.errorText, null, AlertType.ERROR), this);

			TaskRunnable task = new TaskRunnable();
			task.setTask(new ThrowingAction() {
				public final void execute() throws Exception {
					performTask();
				}
			});
			this.taskForm.task = task;
		}
		return this.taskForm;
	}

	public final void showTaskForm() {
		this.display.setCurrent(getTaskForm());
	}

	public abstract void performTask();
}
