/*
 * Runs snore prevention end to end in Robolectric: it opens a bed's remote, works the snore tile,
 * and after each step reads the bed's SnoreConf to check what reached the bed. The test and the
 * @After hook share the bed field, and the hook removes that bed from Beds after the run.
 */
package com.rensavio.feature_snoreprevent.view;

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
 * Snore prevention from the remote's tile: its first-visit tip, on, a level, the card, and
 * off only once confirmed (Cancel leaves it on, and the next tap asks again).
 */
@RunWith(RobolectricTestRunner.class)
public class SnorePreventActivityTest {

    private Bed bed;

    @After
    public void takeTheBedAway() {
        Beds.remove(bed);
    }

    @Test
    public void switchesOnChangesLevelAndTurnsOffOnlyOnceConfirmed() throws Exception {
        Host host = Session.mainScreen();
        bed = Remote.open(host, "13700731401", "A4:C1:38:73:14:01");
        host.tap("fvSnore");
        assertTrue(host.screen(), host.screen().contains("dialog: SnoreTipDlg"));
        host.tap("Got it");
        // Waits for the progress dialog to close so that the tvStart tap does not land on it.
        Beds.awaitGone(host, "BaseProgressDialog", 5000);
        host.tap("tvStart");
        Beds.await(host, "Snore prevention is on", 5000);
        // The half-second pause lets the write reach the bed before SnoreConf is read, where "on"
        // is level 1.
        host.waitMs(500);
        assertEquals(1, Remote.setting(bed, "SnoreConf").getAsInt());
        host.tap("ivHigh");
        Beds.awaitGone(host, "BaseProgressDialog", 5000);
        // Tapping ivHigh raises the level from 1 to 3.
        assertEquals(3, Remote.setting(bed, "SnoreConf").getAsInt());
        host.back();
        assertTrue(host.screen(), host.screen().contains("\"High frequency\""));

        host.tap("fvSnore");
        // On the second visit no tip dialog appears, because the tip shows only on the first
        // visit.
        assertFalse(host.screen().contains("TipDlg"));
        // The screen reads the bed's setting anew.
        Beds.await(host, "\"Turn off\"", 5000);
        host.tap("tvStart");
        host.tap("Cancel");
        Beds.awaitGone(host, "BaseProgressDialog", 5000);
        // Cancel must leave the level at 3, not 0.
        assertEquals(3, Remote.setting(bed, "SnoreConf").getAsInt());
        // The button takes one tap in 800 ms.
        host.waitMs(800);
        host.tap("tvStart");
        host.tap("OK");
        Beds.awaitGone(host, "BaseProgressDialog", 5000);
        // Only the confirmed tap clears the level to 0, and the tile then reads "Close".
        assertEquals(0, Remote.setting(bed, "SnoreConf").getAsInt());
        host.back();
        assertTrue(host.screen(), host.screen().contains("\"Close\""));
    }
}
