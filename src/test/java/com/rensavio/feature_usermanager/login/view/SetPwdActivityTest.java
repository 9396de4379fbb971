/*
 * Signs up a new number through Session's helper, then checks the result: the user is logged in,
 * their home is saved both in SpUtils and in the home records, and the profile shows a default
 * name.
 */
package com.rensavio.feature_usermanager.login.view;

import com.rensavio.feature_usermanager.api.UserManager;
import com.rensavio.host.Host;
import com.rensavio.host.Session;
import com.rensavio.lib_storage.api.HomeInfoHelper;
import com.rensavio.lib_util.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Sign up: an unknown number on the SMS login screen, the code from the SMS, a password.
 */
@RunWith(RobolectricTestRunner.class)
public class SetPwdActivityTest {

    @Test
    public void signUpLogsInWithAHomeOfItsOwn() throws Exception {
        Host host = Session.mainScreen();

        Session.signUpAndLogIn(host, "13900000301");

        UserManager user = UserManager.getInstance();
        assertTrue(user.isUserLogin());
        // A new account comes with its own home, whose gid is positive and is also saved under
        // "gid".
        assertTrue(user.getGid() > 0);
        assertEquals(user.getGid(), SpUtils.getInt("gid"));
        assertEquals(1, HomeInfoHelper.getHomeInfoByUid(user.getUid()).size());
        host.tap("llMine");
        // The default display name ends with the number's last four digits, 0301.
        assertTrue(host.screen().contains("User 0301"));
    }
}
