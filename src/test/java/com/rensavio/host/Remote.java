package com.rensavio.host;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rensavio.standin.bed.Bed;

/**
 * The bed remote for the bed-feature tests: a new account, a bed of the test's own added through
 * the screens, then its tile on the device list tapped, as a user opens the remote.
 */
public final class Remote {

    private Remote() {
    }

    /** Signs up with the phone number, adds a D101 with this MAC and opens its remote. */
    public static Bed open(Host host, String phone, String mac) throws InterruptedException {
        Session.signUpAndLogIn(host, phone);
        Bed bed = Beds.place(mac, "D101");
        Beds.add(host, bed, "Main bed", null);
        host.tap("Main bed");
        // The remote connects and starts its session with the bed.
        Beds.await(host, "Bedd1ControlActivity", 3000);
        Beds.awaitGone(host, "tvConnectState", 15000);
        host.waitMs(500);
        return bed;
    }

    /** The bed's state as the start command's state action prints it. */
    public static JsonObject state(Bed bed) {
        return new Gson().toJsonTree(bed).getAsJsonObject();
    }

    /** One of the settings the bed keeps as the app last wrote them. */
    public static JsonElement setting(Bed bed, String sid) {
        return state(bed).getAsJsonObject("settings").get(sid);
    }
}
