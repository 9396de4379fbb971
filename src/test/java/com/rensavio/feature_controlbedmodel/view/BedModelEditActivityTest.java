package com.rensavio.feature_controlbedmodel.view;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * E2, bed modes against the backend's state: the list from the remote's "All modes", a mode added
 * with the bed moving live and given a name and an icon, modified and tried, then deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class BedModelEditActivityTest {

    private Host host;

    @After
    public void leave() {
        BedRemotes.leave(host);
    }

    @Test
    public void addModifyTryAndDeleteAMode() throws Exception {
        host = Session.mainScreen();
        Session.signUpAndLogIn(host, "13900000821");
        Bed bed = BedRemotes.add(host, "A4:C1:38:00:E2:01", "D101", "Modes bed", null);
        BedRemotes.open(host, "Modes bed");
        host.tap("All modes");
        host.waitMs(500);
        assertEquals(BedModelEditActivity.class, host.current().getClass());
        assertTrue(host.screen().contains("Zero G"));

        host.tap("ivAdd");
        assertEquals(BedModelAddActivity.class, host.current().getClass());
        host.tap("deviceView");
        host.drag("ivScroll", 0, -150);
        host.waitMs(2500);
        assertTrue(bed.angle[2] > 20);
        host.tap("tvNext");
        host.type("etModelName", "Read");
        host.tap("ivIcon");
        assertTrue(host.find("tvCreate").isEnabled());
        host.tap("tvCreate");
        host.waitMs(800);
        assertEquals(BedModelEditActivity.class, host.current().getClass());
        assertTrue(host.screen().contains("Read"));

        // Factory modes take no taps here; the user's own mode opens for changes.
        host.tap("Zero G");
        assertEquals(BedModelEditActivity.class, host.current().getClass());
        host.tap("Read");
        host.waitMs(500);
        assertEquals(DeviceModelModifyActivity.class, host.current().getClass());
        host.type("etModelName", "Sofa");
        host.tap("tvTry");
        host.tap("tvSave");
        host.waitMs(800);
        assertTrue(host.screen().contains("Sofa"));

        host.tap("ivEdit");
        host.tap("Sofa");
        host.tap("tvDelete");
        host.waitMs(300);
        if (host.screen().contains("== dialog")) {
            host.tap("tvOk");
        }
        host.waitMs(800);
        assertFalse(host.screen().contains("Sofa"));
    }
}
