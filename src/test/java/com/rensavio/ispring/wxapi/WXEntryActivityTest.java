package com.rensavio.ispring.wxapi;

import com.rensavio.feature_usermanager.api.UserManager;
import com.rensavio.feature_usermanager.login.view.AidLoginActivity;
import com.rensavio.host.Host;
import com.rensavio.host.Session;
import com.rensavio.host.StandIns;
import com.rensavio.host.WeChat;
import com.rensavio.ispring.view.RensavioActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * WeChat login: the WeChat app hands WXEntryActivity an auth code; a WeChat account seen the
 * first time binds a phone number by SMS code, a bound one logs in at once.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void firstWeChatLoginBindsANumberThenLogsInAtOnce() throws Exception {
        Host host = Session.mainScreen();

        WeChat.answerAuth(host, "wx-auth-701");
        host.waitMs(500);
        assertEquals(AidLoginActivity.class, host.current().getClass());
        assertTrue(host.screen().contains("Bind your phone number"));
        host.type("etMobile", "13900000701");
        host.waitMs(300);
        host.tap("tvGetValidCode");
        host.waitMs(300);
        host.type("viewMobileVerify", StandIns.sms("13900000701"));
        host.waitMs(500);
        assertEquals(RensavioActivity.class, host.current().getClass());
        // Kept to prove that the second login reaches the same account.
        int uid = UserManager.getInstance().getUid();

        Session.logOut(host);
        WeChat.answerAuth(host, "wx-auth-701");
        host.waitMs(500);
        assertEquals(RensavioActivity.class, host.current().getClass());
        assertTrue(UserManager.getInstance().isUserLogin());
        assertEquals(uid, UserManager.getInstance().getUid());
    }
}
