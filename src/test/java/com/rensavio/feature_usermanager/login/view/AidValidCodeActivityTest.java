/*
 * Changes the password while logged in by going from the profile to the code screen. It enters the
 * code that was sent and a new password, then logs out and logs back in with the new password to
 * prove it took effect.
 */
package com.rensavio.feature_usermanager.login.view;

import com.rensavio.feature_devicesetting.view.UserInfoActivity;
import com.rensavio.host.Host;
import com.rensavio.host.Session;
import com.rensavio.host.StandIns;
import com.rensavio.ispring.view.RensavioActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Change password while logged in: the profile's "Change password" card opens the code screen
 * in UPDATE_PSWORD mode, which sends the code itself; then the new password.
 */
@RunWith(RobolectricTestRunner.class)
public class AidValidCodeActivityTest {

    @Test
    public void changePasswordFromTheProfile() throws Exception {
        Host host = Session.mainScreen();
        Session.signUpAndLogIn(host, "13900000601");

        host.tap("llMine");
        // rlUserInfo opens the profile screen that holds the "Change password" card.
        host.tap("rlUserInfo");
        host.waitMs(300);
        host.tap("Change password");
        host.waitMs(300);
        // No "Get code" tap comes first, because the screen has already sent the code that sms
        // reads here.
        host.type("viewMobileVerify", StandIns.sms("13900000601"));
        host.waitMs(300);
        host.type("etPsw", "changed99");
        host.type("etPsw1", "changed99");
        // On the new-password step, tvGetValidCode works as the submit button.
        host.tap("tvGetValidCode");
        host.waitMs(500);
        // Once the change succeeds, the app returns to the profile.
        assertEquals(UserInfoActivity.class, host.current().getClass());
        assertTrue(host.screen().contains("toast: Password changed"));

        host.back();
        Session.logOut(host);
        host.tap("iv_phone");
        host.type("etMobile", "13900000601");
        host.waitMs(300);
        host.type("etWifiPsw", "changed99");
        // Ticks the terms before tvLogin, so no agreement dialog comes up in front of the login.
        host.tap("ivSelect");
        host.tap("tvLogin");
        host.waitMs(500);
        assertEquals(RensavioActivity.class, host.current().getClass());
    }
}
