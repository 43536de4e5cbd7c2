/*
 * Tests the contact list that Create Key opens: searching by name prefix, the details form, and
 * refusing a contact that has no phone number. All tests share one loaded list, so each ends with
 * the list shown again.
 */
package pt.rentelor.msm.goldensms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static pt.rentelor.msm.goldensms.PhoneHarness.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.ContactListScreen;
import unnamed.SearchContactForm;

public class ContactListTest {
    private static ContactListScreen contacts;

    @BeforeClass
    public static void openContactListFromCreateKey() throws Exception {
        phone("+351911111111", true,
                "NAME=Dan|TEL=+351944444444",
                "NAME=Ann|TEL=+351955555555",
                "NAME=Carol;Jones|TEL=+351 933 333 333|EMAIL=carol@example.com|ORG=ACME"
                        + "|ADDR=Main St;Lisbon",
                "NAME=Bob|TEL=+351922222222", "NAME=Cid", "TEL=+351966666666");
        start("KeyManagementMidlet", "file:///c/");
        press(keyList(), "Create Key");
        // Loading runs behind a progress screen, so the test waits until all six rows are present.
        contacts = waitFor(ContactListScreen.class, l -> l.size() == 6);
    }

    private static String search(String prefix) throws Exception {
        press(contacts, "Search");
        SearchContactForm form = waitFor(SearchContactForm.class);
        ((TextField) form.get(0)).setString(prefix);
        press(form, "Search");
        waitFor(ContactListScreen.class);
        // Reads the row the search selected once the list is shown again.
        return contacts.getString(contacts.getSelectedIndex());
    }

    @Test
    public void searchSelectsTheFirstNameAtOrAfterThePrefix() throws Exception {
        // Rows are in name order, with the nameless contact first.
        assertEquals("", contacts.getString(0));
        assertEquals("Ann", contacts.getString(1));
        assertEquals("Carol Jones", search("Ca"));
        assertEquals("Bob", search("Bob"));
        // A prefix past every name selects the last row.
        assertEquals("Dan", search("Zed"));
    }

    @Test
    public void viewDetailsShowsTheSelectedContact() throws Exception {
        select(contacts, "Carol Jones");
        press(contacts, "View Details");
        Form details = waitFor(Form.class, f -> "Contact Details".equals(f.getTitle()));
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < details.size(); i++) {
            StringItem item = (StringItem) details.get(i);
            text.append(item.getLabel()).append(item.getText()).append('\n');
        }
        // Each line is an item's label followed by its text. The last three labels carry a spaced
        // colon.
        assertEquals("Name:Carol Jones\nPhone:+351 933 333 333\nE-mail : carol@example.com\n"
                + "Organization : ACME\nAddress : Main St Lisbon\n", text.toString());
        press(details, "Ok");
        waitFor(ContactListScreen.class);
    }

    @Test
    public void aContactWithoutANumberIsRefusedWithAnAlertThatStays() throws Exception {
        select(contacts, "Cid");
        press(contacts, contacts.selectCommand);
        Alert alert = waitForAlert("The contact mobile phone is invalid.");
        // settle lets queued UI calls run, so the next check shows that nothing replaced the alert
        // afterwards.
        settle();
        assertSame(alert, display().getCurrent());
        press(alert, "OK");
        waitFor(ContactListScreen.class);
    }
}
