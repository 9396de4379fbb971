package com.rensavio.feature_healthreport.view;

import android.view.View;

import com.rensavio.host.Host;
import com.rensavio.host.Session;
import com.rensavio.host.Sleepers;
import com.rensavio.standin.bed.Bed;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertTrue;

/**
 * The month report and another month picked by the strip and the month dialog; and the month
 * boundary: a night that began on the last evening of a month belongs to the month it ended in.
 */
@RunWith(RobolectricTestRunner.class)
public class MonthReportFragmentTest {

    @After
    public void takeBedsAway() {
        Sleepers.takeBedsAway();
    }

    @Test
    public void aMonthIsPickedAndANightCountsInTheMonthItEnded() throws Exception {
        Host host = Session.mainScreen();
        Bed bed = Sleepers.signUpWithNetworkedBed(host, "13900001401", "A4:C1:38:14:00:01");
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        LocalDate before = first.minusMonths(1).withDayOfMonth(10);
        // From 23:00 on the month before's last day to 07:00 on the 1st.
        assertTrue(bed.sleepNight(first, 8, 0));
        assertTrue(bed.sleepNight(before, 6, 0));
        Sleepers.openOwnReport(host);
        host.tap("rbMonthReport");
        host.waitMs(500);
        assertTrue(host.screen().contains("tvScore AppCompatTextView \"87\""));

        String month = before.getMonth().getDisplayName(TextStyle.SHORT, Locale.ENGLISH);
        List<View> inStrip = Sleepers.all(host, "rlDaySelect", "tvDay", month);
        Sleepers.tap(host, inStrip.get(0));
        host.waitMs(500);
        assertTrue(host.screen().contains("tvScore AppCompatTextView \"68\""));

        host.tap("llSelectDate");
        if (first.getYear() != before.getYear()) {
            host.tap("ivRight");
        }
        String current = first.getMonth().getDisplayName(TextStyle.SHORT, Locale.ENGLISH);
        Sleepers.tap(host, Sleepers.all(host, "gvMonth", "tvDay", current).get(0));
        host.waitMs(500);
        assertTrue(host.screen().contains("tvScore AppCompatTextView \"87\""));
    }
}
