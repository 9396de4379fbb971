package com.rensavio.host;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rensavio.standin.bed.Bed;

import java.util.ArrayList;
import java.util.List;

/**
 * The health report tests' start: a user of their own with a bed of their own, added through the
 * app's screens with the home Wi-Fi so that it uploads the nights it records (Bed.sleepNight);
 * and the views a user picks among several of the same text (a day in a strip or a calendar).
 */
public final class Sleepers {

    /** The beds the tests placed, taken out of range after each test. */
    private static final List<Bed> PLACED = new ArrayList<>();

    private Sleepers() {
    }

    /** Places a new bed of that MAC in range, to be taken away by takeBedsAway. */
    public static Bed place(String mac) {
        Bed bed = Beds.place(mac, "D101");
        PLACED.add(bed);
        return bed;
    }

    public static void takeBedsAway() {
        PLACED.forEach(Beds::remove);
        PLACED.clear();
    }

    /** Signs up with the phone and adds a new D101 with that MAC on the home Wi-Fi. */
    public static Bed signUpWithNetworkedBed(Host host, String phone, String mac) throws InterruptedException {
        Session.signUpAndLogIn(host, phone);
        Bed bed = place(mac);
        Beds.add(host, bed, "Main bed", "sleepwell");
        return bed;
    }

    /** The health tab, then the user's own card (the first one). */
    public static void openOwnReport(Host host) {
        host.tap("llHealthy");
        host.waitMs(400);
        host.tap("tvName");
        host.waitMs(600);
    }

    /** The views under the one with that id whose id and text are those given, in screen order. */
    public static List<View> all(Host host, String within, String id, String text) {
        List<View> out = new ArrayList<>();
        collect(host.find(within), id, text, out);
        return out;
    }

    private static void collect(View view, String id, String text, List<View> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && String.valueOf(((TextView) view).getText()).equals(text) && view.getId() != View.NO_ID
                && id.equals(view.getResources().getResourceEntryName(view.getId()))) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, text, out);
            }
        }
    }

    /** A tap on the view (its clickable parent), as Host.tap does for a view found by id. */
    public static void tap(Host host, View view) {
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        host.settle();
    }
}
