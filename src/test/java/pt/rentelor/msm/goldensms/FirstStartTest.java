package pt.rentelor.msm.goldensms;

import static org.junit.Assert.assertEquals;
import static pt.rentelor.msm.goldensms.PhoneHarness.*;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

import unnamed.FolderChooser;
import unnamed.KeyListScreen;
import unnamed.SettingsStore;

public class FirstStartTest {

    @Test
    public void firstStartAsksForTheFolderStoresItAndShowsTheKeyList() throws Exception {
        phone("+351911111111", true, "NAME=Bob|TEL=+351922222222");
        // A null folder leaves the setting unstored in RMS, which is what makes this a first
        // start.
        start("KeyManagementMidlet", null);
        Alert alert = waitForAlert("choose the folder");
        assertEquals("Configuration", alert.getTitle());
        press(alert, "OK");

        FolderChooser chooser = waitFor(FolderChooser.class, f -> f.size() == 2);
        select(chooser, "c/");
        press(chooser, chooser.selectCommand);

        waitFor(KeyListScreen.class);
        assertEquals("file:///c/", SettingsStore.getFileRoot("goldensms"));
    }
}
