/*
 * Checks SMS-code login from the login entry. Each test first signs up and logs out a number so
 * that a known account exists. It then asks for a code, reads the code that was sent, and tries a
 * deliberately wrong one before the right one.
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * One-click login is not available, so the login entry falls back to the SMS login
 * screen; a code by SMS logs a known number in. Rules: a wrong code, an unknown number.
 */
@RunWith(RobolectricTestRunner.class)
public class AidLoginActivityTest {

    /** Number, then "Get code" (the terms ticked before): opens the code screen. */
    private static void askCode(Host host, String phone) {
        // The number is typed before the tap so that the app checks it first.
        host.type("etMobile", phone);
        // Typing the number starts a check whose result shows on the code screen, as the toast
        // assertion in the second test depends on.
        host.waitMs(300);
        host.tap("tvGetValidCode");
        host.waitMs(300);
        // The code screen opens for every number, whether or not it is registered.
        assertEquals(AidValidCodeActivity.class, host.current().getClass());
    }

    @Test
    public void oneClickFallsBackToSmsLoginWhichRefusesAWrongCode() throws Exception {
        Host host = Session.mainScreen();
        Session.signUpAndLogIn(host, "13900000201");
        int uid = UserManager.getInstance().getUid();
        Session.logOut(host);

        // Ticks the terms box, which askCode expects to be ticked.
        host.tap("ivSelect");
        askCode(host, "13900000201");
        String code = StandIns.sms("13900000201");
        // Picks a code that cannot match the one sent: if the sent code is 000000 it types 000001,
        // otherwise it types 000000.
        host.type("viewMobileVerify", code.equals("000000") ? "000001" : "000000");
        host.waitMs(300);
        assertTrue(host.screen().contains("toast: Wrong verification code"));
        assertFalse(UserManager.getInstance().isUserLogin());

        host.type("viewMobileVerify", code);
        host.waitMs(500);
        assertEquals(RensavioActivity.class, host.current().getClass());
        assertTrue(UserManager.getInstance().isUserLogin());
        // The uid matches the one from before logout, so the code logged into the existing account
        // rather than creating a new one.
        assertEquals(uid, UserManager.getInstance().getUid());
    }

    @Test
    public void anUnknownNumberTurnsToSignUpAndAKnownOneBackToLogin() throws Exception {
        Host host = Session.mainScreen();
        Session.signUpAndLogIn(host, "13900000202");
        Session.logOut(host);

        host.tap("ivSelect");
        askCode(host, "13900000203");
        assertTrue(host.screen().contains("toast: This number is not registered"));
        String code = StandIns.sms("13900000203");
        host.type("viewMobileVerify", code.equals("000000") ? "000001" : "000000");
        host.waitMs(300);
        assertTrue(host.screen().contains("toast: Wrong verification code"));
        host.type("viewMobileVerify", code);
        host.waitMs(300);
        // For an unknown number, the right code leads on to setting a password, which is sign-up.
        assertEquals(SetPwdActivity.class, host.current().getClass());
        host.back();
        // The second back goes from the code screen to the SMS login screen. askCode is then
        // called without ticking again, so this step relies on the tick set earlier.
        host.back();

        askCode(host, "13900000202");
        host.type("viewMobileVerify", StandIns.sms("13900000202"));
        host.waitMs(500);
        assertEquals(RensavioActivity.class, host.current().getClass());
        assertTrue(UserManager.getInstance().isUserLogin());
    }
}
