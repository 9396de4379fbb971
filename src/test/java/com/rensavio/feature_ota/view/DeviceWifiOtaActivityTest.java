package com.rensavio.feature_ota.view;

import android.widget.ProgressBar;

import com.google.gson.JsonObject;
import com.rensavio.feature_ota.R;
import com.rensavio.host.Await;
import com.rensavio.host.BackendState;
import com.rensavio.host.Beds;
import com.rensavio.host.Host;
import com.rensavio.host.Session;
import com.rensavio.standin.bed.Bed;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The firmware upgrade over Wi-Fi from the bed's settings card: the page leaves Bluetooth so
 * the remote goes on over the cloud, shows the bed's version and the newer one, and on Upgrade
 * follows the progress the bed reports over the push WebSocket to its end; opened again, the bed
 * runs the new version and there is nothing newer.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceWifiOtaActivityTest {

    private Bed bed;

    @After
    public void takeTheBedAway() {
        Beds.remove(bed);
    }

    @Test
    public void upgradesTheBedOverWifiWithProgress() throws Exception {
        Host host = Session.mainScreen();
        Session.signUpAndLogIn(host, "13720110014");
        bed = Beds.place("A4:C1:38:F1:14:01", "D102");
        Beds.add(host, bed, "Main bed", "sleepwell");
        host.tap("Main bed");
        Beds.awaitGone(host, "clEnableArea", 8000);
        host.tap("ivMenu");
        host.tap("Firmware upgrade");
        Await.screen(host, DeviceWifiOtaActivity.class);
        Await.text(host, "tv_newest_version AppCompatTextView \"New version:1.1.0\"");
        assertTrue(host.screen().contains("tv_current_version AppCompatTextView \"Current version:1.0.3\""));

        host.tap("tvConfirm");
        Beds.await(host, "tv_current_version AppCompatTextView \"Upgrade done\"", 10000);
        assertTrue(host.screen().contains("1.1.0"));
        // The bar went as far as the pushed progress took it (the tap may run its animation through).
        assertEquals(100, ((ProgressBar) host.current().findViewById(R.id.progress)).getProgress());
        JsonObject installed = BackendState.part("FirmwareApi").getAsJsonObject("installed");
        assertEquals("1.1.0", installed.entrySet().iterator().next().getValue().getAsJsonObject().get("MCU").getAsString());

        host.back();
        host.tap("Firmware upgrade");
        Await.text(host, "tv_current_version AppCompatTextView \"Current version:1.1.0\"");
        assertTrue(host.screen().contains("tv_newest_version AppCompatTextView \"Already the latest version\""));
        assertTrue(!host.screen().contains("tvConfirm"));
    }
}
