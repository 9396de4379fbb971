/*
 * Tests home management by combining the phone's UI with Cloud accounts that set up homes and
 * memberships on the backend before the page opens. openMyHome waits until the device count and
 * tvText show. openHomeList retries the popup until the named home is listed, and switchTo builds
 * on it and waits until the title shows that home. Each test uses its own phone numbers so
 * accounts and homes from different tests do not meet.
 */
package com.rensavio.feature_myhome.view;

import android.widget.TextView;

import com.rensavio.host.Cloud;
import com.rensavio.host.Host;
import com.rensavio.host.Session;
import com.rensavio.ispring.view.RensavioActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Homes and the rules they rest on: my home (members, devices, switching), creating, renaming,
 * dissolving and leaving a home; what only the admin may do; the member limit; a home deleted
 * meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
public class MyHomeManagerActivityTest {

    private Host start(String phone) throws Exception {
        Host host = Session.mainScreen();
        Session.signUpAndLogIn(host, phone);
        return host;
    }

    private static String text(Host host, String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    /**
     * The page counts as ready only when both the device count label and tvText are shown.
     */
    private static void openMyHome(Host host) {
        host.tap("tvMyHome");
        host.waitUntil(() -> host.shows("家庭设备（") && host.shows("tvText"), 3000);
    }

    /** Opens the home list once it holds that home (the backend's list follows the stored one). */
    private static void openHomeList(Host host, String home) {
        // Each attempt opens the popup. If the home is missing, back closes it so the next attempt
        // starts from the page. It gives up after 3000 ms.
        host.waitUntil(() -> {
            host.tap("llPop");
            if (host.shows(home)) {
                return true;
            }
            host.back();
            return false;
        }, 3000);
    }

    private static void switchTo(Host host, String home) {
        openHomeList(host, home);
        host.tap(home);
        // The switch counts as done once the title reads the chosen home. A 300 ms pause follows
        // before any further taps.
        host.waitUntil(() -> text(host, "home").equals(home), 3000);
        host.waitMs(300);
    }

    @Test
    public void showsMembersAndDevicesAndSwitchesHome() throws Exception {
        Host host = start("13900001101");
        Cloud me = Cloud.app();
        Cloud other = Cloud.signUp("13900001102");
        // Each account joins the other's home, so both homes have two members. The bed bound in my
        // home gives it one device, while the other home has none.
        other.joinByQr(me, me.gid);
        me.joinByQr(other, other.gid);
        // A bed the other member bound in my home.
        other.bindBed(me.gid, "AA:BB:CC:00:11:01", "Our bed");

        openMyHome(host);
        host.waitUntil(() -> host.shows("家庭成员（2）") && host.shows("家庭设备（1）"), 3000);
        assertEquals("User 1101's home", text(host, "home"));
        assertEquals("家庭成员（2）", text(host, "tv_memberCount"));
        assertTrue(host.shows("User 1102"));
        assertEquals("家庭设备（1）", text(host, "tv_deviceCount"));
        assertTrue(host.shows("Our bed"));

        switchTo(host, "User 1102's home");
        host.waitUntil(() -> host.shows("家庭设备（0）"), 3000);
        assertEquals("家庭成员（2）", text(host, "tv_memberCount"));
        assertEquals("家庭设备（0）", text(host, "tv_deviceCount"));
        // In a home the phone does not own, tv_delete reads Leave home.
        assertEquals("Leave home", text(host, "tv_delete"));
    }

    @Test
    public void createsRenamesAndDissolvesAHome() throws Exception {
        Host host = start("13900001111");
        openMyHome(host);
        host.tap("llPop");
        host.tap("add_click_view");
        host.type("etMobile", "Beach house");
        host.tap("tvSave");
        host.waitUntil(() -> host.current() instanceof MyHomeManagerActivity && text(host, "home").equals("Beach house"), 3000);
        assertEquals("Beach house", text(host, "home"));

        host.tap("ivMenu");
        // This name has 30 characters, more than the twenty the screen allows. It is refused with
        // an "Invalid home name" toast and the edit page stays open.
        host.type("etMobile", "A name much longer than twenty");
        host.tap("tvSave");
        host.waitUntil(() -> "Invalid home name".equals(host.toast()), 3000);
        assertEquals("Invalid home name", host.toast());
        assertTrue(host.current() instanceof ModifyFamilyActivity);
        host.waitMs(800);
        host.type("etMobile", "Lake house");
        host.tap("tvSave");
        host.waitUntil(() -> host.current() instanceof MyHomeManagerActivity && text(host, "home").equals("Lake house"), 3000);
        assertEquals("Lake house", text(host, "home"));

        host.tap("tv_delete");
        host.tap("tvOk");
        // After dissolving, the page falls back to the phone's own home, and the dissolved home is
        // gone from the list.
        host.waitUntil(() -> text(host, "home").equals("User 1111's home"), 3000);
        host.tap("llPop");
        assertFalse(host.shows("Lake house"));
    }

    @Test
    public void aMemberLeavesButNeitherRenamesNorRemoves() throws Exception {
        Host host = start("13900001121");
        Cloud admin = Cloud.signUp("13900001122");
        // The phone joins the other account's home as a plain member. There it sees no ivMenu, no
        // delete_member, and a disabled avatar change.
        Cloud.app().joinByQr(admin, admin.gid);
        openMyHome(host);
        switchTo(host, "User 1122's home");
        assertFalse(host.shows("ivMenu"));

        host.tap("ivIcon");
        host.waitUntil(() -> host.shows("tv_status"), 3000);
        assertEquals("User 1122", text(host, "tvName"));
        assertFalse(host.shows("delete_member"));
        assertFalse(host.find("rv_change_image").isEnabled());
        host.back();

        // For a member, tv_delete leaves the home. The page then falls back to the phone's own
        // home, which has one member.
        host.tap("tv_delete");
        host.tap("tvOk");
        host.waitUntil(() -> text(host, "tv_memberCount").equals("家庭成员（1）"), 3000);
        assertEquals("User 1121's home", text(host, "home"));
        host.tap("llPop");
        assertFalse(host.shows("User 1122's home"));
    }

    @Test
    public void aFullHomeTakesNoMoreInvitations() throws Exception {
        Host host = start("13900001131");
        Cloud me = Cloud.app();
        // %02d pads i to two digits, so the nineteen accounts get numbers ending 01 to 19. With
        // the phone they make 20 members, at which point iv_add only toasts "The home is full" and
        // the page stays open.
        for (int i = 1; i < 20; i++) {
            Cloud.signUp(String.format("139000012%02d", i)).joinByQr(me, me.gid);
        }
        openMyHome(host);
        host.waitUntil(() -> host.shows("家庭成员（20）"), 3000);
        assertEquals("家庭成员（20）", text(host, "tv_memberCount"));
        host.tap("iv_add");
        assertEquals("The home is full", host.toast());
        assertTrue(host.current() instanceof MyHomeManagerActivity);
    }

    @Test
    public void aHomeDeletedMeanwhileGivesWayToMyOwn() throws Exception {
        Host host = start("13900001141");
        Cloud admin = Cloud.signUp("13900001142");
        Cloud.app().joinByQr(admin, admin.gid);
        openMyHome(host);
        switchTo(host, "User 1142's home");
        host.back();
        host.waitUntil(() -> host.current() instanceof RensavioActivity, 3000);
        assertEquals("User 1142's home", text(host, "tvMyHome"));

        // The admin creates a second home, then deletes the shared one by its gid. The phone hears
        // nothing until it looks at the current home again.
        admin.data("POST", "/amusergroup/app/group/add", "{\"groupNickName\":\"New place\"}");
        admin.data("POST", "/amusergroup/app/group/del", "{\"gid\":" + admin.gid + ",\"userNickName\":\"User 1142\"}");
        // Back on the device tab, which looks at the current home again.
        host.tap("ivMessage");
        host.back();
        host.waitUntil(() -> text(host, "tvMyHome").equals("User 1141's home"), 3000);
        assertEquals("User 1141's home", text(host, "tvMyHome"));
    }
}
