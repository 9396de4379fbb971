/*
 * Each test uses remoteOf to sign up a fresh account, add a bed on the home Wi-Fi and open its
 * remote once connected, then works through the title-bar menu. The tests check the settings cards
 * and information rows, rename the bed and follow the name back to the device list and the
 * backend, and delete the bed, checking the list, the backend binding and the Mine tab's count.
 * The bed field is shared so the @After hook can remove whichever bed the test placed, and
 * device() reads the backend record by MAC.
 */
package com.rensavio.feature_devicesetting.view;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rensavio.host.Await;
import com.rensavio.host.BackendState;
import com.rensavio.host.Beds;
import com.rensavio.host.Host;
import com.rensavio.host.Session;
import com.rensavio.ispring.view.RensavioActivity;
import com.rensavio.standin.bed.Bed;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * From the bed remote's title-bar menu: the device settings page (cards of
 * devicesetting.json) and the device information page (deviceinformation.json), renaming the bed
 * from its name there, and deleting (unbinding) the bed; the Mine tab counts the bound devices.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingActivityTest {

    /**
     * Set by remoteOf and read by takeTheBedAway after every test.
     */
    private Bed bed;

    @After
    public void takeTheBedAway() {
        Beds.remove(bed);
    }

    /** A new account with a bed of its own on the home Wi-Fi, its remote open and connected. */
    private Host remoteOf(String phone, String mac, String name) throws Exception {
        Host host = Session.mainScreen();
        Session.signUpAndLogIn(host, phone);
        bed = Beds.place(mac, "D101");
        // Passing a Wi-Fi password puts the bed on the home Wi-Fi as part of adding it.
        Beds.add(host, bed, name, "sleepwell");
        host.tap(name);
        // Waits until clEnableArea is gone, so callers always start with the remote connected.
        Beds.awaitGone(host, "clEnableArea", 8000);
        return host;
    }

    @Test
    public void settingsAndInformationOfTheBed() throws Exception {
        Host host = remoteOf("13720110001", "A4:C1:38:F1:10:01", "Study bed");
        host.tap("ivMenu");
        Await.screen(host, DeviceSettingActivity.class);
        // Await.text returns the screen dump it matched, which the card checks below reuse.
        String screen = Await.text(host, "tvSubText AppCompatTextView \"User 0001's home\"");
        assertTrue(screen.contains("tvMainText AppCompatTextView \"Study bed\""));
        // Each label is checked in quotes, so it must be a whole text value on screen, not part of
        // a longer one.
        for (String card : new String[]{"Wi-Fi settings", "Firmware upgrade", "Connections", "FAQ", "Delete device"}) {
            assertTrue(card, screen.contains("\"" + card + "\""));
        }

        // On the settings page the bed's name row opens the information page.
        host.tap("Study bed");
        Await.screen(host, DeviceInfoActivity.class);
        screen = host.screen();
        // "D101" and the MAC are the values passed to Beds.place in remoteOf; a failure prints the
        // whole screen.
        for (String value : new String[]{"Study bed", "Smart electric bed", "RSV", "D101", "A4:C1:38:F1:10:01", "User 0001's home"}) {
            assertTrue(value + "\n" + screen, screen.contains("tvRightText AppCompatTextView \"" + value + "\""));
        }
    }

    @Test
    public void renamingTheBedShowsInTheDeviceList() throws Exception {
        Host host = remoteOf("13720110002", "A4:C1:38:F1:10:02", "Old name");
        host.tap("ivMenu");
        host.tap("Old name");
        // Settings, then the name row to the information page, then "Device name" to the rename
        // screen.
        host.tap("Device name");
        Await.screen(host, ModifyDeviceNameActivity.class);
        host.type("etDeviceName", "Guest room bed");
        host.tap("tvUpdate");
        Await.screen(host, DeviceInfoActivity.class);
        Await.text(host, "tvRightText AppCompatTextView \"Guest room bed\"");

        // Three backs from the information page: to settings, to the remote, then to the main
        // screen.
        host.back();
        host.back();
        host.back();
        Await.screen(host, RensavioActivity.class);
        Await.text(host, "tvDeviceName TextView \"Guest room bed\"");
        // The new name must reach the backend record as well as the list.
        assertEquals("Guest room bed", device(bed.mac).get("nickName").getAsString());
    }

    @Test
    public void deletingTheBedTakesItOffTheListAndTheCount() throws Exception {
        Host host = remoteOf("13720110003", "A4:C1:38:F1:10:03", "Spare bed");
        // Back from the remote to the main screen so the Mine tab can be opened.
        host.back();
        host.tap("llMine");
        Await.text(host, "tvDeviceCount AppCompatTextView \"1\"");
        host.tap("llNavigation_home");
        host.tap("Spare bed");
        // The remote is reopened and must connect again before its menu is used.
        Beds.awaitGone(host, "clEnableArea", 8000);

        host.tap("ivMenu");
        host.tap("Delete device");
        // Confirms the delete dialog.
        host.tap("tvOk");
        Await.screen(host, RensavioActivity.class);
        Beds.await(host, "No devices yet", 5000);
        assertFalse(host.screen().contains("Spare bed"));
        // A bindUid of 0 shows the bed was unbound in the backend, not only taken off the list.
        assertEquals(0, device(bed.mac).get("bindUid").getAsLong());
        host.tap("llMine");
        Await.text(host, "tvDeviceCount AppCompatTextView \"0\"");
    }

    /** The backend's record of the device with that MAC. */
    private static JsonObject device(String mac) throws Exception {
        for (JsonElement d : BackendState.part("DeviceApi").getAsJsonArray("devices")) {
            // Compared without case, so a MAC stored in another letter case still matches.
            if (d.getAsJsonObject().get("mac").getAsString().equalsIgnoreCase(mac)) {
                return d.getAsJsonObject();
            }
        }
        // Fails the test if the backend has no record for that MAC.
        throw new AssertionError("no device " + mac);
    }
}
