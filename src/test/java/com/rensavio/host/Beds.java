package com.rensavio.host;

import android.view.View;
import android.widget.AdapterView;

import com.clj.fastble.BleManager;
import com.rensavio.feature_devicemanager.R;
import com.rensavio.standin.bed.Bed;

/**
 * Beds of a test's own for the device tests: a new bed in range of the phone with a MAC of its own
 * (the beds the host places keep their state for the whole JVM), added as a user adds one: the
 * "+" menu of the device list, the electric bed product, the bed's Connect in the scan, then the
 * add screen.
 */
public final class Beds {

    private Beds() {
    }

    public static Bed place(String mac, String productCode) {
        Bed bed = new Bed(mac, productCode);
        BleManager.getInstance().addPeripheral(bed);
        return bed;
    }

    /** Takes the bed out of the phone's range again. */
    public static void remove(Bed bed) {
        if (bed != null) {
            BleManager.getInstance().removePeripheral(bed);
        }
    }

    /** From the device list to the scan of electric beds, until the bed is listed. */
    public static void scan(Host host, Bed bed) {
        host.tap("ivAddDevice");
        host.tap("Add device");
        await(host, "Smart electric bed", 3000);
        host.tap("Smart electric bed");
        await(host, bed.mac, 8000);
    }

    /** The bed's row in the scan list. */
    public static View row(Host host, Bed bed) {
        View row = host.find(bed.mac);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The Connect of the bed's row in the scan list: opens the add screen. */
    public static void connect(Host host, Bed bed) {
        row(host, bed).findViewById(R.id.tvConnect).performClick();
        host.settle();
    }

    /**
     * Adds the bed under a name: sends the home Wi-Fi with the password, or skips Wi-Fi when it
     * is null; ends back on the device list.
     */
    public static void add(Host host, Bed bed, String name, String wifiPassword) {
        scan(host, bed);
        connect(host, bed);
        host.type("etDeviceName", name);
        host.tap("tvNext");
        if (wifiPassword == null) {
            host.tap("tvSkip");
        } else {
            host.type("etWifiPsw", wifiPassword);
            host.tap("tvNextForConfig");
        }
        await(host, "tvFinish", 20000);
        host.tap("tvFinish");
        await(host, name, 3000);
    }

    /** Runs the app until the screen shows the text or id, at most ms milliseconds. */
    public static void await(Host host, String text, long ms) {
        until(host, text, true, ms);
    }

    /** Runs the app until the screen no longer shows the text or id, at most ms milliseconds. */
    public static void awaitGone(Host host, String text, long ms) {
        until(host, text, false, ms);
    }

    private static void until(Host host, String text, boolean shown, long ms) {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; host.waitMs(50)) {
            if (host.screen().contains(text) == shown) {
                return;
            }
        }
        throw new AssertionError((shown ? "no " : "still ") + text + " on the screen:\n" + host.screen());
    }
}
