package com.rensavio.feature_controlbedmodel.view;

import com.google.gson.JsonElement;
import com.rensavio.host.Await;
import com.rensavio.host.BackendState;
import com.rensavio.host.BedRemotes;
import com.rensavio.host.Cloud;
import com.rensavio.host.Host;
import com.rensavio.host.Session;
import com.rensavio.lib_storage.api.DeviceInfoHelper;
import com.rensavio.standin.bed.Bed;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.UncheckedIOException;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Bed modes against the backend's state: the list from the remote's "All modes", a mode added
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
        // The new mode goes after the factory ones.
        String list = host.screen();
        assertTrue(list, list.indexOf("\"Zero G\"") < list.indexOf("\"Read\""));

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

    /**
     * Reorder: in edit mode a user's mode held and dragged over the one above changes places in
     * the cloud's list. The mode limit: at eleven modes "add" is refused.
     */
    @Test
    public void reordersModesAndRefusesMoreThanTheLimit() throws Exception {
        host = Session.mainScreen();
        Session.signUpAndLogIn(host, "13900000822");
        BedRemotes.add(host, "A4:C1:38:00:E2:02", "D101", "Full bed", null);
        BedRemotes.open(host, "Full bed");
        // The same account's other phone fills the bed up: two factory modes and nine of its own.
        long did = DeviceInfoHelper.findDeviceByMac("A4:C1:38:00:E2:02").getDid();
        for (int i = 1; i <= 9; i++) {
            Cloud.app().data("POST", "/amelectricbed/app/pattern/addpattern", "{\"did\":" + did + ",\"patternName\":\"M" + i
                    + "\",\"headAngle\":" + i + ",\"waistAngle\":0,\"legAngle\":0,\"sortNum\":" + (i + 2) + ",\"typeLevel\":1,\"iconKey\":\"read\"}");
        }
        host.tap("All modes");
        Await.text(host, "M2");

        host.tap("ivEdit");
        int[] m1 = new int[2];
        int[] m2 = new int[2];
        host.find("M1").getLocationInWindow(m1);
        host.find("M2").getLocationInWindow(m2);
        // A quarter row further than M1 is, so that M2 passes over it.
        host.hold("M2", 800, 0, (m1[1] - m2[1]) * 5 / 4);
        host.waitUntil(() -> sortNum("M2") == 3, 5000);
        assertEquals(3, sortNum("M2"));
        assertEquals(4, sortNum("M1"));
        String screen = host.screen();
        assertTrue(screen, screen.indexOf("\"M2\"") < screen.indexOf("\"M1\""));
        host.tap("tvFinish");

        host.tap("ivAdd");
        Await.text(host, "Too many modes");
        assertEquals(BedModelEditActivity.class, host.current().getClass());
    }

    /** The place of the bed's mode of that name in the cloud's list. */
    private static int sortNum(String name) {
        try {
            for (JsonElement p : BackendState.part("PatternApi").getAsJsonArray("patterns")) {
                if (p.getAsJsonObject().get("patternName").getAsString().equals(name)) {
                    return p.getAsJsonObject().get("sortNum").getAsInt();
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return -1;
    }
}
