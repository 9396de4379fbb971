/*
 * Drives the add-bed flow through the UI with the Host helpers, then checks both the bed object
 * and the backend's device record. Each test signs up its own account, places a bed with its own
 * MAC, scans and connects to it; the shared bed field lets the @After hook remove that bed
 * whatever the outcome. One test walks side, name and Wi-Fi to success, one closes the pairing
 * window and expects refusal then success on retry, and one mistypes the Wi-Fi password and
 * expects a bound bed without Wi-Fi.
 */
package com.rensavio.feature_devicemanager.view;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rensavio.host.Beds;
import com.rensavio.host.Host;
import com.rensavio.host.Session;
import com.rensavio.standin.bed.Bed;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Adding a BLE bed (AddDeviceActivity with BleAddDevicePresenter): side and name, the home
 * Wi-Fi, then connect, register, bind and send the Wi-Fi; and the rules it rests on: a bed whose
 * pairing window is closed refuses registration, a wrong Wi-Fi password fails the Wi-Fi step.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceActivityTest {

    /**
     * Set by each test and read by takeTheBedAway, so a bed left by a failing assertion does not
     * stay in range for the next test.
     */
    private Bed bed;

    /**
     * Runs after every test, passed or failed.
     */
    @After
    public void takeTheBedAway() {
        Beds.remove(bed);
    }

    @Test
    public void aBedIsRegisteredBoundAndGivenTheHomeWifi() throws Exception {
        Host host = Session.mainScreen();
        Session.signUpAndLogIn(host, "13700730401");
        // Each test uses its own MAC because cloudDevice returns the first record whose MAC
        // matches.
        bed = Beds.place("A4:C1:38:73:00:41", "D101");
        Beds.scan(host, bed);
        Beds.connect(host, bed);
        assertTrue(host.screen().contains("Both sides"));
        // The right side chosen here comes back as useRange "R" in the backend record below.
        host.tap("ivSelectRightBed");
        host.type("etDeviceName", "Main bed");
        host.tap("tvNext");
        // The phone's own network is offered.
        assertTrue(host.screen().contains("etWifiSsid AppCompatEditText \"Rensavio-Home\""));
        host.type("etWifiPsw", "sleepwell");
        host.tap("tvNextForConfig");
        // The 20 s limit covers the whole chain of connect, register, bind and Wi-Fi.
        Beds.await(host, "Device added", 20000);

        // The name prefix tells whether registration happened: the refused bed in the next test
        // still reads "RV-", and "AI-" only after it succeeds.
        assertTrue(bed.getName().startsWith("AI-"));
        assertEquals("Rensavio-Home", bed.wifiSsid);
        JsonObject device = cloudDevice(bed.mac);
        assertEquals("Main bed", device.get("nickName").getAsString());
        assertEquals("R", device.get("useRange").getAsString());
        assertEquals("Rensavio-Home", device.get("wifiSsid").getAsString());
        host.tap("tvFinish");
        // Finishing returns to the device list, where the new bed shows with its "Off bed" state.
        Beds.await(host, "Off bed", 3000);
        assertTrue(host.screen().contains("tvDeviceName TextView \"Main bed\""));
    }

    @Test
    public void aClosedPairingWindowRefusesRegistrationUntilItOpens() throws Exception {
        Host host = Session.mainScreen();
        Session.signUpAndLogIn(host, "13700730402");
        bed = Beds.place("A4:C1:38:73:00:42", "D102");
        // Closed before scanning, so the scan and connection still work and only registration is
        // refused.
        bed.pairingOpen = false;
        Beds.scan(host, bed);
        Beds.connect(host, bed);
        host.type("etDeviceName", "Guest bed");
        host.tap("tvNext");
        // Skipping the Wi-Fi step means the failure that follows can come only from registration.
        host.tap("tvSkip");
        Beds.await(host, "tvRetry", 10000);

        assertTrue(host.screen().contains("Device check failed"));
        assertTrue(bed.getName().startsWith("RV-"));
        // A bindUid of 0 means no account holds the bed; the wrong-password test expects it
        // non-zero once binding has run.
        assertEquals(0, cloudDevice(bed.mac).get("bindUid").getAsLong());

        // The user presses the bed's pairing button and tries again.
        bed.pairingOpen = true;
        // Retry repeats registration with the name typed earlier, which the backend record then
        // shows.
        host.tap("tvRetry");
        Beds.await(host, "Device added", 15000);
        assertTrue(bed.getName().startsWith("AI-"));
        assertEquals("Guest bed", cloudDevice(bed.mac).get("nickName").getAsString());
    }

    @Test
    public void aWrongWifiPasswordFailsTheWifiStep() throws Exception {
        Host host = Session.mainScreen();
        Session.signUpAndLogIn(host, "13700730403");
        bed = Beds.place("A4:C1:38:73:00:43", "D102");
        Beds.scan(host, bed);
        Beds.connect(host, bed);
        // No side or name is chosen here; the test goes straight on to the Wi-Fi step.
        host.tap("tvNext");
        host.type("etWifiPsw", "not-the-key");
        host.tap("tvNextForConfig");
        Beds.await(host, "tvRetry", 20000);

        assertTrue(host.screen().contains("tvConfigFailTip AppCompatTextView \"Wi-Fi setup failed\""));
        // An empty SSID shows the bed never took the Wi-Fi, while the non-zero bindUid below shows
        // binding finished before that step failed.
        assertEquals("", bed.wifiSsid);
        JsonObject device = cloudDevice(bed.mac);
        assertFalse(device.get("bindUid").getAsLong() == 0);
        assertEquals(0, device.get("wifiState").getAsInt());
        assertEquals(0, device.get("online").getAsInt());
    }

    /** The backend stand-in's record of the device with this MAC. */
    private static JsonObject cloudDevice(String mac) throws Exception {
        // Fetches the whole backend state over HTTP on each call, so every check sees the state at
        // that moment; try-with-resources closes the reader.
        try (InputStreamReader in = new InputStreamReader(new URL("https://appapi.example/_state").openStream(), StandardCharsets.UTF_8)) {
            for (JsonElement d : JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("DeviceApi").getAsJsonArray("devices")) {
                // Exact, case-sensitive match on the MAC string; the first matching record is
                // returned.
                if (d.getAsJsonObject().get("mac").getAsString().equals(mac)) {
                    return d.getAsJsonObject();
                }
            }
        }
        // An AssertionError makes a missing record fail the test like any other assertion.
        throw new AssertionError("the cloud has no device " + mac);
    }
}
