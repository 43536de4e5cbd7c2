/*
 * Stand-in for the JSR-75 PIM API: the Contact interface, with the PIMItem read methods put on it
 * directly and only the fields the contacts file can hold.
 */
package javax.microedition.pim;

/**
 * An address book entry. NAME and ADDR are string-array fields, the others string fields.
 */
public interface Contact {
	/** Address, a string array. */
	public static final int ADDR = 100;
	/** E-mail address. */
	public static final int EMAIL = 103;
	/** Name, a string array. */
	public static final int NAME = 106;
	/** Nickname. */
	public static final int NICKNAME = 107;
	/** Organisation. */
	public static final int ORG = 109;
	/** Telephone number. */
	public static final int TEL = 115;
	/** Job title. */
	public static final int TITLE = 116;
	/** Web address. */
	public static final int URL = 118;

	/**
	 * Returns how many values the contact holds for the field, 0 when it lacks it.
	 */
	int countValues(int field);

	/**
	 * Returns value number index of a string field.
	 *
	 * @throws IndexOutOfBoundsException if the field has no such value
	 * @throws IllegalArgumentException if field is a string-array field
	 */
	String getString(int field, int index);

	/**
	 * Returns value number index of a string-array field.
	 *
	 * @throws IndexOutOfBoundsException if the field has no such value
	 * @throws IllegalArgumentException if field is not a string-array field
	 */
	String[] getStringArray(int field, int index);

	/**
	 * Returns the fields this contact has a value for, each once, in file order.
	 */
	int[] getFields();
}
