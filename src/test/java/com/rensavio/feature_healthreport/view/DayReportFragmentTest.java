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
import java.time.YearMonth;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The day report of the nights a networked bed uploaded, another day picked by the strip and
 * by the calendar; and the rule for a day with no data: the empty state, without the set-up way
 * while the user's bed is networked.
 */
@RunWith(RobolectricTestRunner.class)
public class DayReportFragmentTest {

    @After
    public void takeBedsAway() {
        Sleepers.takeBedsAway();
    }

    @Test
    public void aDayIsPickedByStripAndCalendar() throws Exception {
        Host host = Session.mainScreen();
        Bed bed = Sleepers.signUpWithNetworkedBed(host, "13900001301", "A4:C1:38:13:00:01");
        LocalDate today = LocalDate.now();
        assertTrue(bed.sleepNight(today, 8, 0));
        assertTrue(bed.sleepNight(today.minusDays(1), 6, 0));
        assertTrue(bed.sleepNight(today.minusDays(2), 7, 0));
        Sleepers.openOwnReport(host);
        String report = host.screen();
        assertTrue(report.contains("tvScore AppCompatTextView \"87\""));
        assertTrue(report.contains("tvGotoBedTime AppCompatTextView \"23:00\""));
        assertTrue(report.contains("tvWakeTime AppCompatTextView \"07:00\""));
        assertTrue(report.contains("tvDeepSleepTime AppCompatTextView \"3h20m\""));

        pickInStrip(host, today.minusDays(1));
        assertTrue(host.screen().contains("tvGotoBedTime AppCompatTextView \"01:00\""));
        assertTrue(host.screen().contains("tvScore AppCompatTextView \"68\""));

        LocalDate other = today.minusDays(2);
        host.tap("llSelectDate");
        if (other.getMonthValue() != today.minusDays(1).getMonthValue()) {
            host.tap("ivLeft");
        }
        List<View> cells = Sleepers.all(host, "calendar", "tvTimeDay", String.valueOf(other.getDayOfMonth()));
        // Days of the months around are shown too: the month's own is the later one in the second half.
        Sleepers.tap(host, cells.get(cells.size() > 1 && other.getDayOfMonth() > 15 ? 1 : 0));
        host.waitMs(500);
        assertFalse(host.screen().contains("HealthCalendarDlg"));
        assertTrue(host.screen().contains("tvGotoBedTime AppCompatTextView \"00:00\""));

        pickInStrip(host, today.minusDays(3));
        String empty = host.screen();
        assertTrue(empty.contains("toast: No data for this date"));
        assertFalse(empty.contains("tvScore"));
        assertFalse(empty.contains("tvToConfig"));

        // Back to a month whose days run into a sixth week (cells start on Sunday): its last day
        // shows as well, beside the same number from the previous month's tail.
        host.tap("llSelectDate");
        YearMonth month = YearMonth.from(today.minusDays(3));
        while (month.atDay(1).getDayOfWeek().getValue() % 7 + month.lengthOfMonth() <= 35) {
            month = month.minusMonths(1);
            host.waitMs(850);
            host.tap("ivLeft");
        }
        int last = month.lengthOfMonth();
        int previous = month.minusMonths(1).lengthOfMonth();
        int tailFrom = previous - month.atDay(1).getDayOfWeek().getValue() % 7 + 1;
        int inTail = last >= tailFrom && last <= previous ? 1 : 0;
        assertEquals(inTail + 1, Sleepers.all(host, "calendar", "tvTimeDay", String.valueOf(last)).size());
    }

    private static void pickInStrip(Host host, LocalDate day) {
        Sleepers.tap(host, Sleepers.all(host, "rlDaySelect", "tvDay", String.valueOf(day.getDayOfMonth())).get(0));
        host.waitMs(500);
    }
}
