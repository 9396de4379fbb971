package com.rensavio.feature_healthreport.view;

import com.rensavio.host.Cloud;
import com.rensavio.host.Host;
import com.rensavio.host.Session;
import com.rensavio.host.Sleepers;
import com.rensavio.lib_util.SpUtils;
import com.rensavio.standin.bed.Bed;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The daily summary popup on the device tab once a night is reported (first night: nothing to
 * compare with): the night's five values around the chart, the other members' scores, its "don't
 * show again", and its way to the report.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthyReportDialogTest {

    @After
    public void takeBedsAway() {
        Sleepers.takeBedsAway();
    }

    @Test
    public void theDailySummaryPopsUpOnceAndCanBeSwitchedOff() throws Exception {
        // A member to be, with a night on her own bed, signed up on this phone before.
        Host first = Session.mainScreen();
        Bed hers = Sleepers.signUpWithNetworkedBed(first, "13900001702", "A4:C1:38:17:00:02");
        assertTrue(hers.sleepNight(LocalDate.now(), 6, 0));
        Session.logOut(first);
        Host host = Session.mainScreen();
        Bed bed = Sleepers.signUpWithNetworkedBed(host, "13900001701", "A4:C1:38:17:00:01");
        assertTrue(bed.sleepNight(LocalDate.now(), 8, 0));
        Cloud.logIn("13900001702").joinByQr(Cloud.app(), Cloud.app().gid);
        // The home's page lists her: the app knows her from then on.
        host.tap("tvMyHome");
        host.waitUntil(() -> host.shows("User 1702"), 3000);
        host.back();
        host.tap("llHealthy");
        host.tap("llNavigation_home");
        host.waitMs(500);
        String popup = host.screen();
        assertTrue(popup.contains("== dialog: HealthyReportDialog"));
        assertTrue(popup.contains("tvEvaluate2 AppCompatTextView \"Your sleep score is 87\""));
        for (String value : new String[]{"07h 30m", "15", "27", "35", "61"}) {
            assertTrue(value, popup.contains("- TextView \"" + value + "\""));
        }
        assertTrue(popup.contains("tvName TextView \"User 1702\"\n  tvScore TextView \"68\""));

        host.tap("llNotVisible");
        assertFalse(SpUtils.getBoolean("iS_HEALTH_DIALOG_SHOW", true));
        host.tap("tvGetDetail");
        assertEquals(ReportDetailActivity.class, host.current().getClass());
        host.waitMs(300);
        assertTrue(host.screen().contains("tvScore AppCompatTextView \"87\""));
        host.back();
        host.tap("llHealthy");
        host.tap("llNavigation_home");
        host.waitMs(500);
        assertFalse(host.screen().contains("HealthyReportDialog"));
    }
}
