/*
 * Static helpers for MIDP alerts: a modal alert whose single command hands control to an
 * ExitListener, a plain alert that moves on to a given screen, and image loading that yields null
 * on failure. They also provide a two-step flow in which an info alert leads into a FolderChooser,
 * and the folder chosen there is stored through SettingsStore.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStoreException;

/**
 *
 * Features:
 *
 * - shows a warning message with an [Exit] button.
 *
 */
public final class Alerts
{
	// forbid instantiation
	private Alerts() {}

	//--------------------------------------------------
	// static def's
	private static final Command exitCommand = new Command("Exit", Command.EXIT, 0);


	//--------------------------------------------------
	// static methods
	public static void showAlertWithExit(Display display, String title,
			String message, Image image, AlertType type, final ExitListener listener)
	{
		Alert dialog = new Alert(title, message, image, type);
		// Alert.FOREVER keeps the alert up until a command fires, so the Exit command added below
		// is the only way out.
		dialog.setTimeout(Alert.FOREVER);
		dialog.addCommand(exitCommand);
		dialog.setCommandListener( new CommandListener()
		{
			public final void commandAction(Command c, Displayable d)
			{
				if ( getExitCommand().equals(c) )
					listener.exitMIDlet();
			}
		});
		display.setCurrent(dialog);
	}



	public static void showAlert(Display display, String title, String message, Image image,
			AlertType type, Displayable next)
	{ showAlertWithTimeout(display, title, message, image, type, next, Alert.FOREVER); }

	private static void showAlertWithTimeout(Display display, String title,
			String message, Image image, AlertType type, Displayable next, int timeout)
	{
		Alert dialog = new Alert(title, message, image, type);
		dialog.setTimeout(timeout);
		// The two-argument setCurrent shows next once the alert is dismissed; with FOREVER from
		// showAlert that happens only on user action.
		display.setCurrent(dialog, next);
	}


	public static Image loadImage(String file)
	{
		Image tmp;
		
		try { tmp = Image.createImage(file); }
		catch (IOException e)
		{
			// Returning null lets callers such as FolderChooser's static icon fields still
			// initialise when an image resource is missing.
			tmp = null;
			
			LogFactory.getLogger().warning("Can't find image: " + file);
		}

		return tmp;
	}



	public static void showSaveFolderChooser(final Display display, final Displayable next)
	{
		final Alert dialog = new Alert("Configuration", 
				"Please choose the folder where you want to save the application data.",
				null, AlertType.INFO);
		dialog.setTimeout(Alert.FOREVER);
		
		final FolderChooser folderChooser  = new FolderChooser(display);
		
		// 3 = folder selection mode
		folderChooser.setSelectionMode(3);
		folderChooser.setTitle("Create folder in");
		folderChooser.setSelectCommand(new Command("Choose", Command.OK, 1));
		
		  
		final CommandListener listener = new CommandListener()
		{
			public final void commandAction(Command c, Displayable d)
			{
				// One listener serves both screens, so it branches on which displayable fired: any
				// command on the info alert moves on to the chooser.
				if ( d.equals(dialog) )
				{
					display.setCurrent(folderChooser);
					
					folderChooser.showLoadingScreen();
				}
				else if ( d.equals(folderChooser) )
				{
					String filename = folderChooser.getSelectedPath();
					
					LogFactory.getLogger().info("key path = " + filename);
					
					// A null path means nothing was selected; the chooser stays on screen and the
					// command has no effect.
					if ( filename != null )
					{
						try
						{
							SettingsStore.setFileRoot("goldensms", filename);
							// The next screen is shown only after the folder is stored; on
							// RecordStoreException the chooser remains current.
							display.setCurrent(next);
						}
						catch (RecordStoreException exc)
						{
							LogFactory.getLogger().warning(
									"Error saving defintions to the recordstore. " + exc.toString() );
							exc.printStackTrace();
						}
					}
				}
			}
		};
		  
		dialog.setCommandListener(listener);
		folderChooser.commandListener = listener;
		
		display.setCurrent(dialog);
	}


	//--------------------------------------------------
	// accessors
	public static Command getExitCommand()
	{
		return exitCommand;
	}
}
