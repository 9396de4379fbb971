package com.rensavio.feature_devicemanager.view;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rensavio.host.Host;
import com.rensavio.host.Pumps;
import com.rensavio.host.Session;
import com.rensavio.ispring.view.RensavioActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Adding a pump: the air mattress chosen, the scan finds the pump's access point and the cloud
 * names its product; connecting joins that access point, registers and binds the pump, gives it
 * the home Wi-Fi and finds it again there by mDNS; the bed is then listed.
 */
@RunWith(RobolectricTestRunner.class)
public class AddPumpTest {

    @Test
    public void scanFindsThePumpWhichIsAddedAndGivenTheHomeWifi() throws Exception {
        Host host = Session.mainScreen();
        Pumps.free();
        Session.signUpAndLogIn(host, "13900000701");
        host.tap("llNavigation_home");
        host.tap("ivAddDevice");
        host.tap("Add device");
        host.tap("Air mattress");
        assertTrue(host.screen().contains("Press the network button of the left pump"));
        host.tap("tvNextStep");
        String ssid = Pumps.ssid(0);
        Pumps.until(host, () -> host.screen().contains("\"" + ssid + "\""), "the pump found", 10000);
        assertTrue(host.screen(), host.screen().contains("Air mattress C004"));

        Pumps.connect(host, ssid);
        assertEquals(Pumps.HOME_SSID, ((TextView) host.find("etWifiSsid")).getText().toString());
        host.type("etWifiPsw", Pumps.HOME_PASSWORD);
        host.tap("tvNextForConfig");
        Pumps.until(host, () -> host.screen().contains("tvFinish"), "the pump added", 12000);
        assertTrue(host.screen().contains("The left side was added"));
        JsonObject wifi = Pumps.state().getAsJsonObject("wifi");
        assertEquals(Pumps.HOME_SSID, wifi.get("ssid").getAsString());
        assertEquals(Pumps.HOME_PASSWORD, wifi.get("password").getAsString());
        assertEquals("indirect", wifi.get("mode").getAsString());

        host.tap("tvFinish");
        Pumps.until(host, () -> host.current() instanceof RensavioActivity && host.screen().contains("tvDeviceName"), "the bed listed", 10000);
        assertTrue(host.screen().contains("\"Smart bed\""));
    }
}
