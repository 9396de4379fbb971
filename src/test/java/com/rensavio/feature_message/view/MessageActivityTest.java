/*
 * Checks message handling between the phone, which acts through its screens, and other accounts
 * that Cloud signs up and drives straight against the backend. start logs the phone in, invite
 * sends an invitation from another account's home, and icon and text read the screen. Pushed
 * messages and joins arrive asynchronously, so the checks poll with waitUntil before asserting.
 */
package com.rensavio.feature_message.view;

import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rensavio.feature_myhome.view.MyHomeManagerActivity;
import com.rensavio.host.Cloud;
import com.rensavio.host.Host;
import com.rensavio.host.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Messages: an invitation pushed to the phone marks the message icon, is read in the list and
 * accepted; a join pushed to the admin's open home page shows at once; a refused invitation joins
 * nothing and the inviter hears of it.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    /**
     * Opens the main screen, signs up and logs in with the given number, and returns the host
     * ready for taps.
     */
    private Host start(String phone) throws Exception {
        Host host = Session.mainScreen();
        Session.signUpAndLogIn(host, phone);
        return host;
    }

    /**
     * Posts an invitation from the inviter's own home (its gid) to the given mobile number with
     * the MALE avatar. The JSON body is built by string concatenation.
     */
    private static void invite(Cloud inviter, String phone) throws Exception {
        inviter.data("POST", "/amusergroup/app/user/group/invite/phonenum",
                "{\"gid\":" + inviter.gid + ",\"userGroupImage\":\"MALE\",\"mobile\":\"" + phone + "\"}");
    }

    /**
     * Returns the resource id the message icon's drawable was created from, read through
     * Robolectric's shadow. This lets the tests tell the unread icon from the plain one without
     * comparing pixels.
     */
    private static int icon(Host host) {
        return shadowOf(((ImageView) host.find("ivMessage")).getDrawable()).getCreatedFromResId();
    }

    private static String text(Host host, String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    @Test
    public void acceptsAPushedInvitation() throws Exception {
        Host host = start("13900001701");
        // The unread marker is the message icon with a point. Asserting it is absent first proves
        // that the later change comes from the push.
        int unread = com.rensavio.feature_devicemanager.R.mipmap.icon_message_with_point;
        assertFalse(icon(host) == unread);
        Cloud inviter = Cloud.signUp("13900001702");
        invite(inviter, "13900001701");
        // The invitation reaches the phone by push, so the icon is polled for up to 3000 ms
        // instead of being checked at once.
        host.waitUntil(() -> icon(host) == unread, 3000);
        assertEquals(unread, icon(host));

        host.tap("ivMessage");
        host.waitUntil(() -> host.shows("accept"), 3000);
        assertEquals("User 1702 invites you to join User 1702's home", text(host, "contentText"));
        assertEquals("Unread", text(host, "tv_callback"));
        host.tap("accept");
        // Accepting changes the row's status from Unread to Accepted, and the refuse button
        // disappears.
        host.waitUntil(() -> text(host, "tv_callback").equals("Accepted"), 3000);
        assertFalse(host.shows("refuse"));
        host.back();
        // After leaving the list, the icon returns to the plain icon_message, because the only
        // unread message has been handled.
        host.waitUntil(() -> icon(host) != unread, 3000);
        assertEquals(com.rensavio.feature_devicemanager.R.mipmap.icon_message, icon(host));

        // On my own home's page, a member who joins meanwhile shows without a tap.
        host.tap("tvMyHome");
        host.waitUntil(() -> host.shows("tvText"), 3000);
        // The backend's home list follows the one stored on the phone.
        host.waitUntil(() -> {
            host.tap("llPop");
            if (host.shows("User 1702's home")) {
                return true;
            }
            host.back();
            return false;
        }, 3000);
        assertTrue(host.shows("User 1702's home"));
        host.back();
        // A third account joins by QR through the backend while the home page stays open. The
        // member count then reaches 2 without any tap.
        Cloud.signUp("13900001703").joinByQr(Cloud.app(), Cloud.app().gid);
        host.waitUntil(() -> host.shows("User 1703"), 3000);
        assertTrue(host.current() instanceof MyHomeManagerActivity);
        assertEquals("家庭成员（2）", text(host, "tv_memberCount"));
    }

    @Test
    public void aRefusedInvitationJoinsNothing() throws Exception {
        Host host = start("13900001711");
        Cloud inviter = Cloud.signUp("13900001712");
        invite(inviter, "13900001711");
        host.tap("ivMessage");
        host.waitUntil(() -> host.shows("refuse"), 3000);
        host.tap("refuse");
        host.waitUntil(() -> text(host, "tv_callback").equals("Refused"), 3000);
        assertFalse(host.shows("accept"));

        // Fetches the inviter's newest message (page 1, size 1) to confirm the refusal came back
        // to it as REFUSE_ADD_MEMBER.
        JsonObject answer = inviter.data("POST", "/ammessage/app/jpushmes/find", "{\"pageNum\":1,\"pageSize\":1}")
                .getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("REFUSE_ADD_MEMBER", answer.get("alertType").getAsString());
        host.back();
        host.tap("tvMyHome");
        host.waitUntil(() -> host.shows("tvText"), 3000);
        // After a short pause the home list is opened once; it must not hold the inviter's home,
        // since refusing joins nothing.
        host.waitMs(500);
        host.tap("llPop");
        assertFalse(host.shows("User 1712's home"));
    }
}
