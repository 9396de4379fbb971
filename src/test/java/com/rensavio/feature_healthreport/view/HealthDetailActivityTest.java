/*
 * Signs up with a networked bed, has it record one eight-hour night ending today, opens the user's
 * own day report and taps its heart-rate card. Then each tab switches the detail to another
 * metric, and the test reads the value shown.
 */
package com.rensavio.feature_healthreport.view;

import com.rensavio.host.Host;
import com.rensavio.host.Session;
import com.rensavio.host.Sleepers;
import com.rensavio.standin.bed.Bed;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A metric's detail from the day report's card, and the other metrics by their tabs. */
@RunWith(RobolectricTestRunner.class)
public class HealthDetailActivityTest {

    /**
     * Removes the beds Sleepers placed, so the next test starts without them.
     */
    @After
    public void takeBedsAway() {
        Sleepers.takeBedsAway();
    }

    @Test
    public void eachMetricShowsItsDetail() throws Exception {
        Host host = Session.mainScreen();
        Bed bed = Sleepers.signUpWithNetworkedBed(host, "13900001501", "A4:C1:38:15:00:01");
        assertTrue(bed.sleepNight(LocalDate.now(), 8, 0));
        Sleepers.openOwnReport(host);
        host.tap("bcvHeartRate");
        assertEquals(HealthDetailActivity.class, host.current().getClass());
        // Each short wait lets the metric's data arrive before the screen text is read.
        host.waitMs(300);
        assertTrue(host.screen().contains("tvValue AppCompatTextView \"61\""));
        assertTrue(host.screen().contains("tvStartTime AppCompatTextView \"23:00\""));
        host.tap("Snoring");
        host.waitMs(300);
        assertTrue(host.screen().contains("tvValue AppCompatTextView \"27\""));
        host.tap("Body movement");
        host.waitMs(300);
        assertTrue(host.screen().contains("tvValue AppCompatTextView \"35\""));
        host.tap("Breathing");
        host.waitMs(300);
        assertTrue(host.screen().contains("tvValue AppCompatTextView \"15\""));
    }
}
