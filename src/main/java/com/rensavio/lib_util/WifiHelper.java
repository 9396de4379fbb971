package com.rensavio.lib_util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Wi-Fi helpers: the joined SSID and IP, the SSIDs around, and binding the process to the Wi-Fi or
 * the cellular network (the pump's own access point has no internet).
 */
public class WifiHelper {

    private static final String TAG = "WifiHelper";
    private static final int REACHABLE_TIMEOUT = 1000;

    /**
     * The request whose network the process is bound to; replaced by each switch.
     */
    private static ConnectivityManager.NetworkCallback sBindCallback;

    private static WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * The SSID the phone is on, shown as the home Wi-Fi to configure.
     */
    public static String getSsid(Context context) {
        return getConnectWifiSsid(context);
    }

    /**
     * The joined SSID without quotes, or "" when there is none.
     */
    public static String getConnectWifiSsid(Context context) {
        WifiInfo info = getWifiManager(context).getConnectionInfo();
        if (info == null || info.getSSID() == null || WifiManager.UNKNOWN_SSID.equals(info.getSSID())) {
            return "";
        }
        return info.getSSID().replace("\"", "");
    }

    /**
     * The distinct non-empty SSIDs of the last Wi-Fi scan.
     */
    public static List<String> getAroundWifiDeviceInfo(Context context) {
        List<String> ssids = new ArrayList<>();
        for (ScanResult result : getWifiManager(context).getScanResults()) {
            if (!TextUtils.isEmpty(result.SSID) && !ssids.contains(result.SSID)) {
                ssids.add(result.SSID);
            }
        }
        return ssids;
    }

    /**
     * The Wi-Fi IPv4 address, e.g. "192.168.1.20", or "" when there is none.
     */
    public static String getIPAddress(Context context) {
        WifiInfo info = getWifiManager(context).getConnectionInfo();
        int ip = info == null ? 0 : info.getIpAddress();
        if (ip == 0) {
            return "";
        }
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    public static boolean isIpReachable(String ip) {
        try {
            return InetAddress.getByName(ip).isReachable(REACHABLE_TIMEOUT);
        } catch (IOException e) {
            LogUtil.d(TAG, "isIpReachable " + ip + ":" + e.getMessage());
            return false;
        }
    }

    /**
     * Sends the process' traffic over the cellular network, e.g. to reach the cloud while joined to
     * the pump's access point.
     */
    public static void switchToMobile(Context context) {
        bindTo(context, new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build(), null);
    }

    /**
     * Sends the process' traffic over the Wi-Fi network, even one without internet.
     */
    public static void switchToWifi(Context context) {
        bindTo(context, new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build(), null);
    }

    /**
     * Joins ssid (WPA2 with psw, open when psw is empty) through a network request, as Android 10
     * and later require, and binds the process to it.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static void wifiAfterQ(Context context, String ssid, String psw, WifiP2pManager.ActionListener listener) {
        WifiNetworkSpecifier.Builder specifier = new WifiNetworkSpecifier.Builder().setSsid(ssid);
        if (!TextUtils.isEmpty(psw)) {
            specifier.setWpa2Passphrase(psw);
        }
        bindTo(context, new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .setNetworkSpecifier(specifier.build())
                .build(), listener);
    }

    private static synchronized void bindTo(Context context, NetworkRequest request, WifiP2pManager.ActionListener listener) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (sBindCallback != null) {
            cm.unregisterNetworkCallback(sBindCallback);
        }
        sBindCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                boolean bound = cm.bindProcessToNetwork(network);
                LogUtil.d(TAG, "bound to " + network + ":" + bound);
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onUnavailable() {
                LogUtil.d(TAG, "network unavailable");
                if (listener != null) {
                    listener.onFailure(WifiP2pManager.ERROR);
                }
            }
        };
        cm.requestNetwork(request, sBindCallback);
    }
}
