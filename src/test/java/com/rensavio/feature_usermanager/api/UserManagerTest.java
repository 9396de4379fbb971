/*
 * Signs up through the screens, then checks that the profile, the single home and the WebSocket
 * token were all stored. It then moves the clock past the token's lifetime, so that the next
 * screen the app loads sends the user back to login and clears the saved session.
 */
package com.rensavio.feature_usermanager.api;

import com.rensavio.feature_usermanager.login.view.AidLoginActivity;
import com.rensavio.host.Await;
import com.rensavio.host.Host;
import com.rensavio.host.Session;
import com.rensavio.host.StandIns;
import com.rensavio.lib_storage.api.HomeInfoHelper;
import com.rensavio.lib_storage.api.UserInfoHelper;
import com.rensavio.lib_util.SpUtils;
import com.rensavio.lib_websocket.api.AidWebSoctetHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Session upkeep: after login the user's profile, the home's members and the WebSocket token
 * are fetched; a token the backend no longer knows (code 1100) returns to the login entry.
 */
@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000. The long literal keeps the
     * product in long arithmetic.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Test
    public void sessionIsKeptUntilTheTokenExpires() throws Exception {
        Host host = Session.mainScreen();
        Session.signUpAndLogIn(host, "13900000801");
        UserManager user = UserManager.getInstance();
        assertEquals("13900000801", UserInfoHelper.getUserByUid(user.getUid()).getMobile());
        assertEquals(1, HomeInfoHelper.getHomeInfoByGid(user.getGid()).size());
        assertFalse(AidWebSoctetHelper.getInstance().checkTokenEmpty());
        // A fresh token lasts more than 14 days, so moving the clock 16 days ahead is sure to pass
        // its expiry.
        assertTrue(user.getTokenTime() > System.currentTimeMillis() + 14 * DAY);

        StandIns.moveClock(16 * DAY);
        // Tapping llMine sends a request carrying the expired token, and the reply returns the app
        // to the login entry.
        host.tap("llMine");
        Await.screen(host, AidLoginActivity.class);
        assertFalse(user.isUserLogin());
        // After the forced logout, the saved uid is reset to -1.
        assertEquals(-1, SpUtils.getInt("uid"));
        assertTrue(AidWebSoctetHelper.getInstance().checkTokenEmpty());
    }
}
