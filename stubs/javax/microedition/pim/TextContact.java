/*
 * Stand-in for the JSR-75 PIM API: one contact of the pim.contacts text file.
 */
package javax.microedition.pim;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A read-only contact holding, per field, the values in file order.
 */
final class TextContact implements Contact {
	/** Fields in order of first appearance, as Integers. */
	private final Vector fields = new Vector();
	/** Integer field -> Vector of String (or String[] for array fields). */
	private final Hashtable values = new Hashtable();

	/** Tells whether field holds string arrays rather than strings. */
	static boolean isArrayField(int field) {
		return field == NAME || field == ADDR;
	}

	/** Appends a value (a String, or a String[] for array fields) to a field. */
	void add(int field, Object value) {
		Integer key = new Integer(field);
		Vector list = (Vector) values.get(key);
		if (list == null) {
			list = new Vector();
			values.put(key, list);
			fields.addElement(key);
		}
		list.addElement(value);
	}

	public int countValues(int field) {
		Vector list = (Vector) values.get(new Integer(field));
		return list == null ? 0 : list.size();
	}

	public String getString(int field, int index) {
		if (isArrayField(field)) {
			throw new IllegalArgumentException("Field " + field + " is a string array");
		}
		return (String) value(field, index);
	}

	public String[] getStringArray(int field, int index) {
		if (!isArrayField(field)) {
			throw new IllegalArgumentException("Field " + field + " is not a string array");
		}
		return (String[]) value(field, index);
	}

	public int[] getFields() {
		int[] result = new int[fields.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ((Integer) fields.elementAt(i)).intValue();
		}
		return result;
	}

	/** Returns value number index of field. */
	private Object value(int field, int index) {
		Vector list = (Vector) values.get(new Integer(field));
		if (list == null || index < 0 || index >= list.size()) {
			throw new IndexOutOfBoundsException("Contact has no value " + index + " for field "
					+ field);
		}
		return list.elementAt(index);
	}
}
