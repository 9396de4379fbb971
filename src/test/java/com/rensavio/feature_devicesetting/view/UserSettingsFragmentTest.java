package com.rensavio.feature_devicesetting.view;

import android.app.Activity;

import com.rensavio.feature_message.view.MessageActivity;
import com.rensavio.host.Await;
import com.rensavio.host.Host;
import com.rensavio.host.Session;
import com.rensavio.ispring.view.RensavioActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The Mine tab logged in: the header with the nick and the device count, each card of
 * usersettings.json opening its screen, the message icon and the header.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSettingsFragmentTest {

    @Test
    public void mineTabShowsTheUserAndOpensEachCard() throws Exception {
        Host host = Session.mainScreen();
        Session.signUpAndLogIn(host, "13690009001");

        host.tap("llMine");
        Await.text(host, "tvUserName AppCompatTextView \"User 9001\"");
        assertTrue(host.screen().contains("tvDeviceCount AppCompatTextView \"0\""));

        String[] cards = {"Settings", "Service center", "Feedback", "About"};
        Class<?>[] screens = {MySettingsActivity.class, DeviceFaqActivity.class, FeedbackActivity.class, AboutActivity.class};
        for (int i = 0; i < cards.length; i++) {
            host.tap(cards[i]);
            Await.screen(host, screens[i].asSubclass(Activity.class));
            // Its first answers (the feedback types close a progress dialog).
            host.waitMs(500);
            host.back();
            Await.screen(host, RensavioActivity.class);
        }
        host.tap("iv_message");
        Await.screen(host, MessageActivity.class);
        host.back();
        host.tap("rlUserInfo");
        Await.screen(host, UserInfoActivity.class);
        assertEquals(UserInfoActivity.class, host.current().getClass());
    }
}
