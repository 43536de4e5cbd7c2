/*
 * A list screen that browses the device file system through FileConnection, letting the user enter
 * folders and go up to parents, then accept a drive, file or folder according to the selection
 * mode. currentPath is the state shared by navigation, getSelectedPath and load(): null means the
 * root list, and each entry is resolved by appending its name to it. Commands run on a fresh
 * thread, and any command not handled here goes to the base class.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

/**
 *	List-based sub-dialog for choosing files or folders.
 * 
 */
public final class FolderChooser extends LoadingListScreen
{
	//--------------------------------------------------
	// static def's
	private static final Command openFolderCommand = new Command("Open Folder", Command.SCREEN, 1);
	private static final Command folderUpCommand = new Command("Folder Up", Command.BACK, 2);

	private static final Image	fileIcon   = Alerts.loadImage("/pt/rentelor/msm/goldensms/resources/images/file.png");
	private static final Image	folderIcon = Alerts.loadImage("/pt/rentelor/msm/goldensms/resources/images/folder.png");

	
	//--------------------------------------------------
	// instance fields
	private String		currentPath = null;
	/**
	 * Defaults to 2, matching the title set in the constructor; only setSelectionMode changes it.
	 */
	private int			selectionMode = 2;
	/**
	 * Stays false within this class, so a folder picked in mode 2 is opened rather than rejected.
	 */
	private boolean		requireFile = false;


	//--------------------------------------------------
	// instance methods
	public FolderChooser()
	{ this(null); }

	public FolderChooser(Display display)
	{
		super(display);

		addCommand(folderUpCommand);
		addCommand(openFolderCommand);

		setTitle("Choose a file");

		errorText = "Can't get file list.";
	}


	/**
	 *	Returns the currently selected file/folder, or null, if none
	 *	is selected.
	 */
	public final String getSelectedPath()
	{
		int i = getSelectedIndex();

		return ( i==-1 ? null : (currentPath!=null ? currentPath : "file:///") + getString(i) );
	}


	/**
	 * Set the selection mode for this dialog.
	 *
	 * @param selectionMode
	 *            one of 1 "Choose a drive", 2 "Choose a file", 3 "Choose a folder", 4 "Choose a file or folder"
	 * @throws IllegalArgumentException
	 *             if selectionMode is invalid
	 */
	public final void setSelectionMode(int selectionMode) throws IllegalArgumentException 
	{
		switch (selectionMode)
		{
			case 1:
				setTitle("Choose a drive");
				break;
			case 2:
				setTitle("Choose a file");
				break;
			case 3:
				setTitle("Choose a folder");
				break;
			case 4:
				setTitle("Choose a file or folder");
				break;
			default:
				throw new IllegalArgumentException("Invalid selection mode");
		}
		// Stored only after the switch, so an invalid mode throws and leaves the previous mode and
		// title unchanged.
		this.selectionMode = selectionMode;
	}


	public static String parentPath(String path)
	{
		if ( path==null )
		{ return null; }
		
		if ( path.endsWith("/") )
		{ path = path.substring(0, path.length()-1); }

		int i = path.lastIndexOf('/');

		return ( i > 8 ? path.substring(0, i+1) : null );
	}


	public static boolean isDirectory(String fileName) throws IOException
	{
		FileConnection fc = (FileConnection) Connector.open(fileName, Connector.READ);
		boolean isDirectory = fc.isDirectory();
		fc.close();
		
		return isDirectory;
	}

	
	/**
	 * The CommandListener for this Screen. 
	 * Handle the OpenFolder, FolderUp and Select commands; 
	 * the accepted selection and everything else are passed on to the base class.
	 */
	public final void commandAction( final Command command, final Displayable displayable )
	{
		// The work runs on a new thread so file connections, which can block or prompt for
		// permission, don't hold up the thread that delivered the command.
		Thread thread = new Thread(new Runnable() {

			public void run() {

				if (command == folderUpCommand)
				{
					currentPath = parentPath(currentPath);
					showLoadingScreen();
					return;
				}
				else if (command == openFolderCommand)
				{
					int i = getSelectedIndex();
					
					if ( i != -1 )
					{
						String path = getSelectedPath();
					
						try
						{
							// A file leaves currentPath unchanged and shows an error alert that
							// returns to this list.
							if ( isDirectory(path) )
							{
								currentPath = path;
								showLoadingScreen();
							}
							else
								Alerts.showAlert(display, "Error", "You have to choose a folder", null, AlertType.ERROR, FolderChooser.this);
						} 
						catch (IOException e)
						{
							LogFactory.getLogger().warning("Can't verify file type : " + path + " \n" + e.toString());
						}
					}
					return;
				}
				else if (command == selectCommand)
				{
					try
					{
						boolean isDirectory = isDirectory( getSelectedPath() );
						
						switch (selectionMode)
						{
						case 2:
							if ( isDirectory )
							{
								if ( requireFile )
								{
									Alerts.showAlert(display, "Error", "You have to choose a file.", null, AlertType.ERROR, FolderChooser.this);
									return;
								}
								else // a folder was selected: open it
								{
									// Re-enters commandAction, which starts another thread to open
									// the folder instead of passing the selection on.
									commandAction(openFolderCommand,displayable);
									return;
								}
							}
							break;
						case 3:
							if ( ! isDirectory )
							{
								Alerts.showAlert(display, "Error", "You have to choose a folder.", null, AlertType.ERROR, FolderChooser.this);
								return;
							}
							break;
						}
					} 
					catch (IOException e)
					{
						// After logging, control falls through to the base class, so the selection
						// is still passed on unchecked.
						LogFactory.getLogger().warning("Can't verify file type : " + getSelectedPath() + " \n" + e.toString());
					}
				}
				// Reached by accepted selections, by modes 1 and 4 which have no type check, and
				// by every command other than the three handled above.
				FolderChooser.super.commandAction(command, displayable);
			}
		});
		
		thread.start();
	}

	
	/**
	 *	Re-populates the list with the files in the current path.
	 */
	public final void load() throws Exception
	{
		try
		{
			Enumeration files;
			
			if ( currentPath == null )
			{
				// List pseudo-root
				currentPath = "file:///";
				files = FileSystemRegistry.listRoots(); 
			}
			else
			{
				FileConnection fc = (FileConnection) Connector.open(currentPath, Connector.READ);
				// Folder names from list() end in /, so currentPath + file is itself a valid
				// folder URL for the next level.
				files = fc.list();
				fc.close();
			}
			
			setTitle(currentPath);
			deleteAll();
			
			while ( files.hasMoreElements() )
			{
				String file = (String) files.nextElement();
				
				Image img;
				
				if ( isDirectory(currentPath + file) )
					img = folderIcon;
				else
					img = fileIcon;
				
				append(file, img);
			}
		}
		catch (IOException e)
		{
			LogFactory.getLogger().warning("Can't get file list for : " + currentPath);
			
			throw e;
		}
	}


	//--------------------------------------------------
	// accessors
	static Command getFolderUpCommand()
	{
		return folderUpCommand;
	}


	static Command getOpenFolderCommand()
	{
		return openFolderCommand;
	}
}
