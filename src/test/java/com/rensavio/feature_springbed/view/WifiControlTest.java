package com.rensavio.feature_springbed.view;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rensavio.host.Await;
import com.rensavio.host.BedRemotes;
import com.rensavio.host.Beds;
import com.rensavio.host.Cloud;
import com.rensavio.host.Host;
import com.rensavio.host.Session;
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
import static org.junit.Assert.assertFalse;

/**
 * Cloud Wi-Fi control: a bed added with the home Wi-Fi tells the cloud it is online; away from
 * the bed (out of Bluetooth range) the remote reads that, takes a WebSocket token, opens the push
 * WebSocket and moves the bed through the cloud, whose pushes come back to the remote. (Cloud control
 * goes through the thingprop paths; SET_IOT_PROPERTY has no caller in the app.)
 */
@RunWith(RobolectricTestRunner.class)
public class WifiControlTest {

    private Host host;

    @After
    public void leave() {
        BedRemotes.leave(host);
    }

    @Test
    public void movesTheBedThroughTheCloud() throws Exception {
        host = Session.mainScreen();
        Session.signUpAndLogIn(host, "13900000871");
        Bed bed = BedRemotes.add(host, "A4:C1:38:00:E7:01", "D101", "Cloud bed", "sleepwell");
        Beds.remove(bed);
        BedRemotes.open(host, "Cloud bed");
        host.waitUntil(() -> !host.screen().contains("clEnableArea"), 10000);
        // Connected through the WebSocket alone: the controls are open.
        assertFalse(host.screen().contains("clEnableArea"));

        host.tap("deviceView");
        host.drag("ivScroll", 0, -150);
        host.waitUntil(() -> cloud("LegAngle") == 29, 5000);
        assertEquals(29, cloud("LegAngle"));
        assertEquals(1, cloud("online"));
        // The bed's own Bluetooth side never heard of it: the cloud carried the move.
        assertEquals(0, bed.angle[2]);

        host.tap("Zero G");
        host.waitUntil(() -> cloud("HeadAngle") == 20, 5000);
        assertEquals(20, cloud("HeadAngle"));
        assertEquals(30, cloud("LegAngle"));

        // The same account's other phone sets snore prevention through the cloud; its push
        // reaches the remote (onWifiNotify), whose snore tile shows the new level.
        assertFalse(host.screen().contains("Medium frequency"));
        long did = DeviceInfoHelper.findDeviceByMac("A4:C1:38:00:E7:01").getDid();
        Cloud.app().data("POST", "/amelectricbed/app/thingprop/snoreset/" + did, "{\"SnoreConf\":2}");
        Await.text(host, "Medium frequency");
    }

    /** A property of this test's bed as the cloud holds it. */
    private static int cloud(String name) {
        try {
            return thing().getAsJsonObject().entrySet().iterator().next().getValue().getAsJsonObject().get(name).getAsInt();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The cloud's bed properties of this test's bed (ThingApi in the stand-in's state). */
    private static JsonObject thing() throws Exception {
        try (InputStream in = new URL("https://appapi.example/_state").openStream()) {
            JsonObject things = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("ThingApi").getAsJsonObject("things");
            JsonObject mine = new JsonObject();
            things.entrySet().stream().filter(e -> e.getValue().getAsJsonObject().has("LegAngle"))
                    .reduce((a, b) -> b).ifPresent(e -> mine.add(e.getKey(), e.getValue()));
            return mine;
        }
    }
}
