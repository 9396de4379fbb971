/*
 * Drives massage through a simulated bed opened on the remote and checks two things: what the
 * screen shows, and the setting the bed stores, read through Remote.setting. The steps depend on
 * their order. The first-visit tip must be dismissed before tvStart can be tapped, and the card's
 * values are read only after going back from the massage screen.
 */
package com.rensavio.feature_masagar.view;

import com.google.gson.JsonObject;
import com.rensavio.host.Beds;
import com.rensavio.host.Host;
import com.rensavio.host.Remote;
import com.rensavio.host.Session;
import com.rensavio.standin.bed.Bed;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Massage from the remote's tile: its first-visit tip, start, a change of mode while it runs,
 * the card's countdown, mode and strength, and stop.
 */
@RunWith(RobolectricTestRunner.class)
public class MasagarActivityTest {

    private Bed bed;

    @After
    public void takeTheBedAway() {
        // Runs after the test whether it passes or fails, so the placed bed does not linger into
        // later tests.
        Beds.remove(bed);
    }

    @Test
    public void startsWithTheChosenModeShowsTheCountdownAndStops() throws Exception {
        Host host = Session.mainScreen();
        bed = Remote.open(host, "13700731301", "A4:C1:38:73:13:01");
        host.tap("fvMasagar");
        assertTrue(host.screen(), host.screen().contains("dialog: MasagerTipDlg"));
        host.tap("Got it");
        // Waits until the progress dialog that follows the tip's confirmation is gone, so the
        // start tap does not land on it.
        Beds.awaitGone(host, "BaseProgressDialog", 5000);
        host.tap("tvStart");
        Beds.await(host, "Massage is running", 5000);
        // Lets the massage run for a second, so the mode change is made on a running massage.
        host.waitMs(1000);
        host.tap("ivPulse");
        Beds.awaitGone(host, "BaseProgressDialog", 5000);
        JsonObject massage = Remote.setting(bed, "Massage").getAsJsonObject();
        // Choosing Pulse should leave type 2, vol 1, duration 1 and countdown 10 in the bed's
        // setting. After going back, the card shows the same values as "10", "Pulse" and "Low".
        // Passing the screen as the message prints the whole screen if the type differs.
        assertEquals(host.screen(), 2, massage.get("type").getAsInt());
        assertEquals(1, massage.get("vol").getAsInt());
        assertEquals(1, massage.get("duration").getAsInt());
        assertEquals(10, massage.get("countdown").getAsInt());
        String screen = host.screen();
        assertTrue(screen, screen.contains("tvStart AppCompatCheckBox \"Turn off\" [checked]"));
        assertTrue(screen, screen.contains("ivPulse AppCompatRadioButton \"Pulse\" [checked]"));

        host.back();
        screen = host.screen();
        assertTrue(screen, screen.contains("\"10\""));
        assertTrue(screen, screen.contains("\"Pulse\""));
        assertTrue(screen, screen.contains("\"Low\""));

        // The tip shows on the first visit only; the switch stops the massage.
        host.tap("fvMasagar");
        assertFalse(host.screen().contains("MasagerTipDlg"));
        // The screen reads the running massage from the bed first.
        Beds.await(host, "tvStart AppCompatCheckBox \"Turn off\" [checked]", 5000);
        host.tap("tvStart");
        // Polls the bed's stored setting for up to 5000 ms until the type becomes 0. The next
        // assertion reports the actual value if the wait ran out.
        host.waitUntil(() -> Remote.setting(bed, "Massage").getAsJsonObject().get("type").getAsInt() == 0, 5000);
        assertEquals(0, Remote.setting(bed, "Massage").getAsJsonObject().get("type").getAsInt());
        Beds.await(host, "tvStart AppCompatCheckBox \"Start\" [unchecked]", 5000);
    }
}
