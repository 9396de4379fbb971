package com.rensavio.feature_springbed.view;

import com.rensavio.feature_devicemanager.view.AddDeviceActivity;
import com.rensavio.feature_devicesetting.view.DeviceSettingActivity;
import com.rensavio.host.Host;
import com.rensavio.host.Pumps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/**
 * The pump connections, reached from the pump screen's settings (its "Connections" card):
 * the bed's pumps, the one in use connected through the home Wi-Fi; switching opens the add
 * screen for that pump, to give it a network again.
 */
@RunWith(RobolectricTestRunner.class)
public class PumpConnectActivityTest {

    @Rule
    public final Pumps.Screen pump = new Pumps.Screen();

    @Test
    public void listsThePumpConnectedAndSwitchesItsNetwork() throws Exception {
        Host host = pump.open("13900000706");
        host.tap("ivMenu");
        assertTrue(host.current() instanceof DeviceSettingActivity);
        host.tap("Connections");
        assertTrue(host.current() instanceof PumpConnectActivity);
        Pumps.until(host, () -> host.screen().contains("Connected to " + Pumps.HOME_SSID), "the pump listed", 10000);
        assertTrue(host.screen(), host.screen().contains("\"Left side-AI DREAM\""));
        host.tap("tvState");
        assertTrue(host.current() instanceof AddDeviceActivity);
        assertTrue(host.screen(), host.screen().contains("etWifiSsid"));
    }
}
