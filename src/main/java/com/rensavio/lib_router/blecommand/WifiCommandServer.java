/*
 * Service contract, obtained as an ARouter IProvider, for finding, registering and controlling
 * devices over the local Wi-Fi network. Callers install listeners for device connection, network
 * configuration and binding, then drive scanning, registration, network joining and bed
 * connection. Device properties are read and written generically with typed callbacks.
 * Notifications are added per command and released by a string tag, and the current local tag and
 * connection state can be queried.
 */
package com.rensavio.lib_router.blecommand;

import android.content.Context;

import com.rensavio.lib_router.blecommand.localwifi.ILocalWifiNotify;
import com.rensavio.lib_router.blecommand.localwifi.IWifiDeviceConnectListener;
import com.rensavio.lib_router.blecommand.localwifi.IWifiScanListener;
import com.alibaba.android.arouter.facade.template.IProvider;

public interface WifiCommandServer extends IProvider {


    void setIWifiDeviceConnectListener(IWifiDeviceConnectListener iWifiDeviceConnectListener);

    void setmINetConfigListener(INetConfigListener iNetConfigListener);

    void startScan(int startType, IWifiScanListener scanListener);

    /**
     * Takes the target network credentials together with the product identity fields found during
     * scanning.
     */
    void startRegist(String ssid, int pid, String productId, int type, String password, String wifiSsid, String brandName);

    void releaseWifiSearch();

    void showSwitchNetDlg(Context context);

    void startConnectNet(String deviceId, String wifiSsid, String password);

    void setIBindDeviceListener(IBindDeviceListener iBindDeviceListener);

    void connectBed(int bedPid, IWifiDeviceConnectListener iWifiDeviceConnectListener);

    /**
     * Follows a binding flow through its registration and pump-connection stages; a failed pump
     * connection carries an integer state code.
     */
    interface IBindDeviceListener {
        void onRegistOk(boolean isRegistOk, String scanTag);
        void onStartRegist();
        void onRegistFail();
        void onPumpConnecting();
        void onConnectPumpOk();
        void onConnectPumpFail(int state);
    }

    <T> void setWifiDeviceProperty(String cmd, T data, ISetCommandCallback callback);

    <T> void getWifiDeviceProperty(String cmd, IReadDeviceCallback<T> callback);

    /**
     * Reports network configuration progress, with an integer code on failure.
     */
    interface INetConfigListener {
        void onNetWorking();
        void onNetWorkSuccess();
        void onNetWorkFail(int stateCode);
    }

    /**
     * Registers a notify handler for one command; releaseNotify and releasePump take a string tag.
     */
    void addNotify(String cmd , ILocalWifiNotify iLocalWifiNotify);

    void releaseNotify(String tag);

    void releasePump(String tag);

    void switchDevice(long did);

    String getCurrentLocalTag();

    void reConnectBed();

    int getConnectState();
}
