/*
 * Contract for the Wi-Fi onboarding model: set the home network, start device registration, and
 * release listeners when done.
 */
package com.rensavio.feature_devicemanager.model;

import com.rensavio.lib_mvp.model.Model;

public interface AddWifiDeviceModel extends Model {

    void setHomeWifi(String wifiSsid, String wifiPsw,String bssid);

    void addDevice(String wifiSsid, int wifiType, String wifiPsw, int time, String deviceSsid, String wifiDeviceName, String productId);

    /**
     * 释放资源
     */
    void release();
}
