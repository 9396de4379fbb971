package com.rensavio.feature_usermanager.login.view;

import com.rensavio.feature_usermanager.api.UserManager;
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
 * Password login from the SMS login screen's "Password login"; a wrong password is refused.
 * The protocol is agreed in the dialog the first tap brings, which holds for the second try.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginActivityTest {

    @Test
    public void passwordLoginRefusesAWrongPassword() throws Exception {
        Host host = Session.mainScreen();
        Session.signUpAndLogIn(host, "13900000401");
        Session.logOut(host);

        host.tap("iv_phone");
        host.type("etMobile", "13900000401");
        host.waitMs(300);
        host.type("etWifiPsw", "wrong1234");
        host.tap("tvLogin");
        host.tap("tvOk");
        host.waitMs(300);
        assertTrue(host.screen().contains("toast: 账号或密码错误"));
        assertFalse(UserManager.getInstance().isUserLogin());

        host.type("etWifiPsw", Session.PASSWORD);
        // The button takes one tap in 800 ms (ClickHelper).
        host.waitMs(600);
        host.tap("tvLogin");
        host.waitMs(500);
        assertEquals(RensavioActivity.class, host.current().getClass());
        assertTrue(UserManager.getInstance().isUserLogin());
    }
}
