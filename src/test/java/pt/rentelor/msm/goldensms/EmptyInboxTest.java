/*
 * Starts the reception MIDlet by hand with no SMS waiting and checks that it answers with an alert
 * saying it starts by itself.
 */
package pt.rentelor.msm.goldensms;

import static pt.rentelor.msm.goldensms.PhoneHarness.*;

import org.junit.Test;

public class EmptyInboxTest {

    @Test
    public void startedByHandWithNoSmsItSaysItStartsByItself() throws Exception {
        phone("+351922222222", true);
        start("ReceptionMidlet", "file:///c/");
        waitForAlert("This application is started automaticly when a sms is received.");
    }
}
