package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Implicit list that fills itself through load() behind a progress screen. Its commands reach
 * its own commandAction; every command a subclass does not keep is forwarded to commandListener.
 */
public abstract class LoadingListScreen extends List implements CommandListener {
	public Display display;
	public String loadingText = "Loading ...";
	public String errorText = "Error loading list.";
	public CommandListener commandListener = null;
	public Command selectCommand = null;

	public LoadingListScreen(Display display) {
		super(null, Choice.IMPLICIT);
		this.display = display;
		// MicroEmulator's Menu queues the return to this list, then calls the listener at once:
		// each command runs after that return, so an alert it shows is not covered.
		super.setCommandListener(new CommandListener() {
			public void commandAction(final Command command, final Displayable displayable) {
				LoadingListScreen.this.display.callSerially(new Runnable() {
					public void run() {
						LoadingListScreen.this.commandAction(command, displayable);
					}
				});
			}
		});
	}

	public void setSelectCommand(Command command) {
		super.setSelectCommand(command);
		this.selectCommand = command;
	}

	public void commandAction(Command command, Displayable displayable) {
		if (this.commandListener != null) {
			this.commandListener.commandAction(command, displayable);
		}
	}

	/**
	 * Runs load() off the UI thread behind a progress screen, then shows this list, or an error
	 * alert that returns to it.
	 */
	public void showLoadingScreen() {
		ProgressCanvas progressCanvas = new ProgressCanvas(this.display);
		progressCanvas.setTitle(getTitle());
		progressCanvas.setStatus(this.loadingText);
		progressCanvas.setSuccessAlert(null, this);
		progressCanvas.setFailure(new Alert("Error", this.errorText, null, AlertType.ERROR), this);
		TaskRunnable task = new TaskRunnable();
		task.setTask(new ThrowingAction() {
			public void execute() throws Exception {
				load();
			}
		});
		progressCanvas.task = task;
		this.display.setCurrent(progressCanvas);
	}

	public abstract void load() throws Exception;
}
