package com.rensavio.host;

import com.rensavio.standin.bed.Bed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.time.LocalDate;
import java.util.Scanner;

/**
 * The start command's host run (see README): the app is created from its manifest, its launcher
 * activity opens, then one user action per line comes from the script file (system property
 * host.script) or standard input, and the screen is printed after each.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() throws Exception {
        Host host = new Host().launch();
        System.out.print(host.screen());
        String script = System.getProperty("host.script");
        BufferedReader in = new BufferedReader(script == null || script.isEmpty()
                ? new InputStreamReader(System.in) : new FileReader(script));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                act(host, line);
            } catch (RuntimeException e) {
                System.out.println("!! " + e.getMessage());
            }
            if (!line.startsWith("state")) {
                System.out.print(host.screen());
            }
            if (host.isClosed()) {
                break;
            }
        }
    }

    /** sleep <bed mac> <yyyy-MM-dd or today> [hours] [nap minutes]: the bed records a night and uploads it. */
    private static void sleep(String[] a) throws Exception {
        LocalDate day = a[1].equals("today") ? LocalDate.now() : LocalDate.parse(a[1]);
        Bed bed = bed(a[0]);
        boolean sent = bed.sleepNight(day, a.length > 2 ? Double.parseDouble(a[2]) : 8,
                a.length > 3 ? Integer.parseInt(a[3]) : 0);
        System.out.println(sent ? "bed " + bed.mac + ": night of " + day + " uploaded"
                : "bed " + bed.mac + ": not networked, night kept");
    }

    /** The bed in range with that MAC. */
    private static Bed bed(String mac) {
        for (Bed bed : Bed.inRange()) {
            if (bed.mac.equalsIgnoreCase(mac)) {
                return bed;
            }
        }
        throw new IllegalArgumentException("no bed " + mac);
    }

    private void act(Host host, String line) throws Exception {
        String[] w = line.split("\\s+", 2);
        String rest = w.length > 1 ? w[1] : "";
        switch (w[0]) {
            case "tap":
                host.tap(rest);
                break;
            case "long":
                host.longTap(rest);
                break;
            case "type": {
                String[] a = rest.split("\\s+", 2);
                host.type(a[0], a.length > 1 ? a[1] : "");
                break;
            }
            case "hold": {
                String[] a = rest.split("\\s+");
                host.hold(a[0], Long.parseLong(a[1]), a.length > 3 ? Integer.parseInt(a[2]) : 0, a.length > 3 ? Integer.parseInt(a[3]) : 0);
                break;
            }
            case "drag": {
                String[] a = rest.split("\\s+");
                host.drag(a[0], Integer.parseInt(a[1]), Integer.parseInt(a[2]));
                break;
            }
            case "back":
                host.back();
                break;
            case "wait":
                host.waitMs(Long.parseLong(rest));
                break;
            case "photo":
                host.photo();
                break;
            case "screen":
                break;
            case "scan":
                host.scan(new File(rest));
                break;
            case "shot":
                host.shot(new File(rest));
                System.out.println("picture: " + rest);
                break;
            case "wechat":
                WeChat.answerAuth(host, rest);
                break;
            case "sleep":
                sleep(rest.split("\\s+"));
                break;
            case "away":
                // The bed leaves the phone's Bluetooth range (it stays on its Wi-Fi).
                Beds.remove(bed(rest));
                break;
            case "lie": {
                // A person lies down on the bed's left or right side, or everyone gets up.
                String[] a = rest.split("\\s+");
                Bed bed = bed(a[0]);
                bed.setOnBed(0, a[1].equals("left"));
                bed.setOnBed(1, a[1].equals("right"));
                break;
            }
            case "clock":
                StandIns.moveClock(Long.parseLong(rest));
                break;
            case "state":
                // The backend's, then both pumps' (by their access points' name).
                for (String url : new String[]{"https://appapi.example/_state", "http://pump-ap.example/_state"}) {
                    try (Scanner s = new Scanner(new URL(url).openStream()).useDelimiter("\\A")) {
                        System.out.println(s.hasNext() ? s.next() : "");
                    }
                }
                System.out.println(Bed.state());
                break;
            default:
                throw new IllegalArgumentException("unknown action " + w[0]);
        }
    }
}
