package com.rensavio.host;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rensavio.feature_devicemanager.view.AddDeviceActivity;
import com.rensavio.feature_springbed.view.LocalWifiBedActivity;
import com.rensavio.ispring.view.RensavioActivity;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * The pump stand-in for tests: a pump added as a user adds one, through the app's screens, and
 * the pump's own state as its control path shows it.
 */
public final class Pumps {

    /** The home network the phone is on, which the pump is given. */
    public static final String HOME_SSID = PhoneWifi.HOME_SSID;
    public static final String HOME_PASSWORD = "home-pass";

    private Pumps() {
    }

    /**
     * A new account, logged in, adds the bed's left pump through the screens: device tab,
     * "+", Add device, the air mattress, then as {@link #add}, then Finish. Ends on the device list,
     * which shows the bed.
     */
    public static Host added(String phone) throws Exception {
        Host host = Session.mainScreen();
        free();
        Session.signUpAndLogIn(host, phone);
        host.tap("llNavigation_home");
        host.tap("ivAddDevice");
        host.tap("Add device");
        host.tap("Air mattress");
        add(host, ssid(0));
        host.tap("tvFinish");
        until(host, () -> host.current() instanceof RensavioActivity && host.screen().contains("tvDeviceName"), "the bed listed");
        return host;
    }

    /**
     * From the pump search: Next, {@link #connect} to the pump with that SSID, for a bed's second
     * pump Next on the sleeper's side as offered, its home Wi-Fi password, Connect. Ends on the add
     * screen, the pump added.
     */
    public static void add(Host host, String ssid) {
        host.tap("tvNextStep");
        connect(host, ssid);
        if (host.shows("tvNext")) {
            host.tap("tvNext");
        }
        host.type("etWifiPsw", HOME_PASSWORD);
        host.tap("tvNextForConfig");
        // A setup that failed is retried, as the screen offers.
        for (int i = 0; i < 3 && !host.screen().contains("tvFinish"); i++) {
            until(host, () -> host.screen().contains("tvFinish") || host.screen().contains("tvRetry"), "the pump added");
            if (host.screen().contains("tvRetry")) {
                host.tap("tvRetry");
            }
        }
        until(host, () -> host.current() instanceof AddDeviceActivity && host.screen().contains("tvFinish"), "the pump added");
    }

    /** Once the search lists the pump with that SSID: Connect on its row. */
    public static void connect(Host host, String ssid) {
        until(host, () -> host.screen().contains("\"" + ssid + "\""), "the pump found");
        String rows = host.screen().substring(0, host.screen().indexOf("\"" + ssid + "\""));
        host.tap("tvConnect:" + rows.split("tvConnect ", -1).length);
    }

    /** As added, then the pump's tile tapped: ends on the pump screen, connected to the pump. */
    private static Host opened(String phone) throws Exception {
        Host host = added(phone);
        host.tap("tvDeviceName");
        until(host, () -> host.current() instanceof LocalWifiBedActivity && !host.screen().contains("clEnableArea"), "connected", 15000);
        return host;
    }

    /**
     * Back to the device list, as a user leaves: the pump screen closes and lets the pump go (its
     * stream ends), so nothing of it runs on into the next test.
     */
    private static void leave(Host host) {
        for (int i = 0; i < 6 && host.current() != null && !(host.current() instanceof RensavioActivity); i++) {
            host.back();
        }
        host.waitMs(300);
    }

    /**
     * A test's pump screen: opened as {@link #opened} opens it, and left after the test whatever
     * its outcome, so the pump's stream ends with the test.
     */
    public static final class Screen extends ExternalResource {
        private Host host;

        public Host open(String phone) throws Exception {
            return host = opened(phone);
        }

        @Override
        protected void after() {
            if (host != null) {
                leave(host);
            }
        }
    }

    /**
     * The pump is one device, which one account at a time can add (the scan says who added it):
     * the backend starts afresh, so the test's new account finds the pump free. Call before
     * signing up.
     */
    public static void free() throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("https://appapi.example/_reset").openConnection();
        c.setRequestMethod("POST");
        if (c.getResponseCode() != 200) {
            throw new IOException("backend not reset: " + c.getResponseCode());
        }
        c.disconnect();
    }

    /** The pump's state (GET /_state of the stand-in). */
    public static JsonObject state() {
        try (InputStreamReader in = new InputStreamReader(new URL("http://" + ip() + "/_state").openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The SSID of the bed's left (0) or right (1) pump. */
    public static String ssid(int side) {
        return new ArrayList<>(states().keySet()).get(side);
    }

    /** Both pumps' state by SSID, left then right (GET /_state of their access points' address). */
    public static JsonObject states() {
        try (InputStreamReader in = new InputStreamReader(new URL("http://pump-ap.example/_state").openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Takes the pump off the network for ms (its streams end, its requests fail). */
    public static void drop(long ms) throws IOException {
        post("http://" + ip() + "/_drop", String.valueOf(ms));
    }

    /** Posts the body to the pump stand-in's url, which answers 204. */
    static void post(String url, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        if (c.getResponseCode() != 204) {
            throw new IOException(url + ": " + c.getResponseCode());
        }
        c.disconnect();
    }

    /** Runs the host until done, up to ms. */
    public static void until(Host host, BooleanSupplier done, String what, long ms) {
        for (long end = System.currentTimeMillis() + ms; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            host.waitMs(50);
        }
        if (!done.getAsBoolean()) {
            throw new IllegalStateException("waited in vain for " + what + ":\n" + host.screen());
        }
    }

    private static void until(Host host, BooleanSupplier done, String what) {
        until(host, done, what, 12000);
    }

    private static String ip() throws IOException {
        return new String(Files.readAllBytes(Paths.get("target/standin/hosts"))).split(" ")[0];
    }
}
