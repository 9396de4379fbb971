/*
 * Records a night with 40 as sleepNight's last argument, opens the day report and its rest row,
 * and checks the nap list's date, time span and length.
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

/** The naps of a day from the day report's rest row. */
@RunWith(RobolectricTestRunner.class)
public class RestListActivityTest {

    @After
    public void takeBedsAway() {
        Sleepers.takeBedsAway();
    }

    @Test
    public void theDaysNapsAreListed() throws Exception {
        Host host = Session.mainScreen();
        Bed bed = Sleepers.signUpWithNetworkedBed(host, "13900001601", "A4:C1:38:16:00:01");
        assertTrue(bed.sleepNight(LocalDate.now(), 8, 40));
        Sleepers.openOwnReport(host);
        host.tap("viewRest");
        assertEquals(RestListActivity.class, host.current().getClass());
        String naps = host.screen();
        assertTrue(naps.contains("tvDate TextView \"" + LocalDate.now() + "\""));
        // The nap starts at 13:00, and its 40 minutes match the last argument to sleepNight, which
        // is 0 in the other report tests.
        assertTrue(naps.contains("tvDuration TextView \"13:00-13:40\""));
        assertTrue(naps.contains("tvSleepTime TextView \"40m\""));
    }
}
