package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Item;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

/**
 * Asks the user to take a new picture
 * Creates and show a camera interface and then returns 
 * a byte array with the image data to the caller
 * 
 *
 */
public final class PictureForm extends CommandForm
{
	private VideoControl	videoControl = null;
	/**
	 * The camera. It runs while the form lives, to take more pictures, and the midlet closes it when
	 * it is destroyed.
	 */
	public Player			player = null;
	/**
	 * Null until a snapshot succeeds. It stays null if the camera could not be set up.
	 */
	public byte[]			snapshot = null;
	
	
	public PictureForm(Display display, Command actionCommand)
	{
		super(display, "Take Picture", actionCommand);
		
		super.selectingText = "Capturing picture ...";
		super.errorText 	= "Error taking picture.";
		
		// Any setup failure is logged and the camera released. The form then has no video item and
		// videoControl may stay null.
		try
		{
			player = Manager.createPlayer("capture://video");
			
			player.realize();
			
			videoControl = (VideoControl) player
					.getControl("VideoControl");
			
			Item videoItem = (Item) videoControl.initDisplayMode(
					VideoControl.USE_GUI_PRIMITIVE, null);
			
			videoItem.setLayout(Item.LAYOUT_CENTER
						| Item.LAYOUT_NEWLINE_AFTER);
				
			super.append(videoItem);
			
			// full screen mode is not supported on all platforms
			// so we need to verify support within a try catch
			try { videoControl.setDisplayFullScreen(true); }
			catch ( Exception ignore ) {}
			
			videoControl.setVisible(true);
			
			player.start();
		}
		catch (Exception e)
		{
			LogFactory.getLogger().error("Error while trying to create the VideoControl. " + e.toString());
			if ( player != null )
				player.close();
		}
	}
	
	private void takeSnapshot()  throws MediaException
	{
		if ( videoControl != null )
		{
			// Null asks for the platform's default snapshot encoding.
			snapshot = videoControl.getSnapshot(null);
		}
		else
			LogFactory.getLogger().warning("Was not possible to obtain the VideoControl. ");
	}

	public final void performTask()
	{
		try
		{
			takeSnapshot();
			// The listener is told even when no control was available, and snapshot is then
			// unchanged. A failed snapshot skips the listener.
			listener.commandAction(actionCommand, this);
		}
		catch (Exception ex)
		{ LogFactory.getLogger().error("Error while trying to take the picture. " + ex.toString()); }
	}
	
}
