/*
 * Tests the profile screen through the host. openProfile signs up and opens it, value climbs from
 * a card's title view to its BaseCardView to read the right-hand value, and pick taps a card,
 * drags its wheel, confirms and returns that value. The edit test records each picked value,
 * leaves, reopens the profile and compares; the photo is checked through the stored user's image
 * address. The range test drags far past each end, so the wheels must clamp.
 */
package com.rensavio.feature_devicesetting.view;

import android.view.View;
import android.widget.TextView;

import com.rensavio.feature_devicesetting.R;
import com.rensavio.feature_devicesetting.widget.BaseCardView;
import com.rensavio.feature_usermanager.api.UserManager;
import com.rensavio.host.Await;
import com.rensavio.host.Host;
import com.rensavio.host.Session;
import com.rensavio.lib_storage.api.UserInfoHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The profile: gender, birthday, height and weight from their pickers, a photo from the
 * camera; each kept by the backend and shown again when the profile is opened anew. And the
 * pickers' ranges: a drag past either end stops at 60 to 300 cm and 20 to 300 kg.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    private static Host openProfile(String phone) throws Exception {
        Host host = Session.mainScreen();
        Session.signUpAndLogIn(host, phone);
        host.tap("llMine");
        host.tap("rlUserInfo");
        Await.text(host, "tvRightValue AppCompatTextView \"" + phone + "\"");
        return host;
    }

    /** The value the card with that title shows. */
    private static String value(Host host, String card) {
        View view = host.find(card);
        // The title view must lie inside a BaseCardView, since the loop stops only at one.
        while (!(view instanceof BaseCardView)) {
            view = (View) view.getParent();
        }
        return ((TextView) view.findViewById(R.id.tvRightValue)).getText().toString();
    }

    /** Picks with the wheel of the picker the card opens: a drag by dy, then Done. */
    private static String pick(Host host, String card, String wheel, int dy, String saved) {
        host.tap(card);
        host.drag(wheel, 0, dy);
        // Lets the wheel come to rest after the drag before Done is tapped.
        host.waitMs(1500);
        host.tap("tvFinish");
        Await.text(host, saved);
        return value(host, card);
    }

    @Test
    public void profileEditsAreKept() throws Exception {
        Host host = openProfile("13690009002");

        host.tap("Gender");
        host.tap("Male");
        Await.text(host, "Gender saved");
        String birthday = pick(host, "Birthday", "year", 100, "Birthday saved");
        String height = pick(host, "Height", "wheelPicker", -300, "Height saved");
        String weight = pick(host, "Weight", "wheelPicker", -300, "Weight saved");
        // The birthday must read as year-month-day digits, such as 1999-05-01. A height or weight
        // of just its unit would mean no number was shown.
        assertTrue(birthday, birthday.matches("\\d{4}-\\d{2}-\\d{2}"));
        assertNotEquals("cm", height);
        assertNotEquals("kg", weight);
        host.tap("Profile photo");
        host.tap("Take photo");
        host.photo();
        Await.text(host, "Photo saved");

        host.back();
        host.tap("rlUserInfo");
        Await.text(host, "tvRightValue AppCompatTextView \"Male\"");
        // Each value must equal what pick read before leaving, so it came back when the profile
        // was opened anew.
        assertEquals(birthday, value(host, "Birthday"));
        assertEquals(height, value(host, "Height"));
        assertEquals(weight, value(host, "Weight"));
        String photo = UserInfoHelper.getUserByUid(UserManager.getInstance().getUid()).getUserImg();
        assertTrue(photo, photo.startsWith("https://appapi.example/file/avatar/"));
    }

    @Test
    public void heightAndWeightStayInTheirRanges() throws Exception {
        Host host = openProfile("13690009003");

        // A drag of -12000 goes far past the top, so height must stop at 300cm. Weight then goes
        // to 300kg, and a drag of +12000 takes it past the bottom to 20kg.
        assertEquals("300cm", pick(host, "Height", "wheelPicker", -12000, "Height saved"));
        assertEquals("300kg", pick(host, "Weight", "wheelPicker", -12000, "Weight saved"));
        assertEquals("20kg", pick(host, "Weight", "wheelPicker", 12000, "Weight saved"));
        host.back();
        host.tap("rlUserInfo");
        Await.text(host, "tvRightValue AppCompatTextView \"300cm\"");
        assertEquals("20kg", value(host, "Weight"));
    }
}
