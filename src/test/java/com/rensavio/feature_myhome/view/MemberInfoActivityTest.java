/*
 * Logs the phone in as admin of its own home and has a second account join that home by QR through
 * the backend. It then opens the member's page, changes the avatar and removes the member. The
 * avatar is checked through the resource id its drawable was created from.
 */
package com.rensavio.feature_myhome.view;

import android.widget.ImageView;
import android.widget.TextView;

import com.rensavio.host.Cloud;
import com.rensavio.host.Host;
import com.rensavio.host.Session;
import com.rensavio.lib_util.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * A member's page seen by the home's admin: its details, a new avatar, and removing it.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberInfoActivityTest {

    @Test
    public void theAdminChangesAMembersAvatarAndRemovesIt() throws Exception {
        Host host = Session.mainScreen();
        Session.signUpAndLogIn(host, "13900001601");
        // The gid stored on the phone by SpUtils is the home the phone is in, so the second
        // account joins the admin's home.
        Cloud.signUp("13900001602").joinByQr(Cloud.app(), SpUtils.getInt("gid"));
        host.tap("tvMyHome");
        host.waitUntil(() -> host.shows("User 1602"), 3000);

        // Taps the ivIcon match selected by ":2". The tvName check confirms this opens the joined
        // member's page.
        host.tap("ivIcon:2");
        host.waitUntil(() -> host.shows("delete_member"), 3000);
        assertEquals("User 1602", ((TextView) host.find("tvName")).getText().toString());
        assertEquals("家庭成员", ((TextView) host.find("tv_status")).getText().toString());
        ImageView look = (ImageView) host.find("iv_look");
        // The avatar starts as the mother head. Choosing the old age group and confirming turns it
        // into the grandma head, which is polled because the change shows asynchronously.
        assertEquals(com.rensavio.lib_commonui.R.mipmap.img_mother_head, shadowOf(look.getDrawable()).getCreatedFromResId());

        host.tap("rv_change_image");
        host.tap("tvOld");
        host.tap("tvConfirm");
        host.waitUntil(() -> shadowOf(look.getDrawable()).getCreatedFromResId()
                == com.rensavio.lib_commonui.R.mipmap.img_grandma_head, 3000);
        assertEquals(com.rensavio.lib_commonui.R.mipmap.img_grandma_head, shadowOf(look.getDrawable()).getCreatedFromResId());

        host.tap("delete_member");
        host.tap("tvOk");
        // Waits for both conditions together: the home page is current and the count reads 1,
        // since the count can lag the change of screen.
        host.waitUntil(() -> host.current() instanceof MyHomeManagerActivity
                && ((TextView) host.find("tv_memberCount")).getText().toString().equals("家庭成员（1）"), 3000);
        assertEquals("Deleted", host.toast());
        assertFalse(host.shows("User 1602"));
    }
}
