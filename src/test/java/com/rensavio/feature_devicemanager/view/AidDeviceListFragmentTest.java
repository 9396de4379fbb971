package com.rensavio.feature_devicemanager.view;

import android.widget.ImageView;

import com.rensavio.feature_devicemanager.R;
import com.rensavio.host.Beds;
import com.rensavio.host.Host;
import com.rensavio.host.Session;
import com.rensavio.standin.bed.Bed;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device list tab: the home's name, the greeting of the hour, the sleep summary (none
 * before any report), the message icon, the home's devices with their state, and pull to refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class AidDeviceListFragmentTest {

    private Bed bed;

    @After
    public void takeTheBedAway() {
        Beds.remove(bed);
    }

    @Test
    public void theHomeItsDevicesAndTheirStateRefreshedByAPull() throws Exception {
        Host host = Session.mainScreen();
        Session.signUpAndLogIn(host, "13700730101");
        String screen = host.screen();
        assertTrue(screen.contains("tvMyHome AppCompatTextView \"User 0101's home\""));
        assertTrue(screen.contains("tvHealthEvalute AppCompatTextView \"" + greeting() + "\""));
        assertFalse(screen.contains("tvScoreValue"));
        ImageView message = (ImageView) host.find("ivMessage");
        assertEquals(R.mipmap.icon_message, shadowOf(message.getDrawable()).getCreatedFromResId());
        assertTrue(screen.contains("No devices yet"));

        bed = Beds.place("A4:C1:38:73:00:11", "D101");
        Beds.add(host, bed, "Our bed", "sleepwell");
        Beds.await(host, "Off bed", 3000);
        assertFalse(host.screen().contains("No devices yet"));

        // Someone lies down; the bed tells the cloud, and a pull shows it.
        bed.setOnBed(0, true);
        host.waitMs(300);
        host.drag("testRefreshLayout", 0, 700);
        Beds.await(host, "On bed", 3000);
        assertTrue(host.screen().contains("tvDeviceName TextView \"Our bed\""));
    }

    /** The greeting AidDeviceListPresenter picks for the time of day. */
    private static String greeting() {
        LocalTime now = LocalTime.now();
        if (now.isBefore(LocalTime.of(5, 0)) || !now.isBefore(LocalTime.of(18, 0))) {
            return "Good evening";
        }
        return now.isBefore(LocalTime.of(11, 0)) ? "Good morning" : now.isBefore(LocalTime.of(14, 0)) ? "Good noon" : "Good afternoon";
    }
}
