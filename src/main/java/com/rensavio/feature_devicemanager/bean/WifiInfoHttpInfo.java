/*
 * Read-only holder of a device id, a Wi-Fi SSID, an integer Wi-Fi state and a cUid value.
 */
package com.rensavio.feature_devicemanager.bean;

public class WifiInfoHttpInfo {
    private long did;
    private String wifiSsid;
    private int wifiState;
    private long cUid;

    public WifiInfoHttpInfo() {
    }

    public long getDid() {
        return did;
    }

    public String getWifiSsid() {
        return wifiSsid;
    }

    public int getWifiState() {
        return wifiState;
    }

    public long getcUid() {
        return cUid;
    }
}
