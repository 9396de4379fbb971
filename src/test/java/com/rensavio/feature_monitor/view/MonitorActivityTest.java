package com.rensavio.feature_monitor.view;

import com.rensavio.host.Await;
import com.rensavio.host.Beds;
import com.rensavio.host.Host;
import com.rensavio.host.Remote;
import com.rensavio.host.Session;
import com.rensavio.standin.bed.Bed;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The live sleep monitor from the remote's tile: its first-visit tip, the heart rate and
 * breathing the bed streams for the side someone lies on, and the stream stopped when it closes.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorActivityTest {

    private Bed bed;

    @After
    public void takeTheBedAway() {
        Beds.remove(bed);
    }

    @Test
    public void showsTheLiveValuesOfEachSideAndStopsThemOnClose() throws Exception {
        Host host = Session.mainScreen();
        bed = Remote.open(host, "13700731101", "A4:C1:38:73:11:01");
        host.tap("fvMonitor");
        assertTrue(host.screen(), host.screen().contains("dialog: MonitorTipDlg"));
        host.tap("Got it");
        bed.setOnBed(0, true);
        Await.text(host, "tvOnbed AppCompatTextView \"On bed\"");
        // Each value counts up to the one the bed sent.
        Await.text(host, "tvLeftHeartBeat AppCompatTextView \"62\"");
        String screen = Await.text(host, "tvLeftBreathe AppCompatTextView \"15\"");
        assertTrue(screen, screen.contains("tvRightHeartBeat AppCompatTextView \"--\""));
        assertTrue(Remote.state(bed).get("sleepDataUntil").getAsLong() > System.currentTimeMillis());

        host.back();
        // The stop is written from a pool thread once the screen is gone.
        for (int i = 0; i < 100 && Remote.state(bed).get("sleepDataUntil").getAsLong() > System.currentTimeMillis(); i++) {
            host.waitMs(50);
        }
        assertTrue(Remote.state(bed).get("sleepDataUntil").getAsLong() <= System.currentTimeMillis());
        // The tip shows on the first visit only.
        host.tap("fvMonitor");
        assertFalse(host.screen().contains("MonitorTipDlg"));
        assertTrue(host.current() instanceof MonitorActivity);
    }
}
