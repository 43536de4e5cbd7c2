package unnamed;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 *	Configures itself by reading the MIDlet properties. These
 *	all ought to be specified in the JAD (or maybe also in the
 *	MANIFEST.MF) under "AppProperty_i", for any i=1..n. These
 *	are read in order and never searched for, so no gaps in the
 *	indices are allowed.
 * 
 */
public final class PropertyLoader implements ConfigConsumer
{
	private MIDlet midlet;
	
	public PropertyLoader(MIDlet midlet)
	{
		this.midlet = midlet;
	}
	
	public final void apply(Hashtable settings)
	{
		// Indices are read from 1 upward and the first missing one ends the loop, so a gap hides
		// every later entry.
		int i = 1;
		
		String prop = "AppProperty_" +i;
		String defn = midlet.getAppProperty(prop);
		
		while ( defn != null )
		{
			int iequals;
			// An entry with no '=' is skipped but still uses up its index.
			if ( (iequals = defn.indexOf("=")) != -1 )
			{
				// Split at the first '=', so the value may itself contain '='; a repeated key
				// overwrites the earlier one.
				String key = defn.substring(0,iequals);
				String val = defn.substring(iequals+1,defn.length());
				
				settings.put(key, val);
			}
			
			prop = "AppProperty_" +(++i);
			defn = midlet.getAppProperty(prop);
		}
	}
}
