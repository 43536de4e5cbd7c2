package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas that shows a status text and image while work goes on, then moves the display on to the
 * next screen, after the success alert when one is set.
 */
public class StatusDisplay extends Canvas {
	public Display display;
	public Image image = null;
	public String text = null;
	/**
	 * Screen shown once the work is done; null means nothing follows.
	 */
	public Displayable nextDisplayable = null;
	private Alert successAlert = null;

	public StatusDisplay(Display display) throws IllegalArgumentException {
		if (display == null) {
			throw new IllegalArgumentException("Display parameter cannot be null");
		}
		this.display = display;
	}

	public final void setStatus(String text) {
		this.text = text;
		repaint();
	}

	public final void setImage(Image image) {
		this.image = image;
		repaint();
	}

	public final void setSuccessAlert(Alert successAlert, Displayable nextDisplayable) {
		this.successAlert = successAlert;
		this.nextDisplayable = nextDisplayable;
	}

	/**
	 * Shows the success alert then the next screen, or the next screen alone, or nothing.
	 */
	public final void show() {
		if (this.nextDisplayable == null) {
			return;
		}
		if (this.successAlert != null) {
			this.display.setCurrent(this.successAlert, this.nextDisplayable);
		} else {
			this.display.setCurrent(this.nextDisplayable);
		}
	}

	/**
	 * Shows the alert then the given screen, or the screen alone when there is no alert.
	 */
	public static void showFailure(Display display, Alert failureAlert,
			Displayable failureDisplayable) {
		if (failureAlert != null) {
			display.setCurrent(failureAlert, failureDisplayable);
		} else {
			display.setCurrent(failureDisplayable);
		}
	}

	public void paint(Graphics g) {
		g.setColor(this.display.getColor(Display.COLOR_BACKGROUND));
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(this.display.getColor(Display.COLOR_FOREGROUND));
		if (this.text != null) {
			g.drawString(this.text, getWidth() / 2, getHeight() / 2,
					Graphics.TOP | Graphics.HCENTER);
		}
	}
}
