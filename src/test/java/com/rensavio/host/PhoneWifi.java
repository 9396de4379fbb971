package com.rensavio.host;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.util.Pair;

import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's Wi-Fi, as the air and Android give it: the phone is on the home network HOME_SSID
 * with the stand-ins' loopback address (mDNS binds there), and a scan finds the home network, a
 * neighbour's, and the access points of the bed's two pumps (their SSIDs). As the system does, it
 * joins a network in range that the app enables through WifiManager, or asks for by name through
 * a ConnectivityManager request (Android 10 on; the user's approval is taken as given), and then
 * tells that request its network is available.
 */
class PhoneWifi {

    static final String HOME_SSID = "Rensavio-Home";

    private final ShadowWifiManager wifi;
    private final InetAddress address;
    private final List<String> inRange = new ArrayList<>();
    private Pair<Integer, Boolean> enabled;
    private final Set<ConnectivityManager.NetworkCallback> answered = new HashSet<>();

    PhoneWifi(Application app) throws IOException {
        wifi = shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE));
        address = InetAddress.getByName(new String(Files.readAllBytes(Paths.get("target/standin/hosts"))).split(" ")[0]);
        inRange.addAll(Arrays.asList(HOME_SSID, "Neighbour-2G"));
        inRange.addAll(Pumps.states().keySet());
        List<ScanResult> scan = new ArrayList<>();
        for (String ssid : inRange) {
            scan.add(ShadowScanResult.newInstance(ssid, "02:00:00:00:00:0" + scan.size(), "[ESS]", -50, 2437));
        }
        wifi.setScanResults(scan);
        join(HOME_SSID);
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, connected);
        cm.setActiveNetworkInfo(connected);
    }

    /** Between looper steps: joins the network the app last enabled or asked for. */
    void step() {
        Pair<Integer, Boolean> last = wifi.getLastEnabledNetwork();
        if (last != null && last != enabled) {
            enabled = last;
            WifiConfiguration config = wifi.getWifiConfiguration(last.first);
            if (config != null) {
                join(config.SSID.replace("\"", ""));
            }
        }
        Map<ConnectivityManager.NetworkCallback, Object> requests =
                ReflectionHelpers.getStaticField(ShadowConnectivityManager.class, "networkCallbacks");
        for (Map.Entry<ConnectivityManager.NetworkCallback, Object> e : requests.entrySet()) {
            NetworkRequest request = ReflectionHelpers.getField(e.getValue(), "request");
            if (request.getNetworkSpecifier() instanceof WifiNetworkSpecifier && !answered.contains(e.getKey())
                    && join(((WifiNetworkSpecifier) request.getNetworkSpecifier()).ssidPatternMatcher.getPath())) {
                answered.add(e.getKey());
                e.getKey().onAvailable(ShadowNetwork.newInstance(ConnectivityManager.TYPE_WIFI));
            }
        }
    }

    private boolean join(String ssid) {
        if (!inRange.contains(ssid)) {
            return false;
        }
        try {
            // From now on the access points' address reaches this pump, if it is one.
            Pumps.post("http://pump-ap.example/_join", ssid);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setInetAddress(address);
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        wifi.setConnectionInfo(info);
        return true;
    }
}
