package com.rensavio.feature_devicesetting.view;

import com.rensavio.feature_springbed.view.LocalWifiBedActivity;
import com.rensavio.host.BackendState;
import com.rensavio.host.Host;
import com.rensavio.host.Pumps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * F12, renaming a pump: from the pump screen's pump list (Rename), the new name goes to the
 * backend as the sub-device's name and shows on the pump screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PumpNameModifyActivityTest {

    @Rule
    public final Pumps.Screen pump = new Pumps.Screen();

    @Test
    public void renamesThePump() throws Exception {
        Host host = pump.open("13720110012");
        host.tap("tvPumpName");
        host.tap("Rename");
        assertEquals(PumpNameModifyActivity.class, host.current().getClass());
        host.type("etDeviceName", "Anna's side");
        host.tap("tvUpdate");
        Pumps.until(host, () -> host.current() instanceof LocalWifiBedActivity
                && host.screen().contains("tvPumpName AppCompatTextView \"Anna's side\""), "the new name", 10000);
        assertEquals("Anna's side", BackendState.part("DeviceApi").getAsJsonArray("subDevices").get(0)
                .getAsJsonObject().get("apName").getAsString());
    }
}
