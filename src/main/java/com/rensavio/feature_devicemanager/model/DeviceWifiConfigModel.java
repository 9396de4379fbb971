/*
 * Declares the contract for the Wi-Fi setup screen: a request to read the device's SSID list, plus
 * UI callbacks for showing an SSID and opening the add-device screen.
 */
package com.rensavio.feature_devicemanager.model;

import android.content.Intent;

import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;

public interface DeviceWifiConfigModel extends Model {
    void registWifiSsidNotify();

    interface Callback extends ABaseUi {
        void updateSsid(String ssid);

        void gotoAddActivity(Intent intent);
    }
}
