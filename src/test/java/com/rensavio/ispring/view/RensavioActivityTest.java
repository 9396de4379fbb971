/*
 * Checks the main screen reached through Session: its three tab labels and the mine tab's user
 * name. It also checks that the health tab sends a logged-out user to AidLoginActivity, and that
 * only a second back press closes the app.
 */
package com.rensavio.ispring.view;

import com.rensavio.feature_usermanager.login.view.AidLoginActivity;
import com.rensavio.host.Host;
import com.rensavio.host.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The main screen: three tabs; health asks a logged-out user to log in; double back exits.
 */
@RunWith(RobolectricTestRunner.class)
public class RensavioActivityTest {

    @Test
    public void tabsLoginForHealthAndDoubleBackExit() throws Exception {
        Host host = Session.mainScreen();
        String screen = host.screen();
        assertTrue(screen.contains("tvHome") && screen.contains("tvHealthy") && screen.contains("tvMine"));

        host.tap("llMine");
        assertTrue(host.screen().contains("tvUserName"));

        host.tap("llHealthy");
        host.waitMs(500);
        assertEquals(AidLoginActivity.class, host.current().getClass());
        // Backs out of the login screens until the main screen is on top again, or stops if no
        // activity is left.
        while (host.current() != null && !(host.current() instanceof RensavioActivity)) {
            host.back();
        }

        // The first back press only leaves the app open; the second one closes it.
        host.back();
        assertFalse(host.isClosed());
        host.back();
        assertTrue(host.isClosed());
    }
}
