/*
 * Exercises two ways of ending a session through the app's screens. The first logs out and checks
 * the toast, the login flag and the local user record. The second deletes the account from
 * Settings, then checks that the login entry treats the number as unknown.
 */
package com.rensavio.feature_usermanager.api;

import com.rensavio.feature_usermanager.login.view.AidLoginActivity;
import com.rensavio.host.Host;
import com.rensavio.host.Session;
import com.rensavio.lib_storage.api.UserInfoHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * From the settings page: log out; delete the account.
 */
@RunWith(RobolectricTestRunner.class)
public class UserManagerApiTest {

    @Test
    public void logOutEndsTheSession() throws Exception {
        Host host = Session.mainScreen();
        Session.signUpAndLogIn(host, "13900000901");
        // The uid is read while logged in so that the user record stored on the device can be
        // looked up after logout.
        int uid = UserManager.getInstance().getUid();

        Session.logOut(host);
        assertTrue(host.screen().contains("toast: Logged out"));
        assertFalse(UserManager.getInstance().isUserLogin());
        // Logging out removes the stored user record itself, not only the login flag.
        assertNull(UserInfoHelper.getUserByUid(uid));
    }

    @Test
    public void deletedAccountIsForgotten() throws Exception {
        Host host = Session.mainScreen();
        Session.signUpAndLogIn(host, "13900000902");

        host.tap("llMine");
        host.tap("Settings");
        host.tap("tvDeleteAccount");
        host.tap("tvOk");
        // Gives the deletion time to finish and the app time to switch to the login entry.
        host.waitMs(500);
        assertEquals(AidLoginActivity.class, host.current().getClass());
        assertTrue(host.screen().contains("toast: Account deleted"));
        assertFalse(UserManager.getInstance().isUserLogin());

        // Typing the deleted number brings the "not registered" toast, which shows the backend no
        // longer has the account.
        host.type("etMobile", "13900000902");
        host.waitMs(300);
        assertTrue(host.screen().contains("toast: This number is not registered"));
    }
}
