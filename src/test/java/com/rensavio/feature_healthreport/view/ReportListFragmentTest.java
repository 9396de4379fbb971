package com.rensavio.feature_healthreport.view;

import com.rensavio.feature_devicemanager.view.AddDeviceActivity;
import com.rensavio.host.Await;
import com.rensavio.host.Beds;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The health tab: each member's card with today's report; and the rule for a member with
 * no networked device: a bed added without Wi-Fi uploads nothing, the card and the empty day
 * report offer to set it up, and that way leads to the add-device flow's Wi-Fi step, after which
 * the bed's nights reach the reports and its card.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportListFragmentTest {

    @After
    public void takeBedsAway() {
        Sleepers.takeBedsAway();
    }

    @Test
    public void theHealthTabShowsTodaysReport() throws Exception {
        Host host = Session.mainScreen();
        Bed bed = Sleepers.signUpWithNetworkedBed(host, "13900001201", "A4:C1:38:12:00:01");
        assertTrue(bed.sleepNight(LocalDate.now(), 8, 0));
        host.tap("llHealthy");
        host.waitMs(500);
        String list = host.screen();
        assertTrue(list.contains("tvName TextView \"User 1201\""));
        assertTrue(list.contains("tvUpdateData TextView \"Updated " + LocalDate.now() + "\""));
        assertTrue(list.contains("tvScore TextView \"Score 87\""));
        assertTrue(list.contains("tvSleepTime TextView \"07h 30m\""));
        assertTrue(list.contains("tvState TextView \"Enough deep sleep\""));
    }

    @Test
    public void aBedWithoutWifiIsSetUpFromTheEmptyReport() throws Exception {
        Host host = Session.mainScreen();
        Session.signUpAndLogIn(host, "13900001202");
        Bed bed = Sleepers.place("A4:C1:38:12:00:02");
        Beds.add(host, bed, "Guest bed", null);
        assertFalse(bed.sleepNight(LocalDate.now(), 8, 0));

        host.tap("llHealthy");
        host.waitMs(500);
        assertTrue(host.screen().contains("tvErrorTip TextView \"No device in this home\""));
        host.tap("tvConfigNetWork");
        assertEquals(AddDeviceActivity.class, host.current().getClass());
        host.back();

        host.tap("tvName");
        host.waitMs(500);
        assertTrue(host.screen().contains("No data for this date"));
        // The empty report's day strip ends on today.
        assertTrue(host.screen().contains("tvDay TextView \"" + LocalDate.now().getDayOfMonth() + "\""));
        host.tap("tvToConfig");
        assertEquals(AddDeviceActivity.class, host.current().getClass());
        host.type("etWifiPsw", "sleepwell");
        host.tap("tvNextForConfig");
        Beds.await(host, "tvFinish", 20000);
        assertTrue(bed.sleepNight(LocalDate.now(), 8, 0));
        // The card, bound before as "no device", now shows the night whole.
        host.tap("tvFinish");
        host.back();
        Await.text(host, "tvSleepTime TextView \"07h 30m\"");
    }
}
