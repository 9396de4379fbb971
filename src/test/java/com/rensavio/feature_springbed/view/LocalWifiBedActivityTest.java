package com.rensavio.feature_springbed.view;

import com.rensavio.feature_devicemanager.view.DeviceScanDeviceActivity;
import com.rensavio.feature_devicesetting.view.PumpNameModifyActivity;
import com.rensavio.host.Host;
import com.rensavio.host.Pumps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/**
 * E3: the pump screen opened from the device list connects to the pump on the home Wi-Fi (found
 * by mDNS when the pump was added), shows who lies on the bed from the pump, and its pump list
 * renames the pump and adds the other side's.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalWifiBedActivityTest {

    private Host host;

    /** Leaves the pump screen whatever the outcome, so the pump's stream ends with the test. */
    @After
    public void leave() {
        if (host != null) {
            Pumps.leave(host);
        }
    }

    private static Host opened(String phone) throws Exception {
        Host host = Pumps.added(phone);
        host.tap("tvDeviceName");
        Pumps.until(host, () -> host.current() instanceof LocalWifiBedActivity && !host.screen().contains("clEnableArea"), "connected", 15000);
        return host;
    }

    /** An SSE drop: the pump gone, the screen says so; back, connecting again streams again. */
    @Test
    public void aDroppedStreamShowsNotConnectedAndReconnects() throws Exception {
        host = opened("13900000703");
        long back = System.currentTimeMillis() + 7000;
        Pumps.drop(7000);
        Pumps.until(host, () -> host.screen().contains("Device not connected"), "the drop seen", 9000);
        host.waitMs(Math.max(0, back + 500 - System.currentTimeMillis()));
        host.tap("tvPumpName");
        host.tap("tvConnect");
        Pumps.until(host, () -> !host.screen().contains("Device not connected"), "connected again", 10000);
    }
}
