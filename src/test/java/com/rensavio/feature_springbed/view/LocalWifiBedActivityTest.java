package com.rensavio.feature_springbed.view;

import com.rensavio.feature_devicemanager.view.DeviceScanDeviceActivity;
import com.rensavio.feature_devicesetting.view.PumpNameModifyActivity;
import com.rensavio.host.Await;
import com.rensavio.host.BackendState;
import com.rensavio.host.Host;
import com.rensavio.host.Pumps;
import com.rensavio.ispring.view.RensavioActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The pump screen opened from the device list connects to the pump on the home Wi-Fi (found
 * by mDNS when the pump was added), shows who lies on the bed from the pump, and its pump list
 * renames the pump (the backend's sub-device takes the name), adds the other side's and
 * switches to it.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalWifiBedActivityTest {

    @Rule
    public final Pumps.Screen pump = new Pumps.Screen();

    /**
     * The pump list reads the pumps as stored, so it shows the new name at once; the name above
     * the 3D bed is the screen's own copy of the pump, which the device list's cloud sync may have
     * replaced while the screen opened (then it shows the new name only when the screen opens anew).
     */
    @Test
    public void connectsShowsTheBedRenamesAndAddsPumps() throws Exception {
        Host host = pump.open("13900000702");
        // Someone lies on the pump's bed (its body sensor, read and streamed).
        Pumps.until(host, () -> host.screen().contains("tvInBedStatus AppCompatTextView \"On bed\""), "on bed", 5000);
        host.tap("tvPumpName");
        Pumps.until(host, () -> host.screen().contains("tvConnect TextView \"Connected\" [disabled]"), "the pump list", 5000);

        host.tap("Rename");
        Await.screen(host, PumpNameModifyActivity.class);
        host.type("etDeviceName", "Anna's side");
        host.tap("tvUpdate");
        Pumps.until(host, () -> host.current() instanceof LocalWifiBedActivity, "the name saved", 10000);
        assertEquals("Anna's side", BackendState.part("DeviceApi").getAsJsonArray("subDevices").get(0)
                .getAsJsonObject().get("apName").getAsString());
        host.tap("tvPumpName");
        Pumps.until(host, () -> host.screen().contains("tvPumpName TextView \"Anna's side\""), "the new name listed", 5000);

        host.tap("ivAdd");
        Await.screen(host, DeviceScanDeviceActivity.class);
        assertTrue(host.screen(), host.screen().contains("Press the network button of the right pump"));
        String right = Pumps.ssid(1);
        Pumps.add(host, right);
        assertTrue(host.screen(), host.screen().contains("The right side was added"));
        host.tap("tvFinish");
        Pumps.until(host, () -> host.current() instanceof RensavioActivity && host.screen().contains("tvDeviceName"), "the bed listed", 10000);

        // The pump screen switches to the right pump, whose zones alone its presets set.
        host.tap("tvDeviceName");
        Pumps.until(host, () -> host.current() instanceof LocalWifiBedActivity && !host.screen().contains("clEnableArea"), "connected", 15000);
        host.tap("tvPumpName");
        host.tap("tvConnect:2");
        Pumps.until(host, () -> host.screen().contains("tvPumpName AppCompatTextView \"Right side-AI DREAM\"")
                && !host.screen().contains("clEnableArea"), "the right pump connected", 15000);
        host.tap("Firm");
        Pumps.until(host, () -> Pumps.states().getAsJsonObject(right).getAsJsonObject("preferences").get("manualprofile")
                .toString().equals("[50,50,50,50]"), "the right pump firm", 10000);
        assertEquals("[25,25,25,25]", Pumps.state().getAsJsonObject("preferences").get("manualprofile").toString());
    }

    /** An SSE drop: the pump gone, the screen says so; back, connecting again streams again. */
    @Test
    public void aDroppedStreamShowsNotConnectedAndReconnects() throws Exception {
        Host host = pump.open("13900000703");
        long back = System.currentTimeMillis() + 7000;
        Pumps.drop(7000);
        Pumps.until(host, () -> host.screen().contains("Device not connected"), "the drop seen", 9000);
        host.waitMs(Math.max(0, back + 500 - System.currentTimeMillis()));
        host.tap("tvPumpName");
        host.tap("tvConnect");
        Pumps.until(host, () -> !host.screen().contains("Device not connected"), "connected again", 10000);
    }
}
