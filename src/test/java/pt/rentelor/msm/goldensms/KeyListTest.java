/*
 * Shares one started key management MIDlet across its tests. Of four contacts, only Bob and Dan
 * have key files. The tests check that the key list shows just those contacts, and that deleting
 * Dan's key through the menu removes both his out and in files and his row.
 */
package pt.rentelor.msm.goldensms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static pt.rentelor.msm.goldensms.PhoneHarness.*;

import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.impl.ui.CommandManager;

import unnamed.KeyListScreen;

public class KeyListTest {

    @BeforeClass
    public static void startWithKeysForBobAndDan() throws Exception {
        // Alice and Carol have no key files, so both must stay off the list. Bob's name and spaced
        // number check how his row is built: it must read "Bob Smith".
        phone("+351911111111", true,
                "NAME=Alice|TEL=+351911111111",
                "NAME=Bob;Smith|TEL=+351 922 222 222",
                "NAME=Carol|TEL=not a number",
                "NAME=Dan|TEL=+351944444444");
        writeKey("+351922222222");
        writeKey("+351944444444");
        start("KeyManagementMidlet", "file:///c/");
    }

    /**
     * A contact's key is a pair of files named by the number, one under goldensms/out and one
     * under goldensms/in.
     */
    private static void writeKey(String number) throws Exception {
        writeFile("goldensms/out/" + number, new byte[127]);
        writeFile("goldensms/in/" + number, new byte[127]);
    }

    /**
     * Joins the rows in list order into one string such as "[Bob Smith]". It serves both as the
     * value checked and as the assertion's failure message.
     */
    private static String rows(KeyListScreen list) {
        String[] rows = new String[list.size()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = list.getString(i);
        }
        return Arrays.toString(rows);
    }

    @Test
    public void listsOnlyContactsWithAKeyFile() throws Exception {
        // Waits until the list has rows, not merely until a key list is current.
        KeyListScreen list = waitFor(KeyListScreen.class, l -> l.size() > 0);
        assertTrue(rows(list), rows(list).contains("Bob Smith"));
        assertFalse(rows(list), rows(list).contains("Alice"));
        assertFalse(rows(list), rows(list).contains("Carol"));
    }

    @Test
    public void deletingAKeyRemovesBothFilesAndTheRow() throws Exception {
        KeyListScreen list = waitFor(KeyListScreen.class, l -> l.size() > 0);
        select(list, "Dan");
        // As the Menu soft key does; its list then returns to the key list and runs the command.
        CommandManager.getInstance().commandAction(CommandManager.CMD_MENU);
        List menu = waitFor(List.class, l -> "Menu".equals(l.getTitle()));
        select(menu, "Delete key");
        press(menu, "Select");
        Alert confirm = waitForAlert("Are you sure");
        // Letting queued screen changes land first means assertSame proves the confirmation stayed
        // current rather than being replaced.
        settle();
        assertSame(confirm, display().getCurrent());
        press(confirm, "Yes");

        // Waits on the rows rather than the screen type, since a key list can be current while it
        // still shows Dan.
        list = waitFor(KeyListScreen.class, l -> !rows(l).contains("Dan"));
        assertEquals("[Bob Smith]", rows(list));
        assertFalse(file("goldensms/out/+351944444444").exists());
        assertFalse(file("goldensms/in/+351944444444").exists());
        assertTrue(file("goldensms/out/+351922222222").exists());
    }
}
