package com.rensavio.host;

import android.app.Activity;

import com.clj.fastble.BleManager;
import com.rensavio.feature_devicemanager.view.AddDeviceActivity;
import com.rensavio.feature_springbed.view.Bedd1ControlActivity;
import com.rensavio.ispring.view.RensavioActivity;
import com.rensavio.standin.bed.Bed;

/**
 * A bed of a test's own, added as a user adds one: through the device tab's add-device screens
 * (product, scan, connect, side and name, home Wi-Fi), then opened from the device list.
 */
public final class BedRemotes {

    /** The beds earlier tests of this JVM placed (the phone's Bluetooth outlives a test). */
    private static final java.util.List<Bed> PLACED = new java.util.ArrayList<>();

    private BedRemotes() {
    }

    /**
     * Puts a new bed (its own MAC, so no other test's account holds it) alone in the phone's
     * range and adds it from the main screen, given the home Wi-Fi's key (or none: skipped).
     * Ends on the main screen with the bed in the device list.
     */
    public static Bed add(Host host, String mac, String productId, String name, String wifiKey) {
        PLACED.addAll(Bed.inRange());
        for (Bed other : PLACED) {
            BleManager.getInstance().removePeripheral(other);
        }
        Bed bed = new Bed(mac, productId);
        PLACED.add(bed);
        BleManager.getInstance().addPeripheral(bed);
        host.tap("llNoDeviceArea");
        host.waitMs(300);
        host.tap("Smart electric bed");
        until(host, () -> hasView(host, "Connect"), "the bed found");
        host.tap("Connect");
        await(host, AddDeviceActivity.class);
        // The side choice shows once the bed is connected and checked.
        until(host, () -> hasView(host, "etDeviceName"), "the bed connected");
        if (hasView(host, "llSelectBoth")) {
            host.tap("llSelectBoth");
        }
        host.type("etDeviceName", name);
        host.tap("tvNext");
        until(host, () -> hasView(host, "tvSkip"), "the Wi-Fi step");
        if (wifiKey == null) {
            host.tap("tvSkip");
        } else {
            host.type("etWifiPsw", wifiKey);
            host.tap("tvNextForConfig");
        }
        until(host, () -> hasView(host, "tvFinish"), "the bed added");
        host.tap("tvFinish");
        await(host, RensavioActivity.class);
        until(host, () -> hasView(host, name), "the bed in the device list");
        return bed;
    }

    /**
     * Taps the bed in the device list and waits while its remote connects (the overlay with the
     * connection state covers the controls until the session is open or has failed).
     */
    public static void open(Host host, String name) {
        host.tap(name);
        await(host, Bedd1ControlActivity.class);
        for (int i = 0; i < 100 && hasView(host, "clEnableArea") && !hasView(host, "llConnect"); i++) {
            host.waitMs(50);
        }
    }

    /** Backs out of the bed's screens to the main screen, which releases the bed. */
    public static void leave(Host host) {
        for (int i = 0; i < 5 && host != null && !(host.current() instanceof RensavioActivity); i++) {
            host.back();
        }
        if (host != null) {
            host.waitMs(300);
        }
    }

    static boolean hasView(Host host, String target) {
        try {
            host.find(target);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static void await(Host host, Class<? extends Activity> screen) {
        until(host, () -> screen.isInstance(host.current()), screen.getSimpleName());
    }

    private static void until(Host host, java.util.function.BooleanSupplier done, String what) {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            host.waitMs(20);
        }
        if (!done.getAsBoolean()) {
            throw new IllegalStateException("waited in vain for " + what + ":\n" + host.screen());
        }
    }
}
