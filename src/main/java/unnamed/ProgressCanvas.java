package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Progress canvas.
 */
public final class ProgressCanvas extends LoadingScreen {
	
	/**
	 * Wait image.
	 */
	private static final Image WAIT_IMAGE = Alerts.loadImage(
		"/pt/rentelor/msm/goldensms/resources/images/wait.png");
	
	/**
	 * Progress : from 0 to 100.
	 */
	private int percent;
	
	/**
	 * Whether to show progress or not.
	 */
	public boolean showProgress;

	/**
	 * Creates a new progress canvas.
	 *
	 * @param display display.
	 */
	public ProgressCanvas(Display display)
	        throws IllegalArgumentException {
		super(display);
		setImage(WAIT_IMAGE);
		// Progress is hidden until showProgress is set.
		showProgress = false;
		percent = 0;
	}
	
	/**
	 * Sets the progress shown by the gauge.
	 *
	 * @param value progress from 0 to 100.
	 * @throws IllegalArgumentException if value is out of range.
	 */
	public void setPercent(int value) throws IllegalArgumentException {
		// Values outside 0..100 throw, and the previous percentage is kept.
		if (value < 0 || value > 100) {
			throw new IllegalArgumentException(
				"Invalid percentage: " + value);
		}
		percent = value;
		repaint();
	}
	
    /**
     * Updates canvas contents.
     *
     * @param g graphics context.
     */
    /* (non-Javadoc)
     * @see javax.microedition.lcdui.Canvas#paint(javax.microedition.lcdui.Graphics)
     */
    public void paint(Graphics g) {
        /* Clear screen */
		g.setColor(display.getColor(Display.COLOR_BACKGROUND));
		g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
		
		g.setColor(display.getColor(Display.COLOR_FOREGROUND));
		// x is the horizontal center of the clip area.
		int x = g.getClipWidth() / 2 + g.getClipX();

		int iheight = g.getFont().getHeight();
		int imheight = 0;
		if (image != null) {
			imheight = image.getHeight();
		}
		
		/* Center image and text vertically, gauge goes below them */
		int imageY = (g.getClipHeight() - imheight - iheight - 5) / 2
			+ g.getClipY();
		// For example, with a clip height of 200, an image height of 40 and a font height of 16,
		// imageY is 69, textY is 114 and gaugeY is 135.
		int textY = imageY + 5 + imheight;
		int gaugeY = textY + 5 + iheight;
		
		if (image != null) {
	        g.drawImage(image, x, imageY,
	        	Graphics.TOP | Graphics.HCENTER);
		}
        if (text != null) {
	        g.drawString(text, x, textY,
	        	Graphics.TOP | Graphics.HCENTER);
		}

		if (showProgress) {
			// The gauge spans the clip width minus 10 px. A clip of 240 px at 50% gives a width of
			// 115.
			int gaugeWidth = (g.getClipWidth() - 10) * percent / 100;
			/* dark blue gauge */
			g.setColor(0x000080);
			// The gauge is a 10 px high bar starting 5 px from the left edge.
			g.fillRect(5, gaugeY, gaugeWidth, 10);
		}

    }

}
