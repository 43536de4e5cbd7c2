/*
 * Opens root c/ in the folder chooser, then checks two choices. Selecting a file is refused with
 * an alert and stores nothing. Selecting the keys/ subfolder stores its full URL and moves on to
 * the message text box. It also checks that the stored root can be overwritten afterwards.
 */
package pt.rentelor.msm.goldensms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static pt.rentelor.msm.goldensms.PhoneHarness.*;

import javax.microedition.lcdui.TextBox;

import org.junit.Test;

import unnamed.FolderChooser;
import unnamed.SettingsStore;

public class FolderChooserTest {

    @Test
    public void refusesAFileAndStoresTheSubfolderChosenInsideARoot() throws Exception {
        phone("+351911111111", true);
        // Writing a file inside keys/ creates that directory, so it shows as a folder row;
        // notes.txt gives a file row to refuse.
        writeFile("keys/readme.txt", new byte[1]);
        writeFile("notes.txt", new byte[1]);
        start("MessageMidlet", null);
        press(waitForAlert("choose the folder"), "OK");
        FolderChooser chooser = waitFor(FolderChooser.class, f -> f.size() == 2);
        select(chooser, "c/");
        press(chooser, "Open Folder");
        chooser = waitFor(FolderChooser.class, f -> "file:///c/".equals(f.getTitle()));

        select(chooser, "notes.txt");
        press(chooser, chooser.selectCommand);
        waitForAlert("You have to choose a folder.");
        // The refusal must happen before anything is stored, so the setting is still unset here.
        assertNull(SettingsStore.getFileRoot("goldensms"));

        select(chooser, "keys/");
        press(chooser, chooser.selectCommand);
        waitFor(TextBox.class);
        assertEquals("file:///c/keys/", SettingsStore.getFileRoot("goldensms"));
        SettingsStore.setFileRoot("goldensms", "file:///c/");
        assertEquals("file:///c/", SettingsStore.getFileRoot("goldensms"));
    }
}
