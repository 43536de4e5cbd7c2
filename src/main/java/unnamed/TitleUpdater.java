package unnamed;

import javax.microedition.lcdui.TextBox;

/**
 * Task that continuously updates the SMS TextBox title with
 * the length and number of segments of the current message.
 */
public final class TitleUpdater implements Runnable {

    /**
     * Text box.
     */
    private TextBox textBox;

    /**
     * Textbox base title.
     */
    private String baseTitle;

    /**
     * Last known text length.
     */
    private int lastLength;

    /**
     * Creates a new title update task.
     *
     * @param textBox text box.
     */
    public TitleUpdater(TextBox textBox) {
        this.textBox = textBox;
        // The base title is captured once. Every later update rebuilds the title from it, so a
        // title set by anyone else is overwritten.
        baseTitle = this.textBox.getTitle();
        lastLength = 0;
    }

    /**
     * Updates the title text until interrupted.
     */
    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public final void run() {
        boolean interrupt = false;
        while (!interrupt) {
            String str = textBox.getString();
            int len = str.length();
            // The title is rewritten only when the length changes. Because lastLength starts at 0,
            // empty text never triggers an update.
            if (len != lastLength) {
                StringBuffer sb = new StringBuffer(baseTitle);
                sb.append(" (").append(len).append(" / ")
                        .append(SmsSender.partCount(len)).append(")");
                textBox.setTitle(sb.toString());
                lastLength = len;
            }
            try {
                // The loop polls every 500 ms and ends only when the thread is interrupted.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                interrupt = true;
            }
        }
    }

}
