/*
 * Adds a simulated double bed through the add-device flow, shares one side with a member of the
 * home, then removes the share. The bed's did is read from the share screen's intent the first
 * time it opens. openShare needs that did to reopen the screen through the router, and awaitBed
 * waits until the bed's name shows.
 */
package com.rensavio.feature_sharedevice.view;

import android.view.View;
import android.widget.TextView;

import com.rensavio.host.Beds;
import com.rensavio.host.Cloud;
import com.rensavio.host.Host;
import com.rensavio.host.Session;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.standin.bed.Bed;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Sharing a double bed: the owner gives one side to a member of the home, then takes the
 * share back.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDeviceActivityTest {

    private Bed bed;

    @After
    public void takeTheBedAway() {
        Beds.remove(bed);
    }

    /**
     * The screen loads the bed asynchronously. Its name reading "Our bed" marks it ready.
     */
    private static void awaitBed(Host host) {
        host.waitUntil(() -> ((TextView) host.find("tv_name")).getText().toString().equals("Our bed"), 3000);
    }

    /** Opens this screen again as the add-device flow's last page does (BleAddDevicePresenter.shareBed). */
    private static void openShare(Host host, long did) {
        // Passes DEVICE_PID 1001 and the given did to the route. settle lets the new activity
        // start before the wait on its content.
        Map<String, Object> params = new HashMap<>();
        params.put("DEVICE_PID", 1001);
        params.put("DEVICE_DID", did);
        RouterManager.getInstance().jumpActivity("/sharedevice/Activity/ShareDeviceActivity", params);
        host.settle();
        awaitBed(host);
    }

    /**
     * Resolves the id by name in the view's own package and searches only under the given view.
     * This reads tvName or tvInfo inside one holder rather than the first match on screen.
     */
    private static String text(View view, String id) {
        return ((TextView) view.findViewById(view.getResources().getIdentifier(id, "id", view.getContext().getPackageName())))
                .getText().toString();
    }

    @Test
    public void sharesASideWithAMemberAndTakesItBack() throws Exception {
        Host host = Session.mainScreen();
        Session.signUpAndLogIn(host, "13900001801");
        Cloud me = Cloud.app();
        // A second account joins the phone's home first so there is a member to share with.
        // Opening the home page confirms the member shows before going back.
        Cloud.signUp("13900001802").joinByQr(me, me.gid);
        host.tap("tvMyHome");
        host.waitUntil(() -> host.shows("User 1802"), 3000);
        host.back();

        // The owner adds a double bed, sleeping on both sides, and shares it from the last page.
        bed = Beds.place("A4:C1:38:18:00:01", "D101");
        Beds.scan(host, bed);
        Beds.connect(host, bed);
        // Choosing both sides means the owner sleeps on both. Sharing a side later therefore asks
        // for confirmation.
        host.tap("llSelectBoth");
        host.type("etDeviceName", "Our bed");
        host.tap("tvNext");
        host.tap("tvSkip");
        Beds.await(host, "tvShare", 20000);
        host.tap("tvShare");
        awaitBed(host);
        // Read from the share screen's intent, defaulting to 0 if absent, so the screen can be
        // reopened later.
        long did = host.current().getIntent().getLongExtra("DEVICE_DID", 0);
        assertEquals("User 1801", text(host.find("holder_owner"), "tvName"));
        host.tap("tvShare");
        host.waitUntil(() -> host.shows("User 1802"), 3000);
        host.tap("User 1802");
        host.tap("tvNext");
        // Confirm stays disabled until a side is chosen.
        assertFalse(host.find("tv_confirm_share").isEnabled());
        host.tap("ivSelectRightBed");
        host.tap("tv_confirm_share");
        assertTrue(host.shows("The owner uses both sides. Share anyway?"));
        host.tap("tvOk");
        // Back on the add-device flow's last page.
        host.waitUntil(() -> !(host.current() instanceof ShareDeviceActivity), 3000);
        assertEquals("Right side shared", host.toast());

        openShare(host, did);
        View shared = host.find("holder_share");
        assertEquals("User 1802", text(shared, "tvName"));
        assertEquals("Shared, sleeps on the right", text(shared, "tvInfo"));
        assertEquals("Owner sleeps on the left", text(host.find("holder_owner"), "tvInfo"));
        // Dragging the share's holder 300 px to the left reveals Delete. Tapping it removes the
        // share, and the test waits for the holder to disappear.
        host.drag("holder_share", -300, 0);
        host.tap("Delete");
        host.waitUntil(() -> !host.shows("holder_share"), 3000);
        assertEquals("Deleted", host.toast());
    }
}
