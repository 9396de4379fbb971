/*
 * Exposes local Wi-Fi device control as the ARouter service at /blecommand/WifiCommandServer by
 * forwarding each call to one of two singletons. Scanning, registration, network configuration,
 * the switch-network dialog and search release go to AidWifiRegManger. Device switching,
 * connecting, property get/set, notifications and connection state go to AidWifiCommandApi. The
 * class holds no state of its own, and connectBed is the only call passed through
 * ThreadPoolUtils.post instead of being invoked directly.
 */
package com.rensavio.feature_bleprotocol.api;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.rensavio.feature_bleprotocol.manager.localwifi.AidWifiCommandApi;
import com.rensavio.feature_bleprotocol.manager.localwifi.AidWifiRegManger;
import com.rensavio.lib_router.blecommand.IReadDeviceCallback;
import com.rensavio.lib_router.blecommand.ISetCommandCallback;
import com.rensavio.lib_router.blecommand.WifiCommandServer;
import com.rensavio.lib_router.blecommand.localwifi.ILocalWifiNotify;
import com.rensavio.lib_router.blecommand.localwifi.IWifiDeviceConnectListener;
import com.rensavio.lib_router.blecommand.localwifi.IWifiScanListener;
import com.rensavio.lib_storage.dao.AidLocalDeviceBean;
import com.rensavio.lib_util.ThreadPoolUtils;

@Route(path = "/blecommand/WifiCommandServer")
public class WifiLocalCommandApi implements WifiCommandServer {


    /**
     * Does nothing; each method gets its manager through getInstance at call time.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public void startScan(int time, IWifiScanListener mlistener) {
        AidWifiRegManger.getInstance().startScan(time, mlistener);

    }

    @Override
    public void startRegist(String mUid, int mTimeZoneId, String wifi_name, int connectId, String wifi_pwd, String code, String qr_code) {
        AidWifiRegManger.getInstance().startRegist(mUid, mTimeZoneId, wifi_name, connectId, wifi_pwd, code, qr_code);
    }

    @Override
    public void startConnectNet(String hotSpotName, String hotSpotPwd, String qr_code) {
        AidWifiRegManger.getInstance().startConnectNet(hotSpotName, hotSpotPwd, qr_code);
    }


    @Override
    public void setIBindDeviceListener(IBindDeviceListener listener) {
        AidWifiRegManger.getInstance().setIBindDeviceListener(listener);
    }

    @Override
    public void setmINetConfigListener(INetConfigListener mINetConfigListener) {
        AidWifiRegManger.getInstance().setmINetConfigListener(mINetConfigListener);

    }

    @Override
    public void showSwitchNetDlg(Context mContext) {
        AidWifiRegManger.getInstance().showSwitchWifiDlg(mContext);
    }

    @Override
    public void switchDevice(long deviceId) {
        AidWifiCommandApi.getInstance().switchDevice(deviceId);
    }

    @Override
    public void reConnectBed() {
        AidWifiCommandApi.getInstance().reConnectBed();
    }

    @Override
    public void connectBed(int time, IWifiDeviceConnectListener iCon) {
        // Unlike the other methods, the connect call is submitted through ThreadPoolUtils.post, so
        // it does not run inside this call, and any result reaches the caller only through iCon.
        ThreadPoolUtils.post(() -> AidWifiCommandApi.getInstance().connectBed(time, iCon));
    }

    @Override
    public <T> void getWifiDeviceProperty(String method, IReadDeviceCallback<T> mSCallback) {
        AidWifiCommandApi.getInstance().getProperty(method, mSCallback);
    }

    @Override
    public <T> void setWifiDeviceProperty(String sid, T map, ISetCommandCallback mSCallback) {
        AidWifiCommandApi.getInstance().setProperty(sid, map, mSCallback);

    }

    @Override
    public void addNotify(String method, ILocalWifiNotify iCallback) {
        AidWifiCommandApi.getInstance().addNotify(method, iCallback);
    }

    @Override
    public void releaseNotify(String method) {
        AidWifiCommandApi.getInstance().releaseNotify(method);
    }


    @Override
    public void releasePump(String tag) {
        // Passes the tag to AidWifiCommandApi.release, the same object that holds the current
        // device and connection state.
        AidWifiCommandApi.getInstance().release(tag);
    }

    @Override
    public String getCurrentLocalTag() {
        AidLocalDeviceBean mDevice = AidWifiCommandApi.getInstance().getCurrentDevice();
        // With no current device the tag is an empty string, not null; otherwise it is that
        // device's pump SSID.
        if (mDevice == null) return "";
        else return mDevice.getPumpSsid();
    }

    @Override
    public int getConnectState() {
        return AidWifiCommandApi.getInstance().getCurrentState();
    }

    @Override
    public void setIWifiDeviceConnectListener(IWifiDeviceConnectListener mListener) {
        AidWifiCommandApi.getInstance().setIWifiDeviceConnectListener(mListener);

    }


    @Override
    public void releaseWifiSearch() {
        AidWifiRegManger.getInstance().releaseSearch();
    }
}
