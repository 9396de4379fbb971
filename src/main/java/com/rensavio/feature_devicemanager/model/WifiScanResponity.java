/*
 * Runs a local Wi-Fi device scan through the injected WifiCommandServer and relays its events to
 * the presenter. Both the scan listener and a network-state listener report network failure in the
 * same way, through scanFailByNetwork. The constructor wires injection and the network listener.
 * scanWifiDevice starts a scan. releaseWifiSearch undoes both registrations.
 */
package com.rensavio.feature_devicemanager.model;

import com.rensavio.feature_devicemanager.presenter.WifiScanDevicePresenter;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_router.bean.AidProductBean;
import com.rensavio.lib_router.blecommand.WifiCommandServer;
import com.rensavio.lib_router.blecommand.localwifi.IWifiScanListener;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.NetworkHelper;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

public class WifiScanResponity implements WifiScanDeviceModel {
    private static final String TAG = WifiScanResponity.class.getSimpleName();
    @Autowired
    WifiCommandServer wifiCommandServer;
    private WifiScanDevicePresenter mWifiScanDevicePresenter;
    /**
     * Relays the scanner's start event, each batch of found devices, and network failure to the
     * presenter, with no filtering.
     */
    private final IWifiScanListener mIWifiScanListener = new IWifiScanListener() {
        @Override
        public void onStartScan() {
            mWifiScanDevicePresenter.onStartScan();
        }

        @Override
        public void onScanListener(ArrayList<AidProductBean> aidDeviceBeans) {
            LogUtil.d(TAG, "onScanListener:" + JSON.toJSONString(aidDeviceBeans));
            mWifiScanDevicePresenter.updateDevice(aidDeviceBeans);
        }

        @Override
        public void onScanFailByNetwork() {
            mWifiScanDevicePresenter.scanFailByNetwork();
        }
    };
    private NetworkHelper.INetworkChangeListener mINetworkChangeListener = new NetworkHelper.INetworkChangeListener() {
        @Override
        public void onNetworkStateChange(int state) {
            // 100: network lost
            if (state == 100) {
                mWifiScanDevicePresenter.scanFailByNetwork();
            }
        }
    };

    public WifiScanResponity(WifiScanDevicePresenter wifiScanDevicePresenter) {
        // The presenter is assigned before the network listener is registered, so a state change
        // delivered right away already finds it set.
        mWifiScanDevicePresenter = wifiScanDevicePresenter;
        RouterManager.getInstance().initRouter(this);
        NetworkHelper.getInstance().setNetworkStateListener(mINetworkChangeListener);
    }

    @Override
    public void scanWifiDevice(int searchTime) {
        // If the router supplied no service, the call does nothing and the presenter hears no scan
        // events.
        if (wifiCommandServer != null) {
            wifiCommandServer.startScan(searchTime, mIWifiScanListener);
        }
    }

    @Override
    public void releaseWifiSearch() {
        // The network listener is removed first, so that a later network loss is not reported as a
        // scan failure after the search is released.
        NetworkHelper.getInstance().unregsistListener(mINetworkChangeListener);
        if (wifiCommandServer != null) {
            wifiCommandServer.releaseWifiSearch();
        }
    }
}
