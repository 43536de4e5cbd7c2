/*
 * Stand-in for the JSR-75 PIM API: the PIMList interface, reduced to items().
 */
package javax.microedition.pim;

import java.util.Enumeration;

/**
 * A list of PIM items.
 */
public interface PIMList {
	/**
	 * Returns all the items of the list.
	 *
	 * @throws PIMException if the items cannot be read
	 */
	Enumeration items() throws PIMException;
}
