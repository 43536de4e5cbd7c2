/*
 * Stand-in for the JSR-75 PIM API: the ContactList interface, whose items() are Contacts.
 */
package javax.microedition.pim;

/**
 * A list whose items are {@link Contact}s.
 */
public interface ContactList extends PIMList {
}
