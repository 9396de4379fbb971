package com.rensavio.feature_devicemanager.view;

import com.rensavio.host.Beds;
import com.rensavio.host.Host;
import com.rensavio.host.Session;
import com.rensavio.standin.bed.Bed;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The device Wi-Fi page, reached from the bed's settings card "Wi-Fi settings": a bed added
 * without Wi-Fi gets the home Wi-Fi later, through the add screen's network step.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceWifiConfigActivityTest {

    private Bed bed;

    @After
    public void takeTheBedAway() {
        Beds.remove(bed);
    }

    @Test
    public void aBedAddedWithoutWifiGetsTheHomeWifiFromItsSettings() throws Exception {
        Host host = Session.mainScreen();
        Session.signUpAndLogIn(host, "13700730701");
        bed = Beds.place("A4:C1:38:73:00:71", "D102");
        Beds.add(host, bed, "Guest bed", null);
        Beds.await(host, "Offline", 3000);

        host.tap("Guest bed");
        // The remote connects to the bed before its settings are opened.
        Beds.awaitGone(host, "clEnableArea", 8000);
        host.tap("ivMenu");
        host.tap("Wi-Fi settings");
        assertEquals(DeviceWifiConfigActivity.class, host.current().getClass());
        assertTrue(host.screen().contains("etSsid AppCompatEditText \"Rensavio-Home\""));
        host.type("etPwd", "sleepwell");
        host.tap("tvNext");

        // The add screen opens on its network step for the known bed, without Skip.
        assertEquals(AddDeviceActivity.class, host.current().getClass());
        assertFalse(host.screen().contains("tvSkip"));
        host.type("etWifiPsw", "sleepwell");
        host.tap("tvNextForConfig");
        Beds.await(host, "Device added", 15000);
        assertEquals("Rensavio-Home", bed.wifiSsid);
    }
}
