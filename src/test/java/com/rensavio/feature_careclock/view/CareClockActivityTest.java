package com.rensavio.feature_careclock.view;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rensavio.host.Await;
import com.rensavio.host.BedRemotes;
import com.rensavio.host.Beds;
import com.rensavio.host.Host;
import com.rensavio.host.Remote;
import com.rensavio.host.Session;
import com.rensavio.lib_storage.api.CareClockDbHelper;
import com.rensavio.lib_storage.api.DeviceInfoHelper;
import com.rensavio.standin.bed.Bed;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * Care clocks from the remote's tile: the first-visit tip, add (time, repeat days), edit,
 * switch off and delete, on the bed and in the app's database, and the card's count; the limit
 * of 10 clocks; a clock set over cloud Wi-Fi.
 */
@RunWith(RobolectricTestRunner.class)
public class CareClockActivityTest {

    private Bed bed;
    private Host host;

    @After
    public void takeTheBedAway() {
        Beds.remove(bed);
        BedRemotes.leave(host);
    }

    @Test
    public void addsEditsSwitchesAndDeletesClocks() throws Exception {
        host = Session.mainScreen();
        bed = Remote.open(host, "13700731201", "A4:C1:38:73:12:01");
        openClocks(true);
        Await.text(host, "No alarm yet");

        // A clock at the wheel's time, on weekdays.
        host.tap("tvAddClock");
        host.drag("hour", 0, -200);
        host.waitMs(1500);
        host.tap("switchBt");
        host.tap("tvDay6");
        host.tap("tvDay7");
        host.tap("tvFinish");
        Await.text(host, "Every weekday");
        String time = ((TextView) host.find("tvClockTime")).getText().toString();
        assertNotEquals("00:00", time);
        String hhmm = time.replace(":", "");
        assertEquals("1" + hhmm + "1111100", alarms());

        // Saturday added to its days; then a second clock, once at 00:00; the first switched off.
        host.tap("tvClockTime");
        assertTrue(host.screen().contains("tvDelete"));
        host.tap("tvDay6");
        host.tap("tvFinish");
        Await.text(host, "Mon Tue Wed Thu Fri Sat");
        host.tap("tvAddClock");
        host.tap("tvFinish");
        Await.text(host, "Once");
        host.tap("switchBt:1");
        Beds.awaitGone(host, "BaseProgressDialog", 5000);
        for (int i = 0; i < 100 && alarms().startsWith("1"); i++) {
            host.waitMs(50);
        }
        assertEquals("0" + hhmm + "1111110" + "100000000000", alarms());
        assertEquals(2, stored());
        host.back();
        Await.text(host, "1 alarm(s) on");

        // No tip the second time; one deleted from its dialog, the other slid aside.
        openClocks(false);
        // The clocks as the bed reads them replace the stored ones (new rows) as the screen opens.
        host.waitMs(500);
        host.tap("tvClockTime:1");
        host.tap("tvDelete");
        Beds.awaitGone(host, "Mon Tue", 5000);
        assertEquals("100000000000", alarms());
        host.drag("left_delete", -300, 0);
        host.tap("Delete");
        Await.text(host, "No alarm yet");
        assertEquals("", alarms());
        assertEquals(0, stored());
        host.back();
        Await.text(host, "\"Close\"");
    }

    @Test
    public void refusesAnEleventhClock() throws Exception {
        host = Session.mainScreen();
        bed = Remote.open(host, "13700731202", "A4:C1:38:73:12:02");
        openClocks(true);
        for (int i = 1; i <= 10; i++) {
            int n = i;
            host.tap("tvAddClock");
            host.tap("tvFinish");
            host.waitUntil(() -> alarms().length() == 12 * n, 3000);
            // The button takes one tap in 800 ms.
            host.waitMs(800);
        }
        assertEquals(10, stored());
        assertTrue(host.screen(), host.screen().contains("tvAddClock AppCompatTextView \"Add alarm\" [disabled]"));

        // One fewer, and the button takes a clock again.
        host.drag("left_delete", -300, 0);
        host.tap("Delete");
        Beds.awaitGone(host, "[disabled]", 5000);
        assertEquals(12 * 9, alarms().length());
    }

    @Test
    public void setsAClockThroughTheCloud() throws Exception {
        host = Session.mainScreen();
        Session.signUpAndLogIn(host, "13700731203");
        bed = BedRemotes.add(host, "A4:C1:38:73:12:03", "D101", "Cloud bed", "sleepwell");
        // Out of Bluetooth range: the remote reaches the bed through the cloud.
        Beds.remove(bed);
        BedRemotes.open(host, "Cloud bed");
        Beds.awaitGone(host, "clEnableArea", 5000);
        openClocks(true);

        host.tap("tvAddClock");
        host.tap("switchBt");
        host.tap("tvFinish");
        Await.text(host, "Every day");
        assertEquals("100001111111", cloudAlarms());
        assertEquals("", alarms());
        assertEquals(1, stored());
        host.back();
        Await.text(host, "1 alarm(s) on");
    }

    /** The AlarmClock the cloud holds for the bed (ThingApi in the backend stand-in's state). */
    private String cloudAlarms() throws Exception {
        try (InputStream in = new URL("https://appapi.example/_state").openStream()) {
            JsonObject things = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("ThingApi").getAsJsonObject("things");
            return things.getAsJsonObject(String.valueOf(DeviceInfoHelper.getDeviceDid(bed.mac)))
                    .get("AlarmClock").getAsString();
        }
    }

    /** The bed's AlarmClock records, 12 characters each. */
    private String alarms() {
        return Remote.setting(bed, "AlarmClock").getAsString();
    }

    /** The clocks the app keeps for the bed in its own database. */
    private int stored() {
        return CareClockDbHelper.queryAll(DeviceInfoHelper.getDeviceDid(bed.mac)).size();
    }

    /** Taps the remote's care-clock tile, through its tip the first time. */
    private void openClocks(boolean first) {
        host.tap("fvClock");
        assertEquals(host.screen(), first, host.screen().contains("dialog: CareClockTipDlg"));
        if (first) {
            host.tap("Got it");
        }
        Await.screen(host, CareClockActivity.class);
    }
}
