/*
 * Invites by phone number from the home page while the invitee acts through backend calls. An
 * unknown number brings up a notice and keeps tvSave disabled. A signed-up number enables it.
 * Answering AGREE to the invitee's newest message makes the invitee a member, shown on the
 * inviter's page, which is still open.
 */
package com.rensavio.feature_myhome.view;

import android.widget.TextView;

import com.rensavio.host.Cloud;
import com.rensavio.host.Host;
import com.rensavio.host.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Inviting by phone number: a number nobody signed up with is turned away; a known one gets
 * the invitation, and once it accepts it is a member.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneNumActivityTest {

    @Test
    public void invitesAKnownNumber() throws Exception {
        Host host = Session.mainScreen();
        Session.signUpAndLogIn(host, "13900001401");
        Cloud invitee = Cloud.signUp("13900001402");
        host.tap("tvMyHome");
        host.waitUntil(() -> host.shows("tvText"), 3000);
        host.tap("iv_add");
        host.tap("llPhoneNum");
        host.tap("tvSave");

        host.type("etMobile", "13900001499");
        host.waitUntil(() -> host.shows("This user is not registered"), 3000);
        // Save stays disabled while the number is unknown. tvOk closes the notice before the next
        // number is typed.
        assertFalse(host.find("tvSave").isEnabled());
        host.tap("tvOk");

        host.type("etMobile", "13900001402");
        host.waitUntil(() -> host.find("tvSave").isEnabled(), 3000);
        host.tap("tvSave");
        host.waitUntil(() -> host.current() instanceof MyHomeManagerActivity, 3000);
        assertEquals("Invitation sent, waiting for the answer", host.toast());

        // The invitee answers its newest message, the invitation just sent, with AGREE through the
        // message endpoint instead of the UI.
        invitee.data("POST", "/ammessage/app/jpushmes/return",
                "{\"id\":" + invitee.newestMessage() + ",\"mesStatus\":\"AGREE\"}");
        // The inviter's page updates without a tap. A count of 2 is the admin plus the invitee.
        host.waitUntil(() -> host.shows("User 1402"), 3000);
        assertTrue(host.shows("User 1402"));
        assertEquals("家庭成员（2）", ((TextView) host.find("tv_memberCount")).getText().toString());
    }
}
