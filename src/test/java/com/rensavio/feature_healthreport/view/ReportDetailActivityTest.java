package com.rensavio.feature_healthreport.view;

import com.rensavio.host.Host;
import com.rensavio.host.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The report screen opened from the example card of the health tab: the share dialog as
 * written (only Cancel), and the rule for the example (sample card): its day and month reports
 * come from the app's own example data, without date controls.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportDetailActivityTest {

    private static Host exampleReport(String phone) throws Exception {
        Host host = Session.mainScreen();
        Session.signUpAndLogIn(host, phone);
        host.tap("llHealthy");
        host.waitMs(500);
        host.tap("ivExample");
        host.waitMs(500);
        return host;
    }

    @Test
    public void theShareDialogOpensFromTheMenuAndCancels() throws Exception {
        Host host = exampleReport("13900001101");
        host.tap("ivMenu");
        assertTrue(host.screen().contains("== dialog: ShareDialog"));
        assertTrue(host.screen().contains("tvTip AppCompatTextView \"Share the report\""));
        host.tap("tvCancel");
        assertFalse(host.screen().contains("ShareDialog"));
        assertEquals(ReportDetailActivity.class, host.current().getClass());
    }

    @Test
    public void theExampleCardOpensTheExampleDayAndMonthReports() throws Exception {
        Host host = exampleReport("13900001102");
        String day = host.screen();
        assertTrue(day.contains("tvScore AppCompatTextView \"82\""));
        assertTrue(day.contains("tvGotoBedTime AppCompatTextView \"21:00\""));
        assertTrue(day.contains("tvDeepSleepTime AppCompatTextView \"2h20m\""));
        assertFalse(day.contains("llSelectDate"));

        host.tap("rbMonthReport");
        host.waitMs(300);
        String month = host.screen();
        assertTrue(month.contains("tvScore AppCompatTextView \"80\""));
        assertFalse(month.contains("llSelectDate"));
    }
}
