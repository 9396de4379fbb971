/*
 * Reads the device's Wi-Fi SSID list over the BLE command service and logs the SSIDs it finds. The
 * constructor runs router injection to obtain the service and keeps the presenter. After that,
 * registWifiSsidNotify can issue the read.
 */
package com.rensavio.feature_devicemanager.model;

import com.rensavio.feature_devicemanager.presenter.DeviceWifiConfigPresenter;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_router.blecommand.BleCommandServer;
import com.rensavio.lib_router.blecommand.IReadDeviceCallback;
import com.rensavio.lib_util.LogUtil;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.fastjson.JSON;

import java.util.Map;

public class DeviceWifiConfigResponcity implements DeviceWifiConfigModel {
    private static final String TAG = DeviceWifiConfigResponcity.class.getSimpleName();
    @Autowired
    BleCommandServer bleCommandServer;
    private DeviceWifiConfigPresenter mDeviceWifiConfigPresenter;

    public DeviceWifiConfigResponcity(DeviceWifiConfigPresenter deviceWifiConfigPresenter) {
        // Injection runs before anything else so that bleCommandServer is set by the time
        // registWifiSsidNotify uses it; that method does not check it for null.
        RouterManager.getInstance().initRouter(this);
        mDeviceWifiConfigPresenter = deviceWifiConfigPresenter;
    }

    @Override
    public void registWifiSsidNotify() {
        LogUtil.d(TAG, "registWifiSsidNotify");
        // Only the key set of the result map (the SSID names) goes to the log; the Integer values
        // are not used here.
        bleCommandServer.readConfigControl("WifiMod:SsidList", new IReadDeviceCallback<Map<String, Integer>>() {
            @Override
            public void onResult(Map<String, Integer> result) {
                LogUtil.d(TAG, "registWifiSsidNotify:" + JSON.toJSONString(result.keySet()));
            }

            @Override
            public void onFail() {

            }
        });
    }
}
