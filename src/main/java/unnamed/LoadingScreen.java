package unnamed;

import javax.microedition.lcdui.Display;

/**
 * Task screen shown while something loads; ProgressCanvas draws it.
 */
public class LoadingScreen extends TaskForm {
	public LoadingScreen(Display display) throws IllegalArgumentException {
		super(display);
	}
}
