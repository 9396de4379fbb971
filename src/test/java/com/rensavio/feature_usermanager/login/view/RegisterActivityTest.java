/*
 * Walks through both of RegisterActivity's modes. In forgot-password, a number is entered on
 * password login, then a code, then a new password, and a login confirms the new password. In
 * sign-up, a fresh number goes through the same code and password steps and ends logged in.
 */
package com.rensavio.feature_usermanager.login.view;

import com.rensavio.feature_usermanager.api.UserManager;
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
 * RegisterActivity's two modes, reached from password login: forgot password (a code, then a
 * new password), and the second way to sign up.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Test
    public void forgotPasswordSetsANewOneByCode() throws Exception {
        Host host = Session.mainScreen();
        Session.signUpAndLogIn(host, "13900000501");
        Session.logOut(host);

        // iv_phone switches the SMS login screen to password login.
        host.tap("iv_phone");
        host.type("etMobile", "13900000501");
        host.waitMs(300);
        host.tap("tvForgetPwd");
        host.waitMs(300);
        // tvGetValidCode first sends the code for the number typed on the previous screen.
        host.tap("tvGetValidCode");
        host.waitMs(300);
        host.type("viewMobileVerify", StandIns.sms("13900000501"));
        host.waitMs(300);
        host.type("etPsw", "reset2024");
        host.type("etPsw1", "reset2024");
        // The same button then submits the new password pair.
        host.tap("tvGetValidCode");
        host.waitMs(300);
        // After the reset, the app returns to password login.
        assertEquals(AccountLoginActivity.class, host.current().getClass());
        assertTrue(host.screen().contains("toast: Password reset"));

        // Only the password is typed here; the number is still in the field from before.
        host.type("etWifiPsw", "reset2024");
        host.tap("ivSelect");
        host.tap("tvLogin");
        host.waitMs(500);
        assertEquals(RensavioActivity.class, host.current().getClass());
    }

    @Test
    public void signUpFromPasswordLogin() throws Exception {
        Host host = Session.mainScreen();
        // No one is logged in, and tapping llHealthy leads to the login entry, from which iv_phone
        // opens password login.
        host.tap("llHealthy");
        host.waitMs(300);
        host.tap("iv_phone");
        host.tap("tvRegister");
        host.type("etMobile", "13900000502");
        host.waitMs(300);
        // The terms are ticked before asking for a code.
        host.tap("ivSelect");
        host.tap("tvGetValidCode");
        host.waitMs(300);
        host.type("viewMobileVerify", StandIns.sms("13900000502"));
        host.waitMs(300);
        host.type("etPsw", Session.PASSWORD);
        host.type("etPsw1", Session.PASSWORD);
        host.tap("tvGetValidCode");
        host.waitMs(500);
        // Sign-up logs the user in directly and lands on the main screen without a separate login.
        assertEquals(RensavioActivity.class, host.current().getClass());
        assertTrue(UserManager.getInstance().isUserLogin());
    }
}
