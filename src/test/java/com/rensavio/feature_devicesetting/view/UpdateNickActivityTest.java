/*
 * Tests the nickname screen reached from the Mine tab's profile, and openNick signs up a new user
 * per phone number so the two tests share no account. One test saves a name and follows it to the
 * profile row and then to the Mine header. The other switches the field between empty and one
 * character and reads the Save button's enabled state each time.
 */
package com.rensavio.feature_devicesetting.view;

import com.rensavio.host.Await;
import com.rensavio.host.Host;
import com.rensavio.host.Session;
import com.rensavio.ispring.view.RensavioActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The nickname: a new one is saved and shown on the Mine tab; an empty one cannot be saved.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateNickActivityTest {

    private static Host openNick(String phone) throws Exception {
        Host host = Session.mainScreen();
        Session.signUpAndLogIn(host, phone);
        host.tap("llMine");
        host.tap("rlUserInfo");
        Await.text(host, "tvRightValue AppCompatTextView \"" + phone + "\"");
        host.tap("Nickname");
        Await.screen(host, UpdateNickActivity.class);
        return host;
    }

    @Test
    public void newNickIsShown() throws Exception {
        Host host = openNick("13690009004");

        host.type("etModelName", "Sleepy Joe");
        host.tap("tvSave");
        Await.text(host, "Updated");
        Await.text(host, "tvRightValue AppCompatTextView \"Sleepy Joe\"");
        host.back();
        Await.screen(host, RensavioActivity.class);
        Await.text(host, "tvUserName AppCompatTextView \"Sleepy Joe\"");
    }

    @Test
    public void emptyNickCannotBeSaved() throws Exception {
        Host host = openNick("13690009005");

        host.type("etModelName", "");
        assertFalse(host.find("tvSave").isEnabled());
        host.type("etModelName", "J");
        assertTrue(host.find("tvSave").isEnabled());
        host.type("etModelName", "");
        assertFalse(host.find("tvSave").isEnabled());
        host.back();
        // Leaving without saving keeps the default name, which is User followed by the phone
        // number's last four digits, as with 9005 here.
        Await.text(host, "tvRightValue AppCompatTextView \"User 9005\"");
    }
}
