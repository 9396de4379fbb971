/*
 * Adds a device over Wi-Fi by passing the presenter's requests to WifiCommandServer and turning
 * its listener callbacks into presenter updateState(stage, status) calls. In the shown calls,
 * stage 0 is the pump connection, 1 is registration and 2 is network configuration. Status 0 means
 * in progress, 1 failed and 2 done. Listeners are attached before each start call and detached in
 * release. Pump failure code 2 and network failure code 4 show the switch-network dialog instead
 * of reporting a failure.
 */
package com.rensavio.feature_devicemanager.model;

import com.rensavio.feature_devicemanager.presenter.WifiAddDevicePresenter;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_router.blecommand.WifiCommandServer;
import com.rensavio.lib_util.LogUtil;
import com.alibaba.android.arouter.facade.annotation.Autowired;

public class AddWifiDeviceResponcity implements AddWifiDeviceModel {
    private static final String TAG = AddWifiDeviceResponcity.class.getSimpleName();

    /**
     * Filled by initRouter in the constructor; each public method returns without effect while it
     * is null.
     */
    @Autowired(name = "/blecommand/WifiCommandServer")
    WifiCommandServer wifiCommandServer;
    private WifiAddDevicePresenter mWifiAddDevicePresenter;


    public AddWifiDeviceResponcity(WifiAddDevicePresenter wifiAddDevicePresenter) {
        // Injection runs before the presenter is stored; the listener fields below use the
        // presenter only when callbacks fire, after construction.
        RouterManager.getInstance().initRouter(this);
        this.mWifiAddDevicePresenter = wifiAddDevicePresenter;
    }

    /**
     * 配网状态回调
     */
    private final WifiCommandServer.INetConfigListener mINetConfigListener = new WifiCommandServer.INetConfigListener() {
        @Override
        public void onNetWorking() {
            LogUtil.d(TAG, "onNetWorking");
            mWifiAddDevicePresenter.updateState(2, 0);
        }

        @Override
        public void onNetWorkFail(int code) {
            LogUtil.d(TAG, "onNetWorkFail");
            // Code 4 does not mark stage 2 as failed; the switch-network dialog is opened with the
            // UI's context instead.
            if (code != 4) {
                mWifiAddDevicePresenter.updateState(2, 1);
            } else {
                wifiCommandServer.showSwitchNetDlg(mWifiAddDevicePresenter.getUi().getContext());
            }
        }

        @Override
        public void onNetWorkSuccess() {
            LogUtil.d(TAG, "onNetWorkSuccess");
            mWifiAddDevicePresenter.updateState(2, 2);
            // A successful network configuration ends the flow as well, by calling onReigstFinish
            // after reporting stage 2 as done.
            mWifiAddDevicePresenter.onReigstFinish();
        }
    };

    /**
     * 设备绑定回调
     */
    private final WifiCommandServer.IBindDeviceListener mIBindDeviceListener = new WifiCommandServer.IBindDeviceListener() {
        @Override
        public void onConnectPumpOk() {
            LogUtil.d(TAG, "onConnectPumpOk");
            mWifiAddDevicePresenter.updateState(0, 2);
        }

        @Override
        public void onConnectPumpFail(int code) {
            LogUtil.d(TAG, "onConnectPumpFail:" + code);
            // Code 2 opens the switch-network dialog instead of reporting stage 0 as failed.
            if (code != 2) {
                mWifiAddDevicePresenter.updateState(0, 1);
            } else {
                wifiCommandServer.showSwitchNetDlg(mWifiAddDevicePresenter.getUi().getContext());

            }

        }

        @Override
        public void onPumpConnecting() {
            LogUtil.d(TAG, "onPumpConnecting");
            mWifiAddDevicePresenter.updateState(0, 0);

        }

        @Override
        public void onRegistOk(boolean hasFinished, String deviceMac) {
            LogUtil.d(TAG, "onRegistOk:" + hasFinished);
            // The MAC is passed on before the stage is marked done, and the flow ends only when
            // the server says registration has finished.
            mWifiAddDevicePresenter.updateDeviceMac(deviceMac);
            mWifiAddDevicePresenter.updateState(1, 2);
            if (hasFinished) {
                mWifiAddDevicePresenter.onReigstFinish();
            }
        }

        @Override
        public void onStartRegist() {
            LogUtil.d(TAG, "onStartRegist");
            mWifiAddDevicePresenter.updateState(1, 0);
        }

        @Override
        public void onRegistFail() {
            LogUtil.d(TAG, "onRegistFail");
            mWifiAddDevicePresenter.updateState(1, 1);
        }
    };

    @Override
    public void setHomeWifi(String wifiSsid, String wifiPsw, String deviceSsid) {
        if (null == wifiCommandServer) {
            return;
        }
        // Only the network listener is attached here; the third argument goes to startConnectNet
        // as the device SSID.
        wifiCommandServer.setmINetConfigListener(mINetConfigListener);
        wifiCommandServer.startConnectNet(wifiSsid, wifiPsw, deviceSsid);
    }

    @Override
    public void addDevice(String wifiSsid, int wifiType, String wifiPsw, int time, String deviceSsid, String
            wifiDeviceName, String productId) {
        if (null == wifiCommandServer) {
            return;
        }
        // Both listeners are attached before startRegist, so that callbacks fired during
        // registration reach this model.
        wifiCommandServer.setmINetConfigListener(mINetConfigListener);
        wifiCommandServer.setIBindDeviceListener(mIBindDeviceListener);
        wifiCommandServer.startRegist(wifiSsid, wifiType, wifiPsw, time, deviceSsid, wifiDeviceName, productId);
    }

    @Override
    public void release() {
        if (null == wifiCommandServer) {
            return;
        }
        // Clearing both listeners stops later callbacks from reaching the presenter.
        wifiCommandServer.setmINetConfigListener(null);
        wifiCommandServer.setIBindDeviceListener(null);
    }
}
