package com.rensavio.feature_springbed.view;

import com.rensavio.feature_devicesetting.view.DeviceSettingActivity;
import com.rensavio.host.BedRemotes;
import com.rensavio.host.Host;
import com.rensavio.host.Session;
import com.rensavio.standin.bed.Bed;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The electric-bed remote, on a bed added through the add-device screens: the session over
 * BLE, a part moved by the slider (the bed's notifications move the slider and the 3D bed), a
 * preset, the feature tiles and the title-bar menu; and the rules it rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class Bedd1ControlActivityTest {

    private Host host;

    /** Leaves the remote as a user does, which lets go of the bed (the BLE stack is one per app). */
    @After
    public void leave() {
        BedRemotes.leave(host);
    }

    @Test
    public void movesThePartsAndAppliesAPreset() throws Exception {
        host = Session.mainScreen();
        Session.signUpAndLogIn(host, "13900000811");
        Bed bed = BedRemotes.add(host, "A4:C1:38:00:E1:11", "D101", "Bedroom", null);
        BedRemotes.open(host, "Bedroom");
        assertTrue(host.screen().contains("Off bed"));
        // The 3D bed picks through its renderer's surface: at its centre the mattress, no part.
        host.tap("bedControl");

        // The part under the finger (DeviceView's head outline) is the legs' actuator (3).
        host.tap("deviceView");
        host.drag("ivScroll", 0, -150);
        host.waitMs(2500);
        assertTrue(bed.angle[2] > 20);
        assertEquals(0, bed.angle[0]);

        host.tap("Zero G");
        host.waitMs(2500);
        assertArrayEquals(new int[]{20, 4, 30}, bed.angle);

        host.tap("fvSnore");
        assertTrue(host.screen().contains("dialog: SnoreTipDlg"));
        host.back();
        host.tap("ivMenu");
        assertEquals(DeviceSettingActivity.class, host.current().getClass());
        host.back();
    }

    @Test
    public void aResetBedFailsTheSessionAndOffersAReconnect() throws Exception {
        host = Session.mainScreen();
        Session.signUpAndLogIn(host, "13900000812");
        Bed bed = BedRemotes.add(host, "A4:C1:38:00:E1:12", "D102", "Guest bed", null);
        bed.factoryReset();
        BedRemotes.open(host, "Guest bed");
        String screen = host.screen();
        assertTrue(screen, screen.contains("llConnect"));
        assertTrue(screen.contains("Device not connected"));
    }

    @Test
    public void childLockAndSomeoneOnTheBed() throws Exception {
        host = Session.mainScreen();
        Session.signUpAndLogIn(host, "13900000813");
        Bed bed = BedRemotes.add(host, "A4:C1:38:00:E1:13", "D101", "Master", null);
        bed.childLock = 1;
        bed.setOnBed(0, true);
        BedRemotes.open(host, "Master");
        String screen = host.screen();
        assertTrue(screen, screen.contains("ivLock"));
        assertTrue(screen.contains("On bed"));

        // Someone lies on it: the first selection asks first; cancel leaves the bed unselected.
        host.tap("deviceView");
        assertTrue(host.screen().contains("== dialog"));
        host.tap("tvCancel");
        host.tap("deviceView");
        assertTrue(host.screen().contains("== dialog"));
        host.tap("tvOk");
        host.drag("ivScroll", 0, -150);
        host.waitMs(1500);
        // The child lock holds the bed: the write is refused and nothing moves.
        assertEquals(0, bed.angle[2]);
    }
}
