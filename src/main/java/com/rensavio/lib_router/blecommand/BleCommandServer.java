/*
 * Service contract, obtained as an ARouter IProvider, for talking to a device over Bluetooth LE or
 * Wi-Fi. It covers session setup, the connection type, notification and state-change listeners,
 * and generic read and write commands that report back through callbacks.
 */
package com.rensavio.lib_router.blecommand;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.Map;

public interface BleCommandServer extends IProvider {

    void setICommandStateListener(IConnectState iConnectState);

    /**
     * Paired with unregisterNotify, which takes the same listener type.
     */
    void notifyData(INotifyDataListener dataListener);

    void unregisterNotify(INotifyDataListener dataListener);

    void setReceiveData(IReceiveData iReceiveData);

    interface IReceiveData {
        void onData(String data);
    }

    /**
     * Turns raw advertisement bytes from a scan into a key-to-value map.
     */
    Map<String, Object> getAdverData(byte[] scanRecord);

    void releaseSession();

    boolean isSeesion();

    void sendTestControl(boolean test, String code);

    <T> void setWifiControlServer(String cmd, T data, ISetCommandCallback callback);

    int getCurrentConnectType();

    void setConnectType(int currentConenctType);

    /**
     * Reports the outcome through sessionCallback, either onSessionStart or onFail with an error
     * tag and message.
     */
    void initSession(String bleMac , String deviceId , ISessionCallback sessionCallback);

    void initNoEncrySession();

    void startWifiControl(IWifiCtrlListener wifiCtrlListener);

    void releaseWifiControl(IWifiCtrlListener wifiCtrlListener);

    void releaseRegist();

    boolean isWifiConnected();

    <T> void readWifiControl(String cmd, IReadDeviceCallback<T> readDeviceCallback);

    <T, V> void readConfigControl(String protocolTypeKey, T value, IReadDeviceCallback<V> callback);

    <T> void writeConfigControl(String cmd, T data, ISetCommandCallback callback);

    <T> void readConfigControl(String cmd, IReadDeviceCallback<T> callback);

    /**
     * Reports the new device id through onSuccess(long) or a message through onFail.
     */
    void initRegist(IBleDevRegistCallback iBleDevRegistCallback, int modifyType);

    interface IDeviceStateChangeListener {
        void onChange();
    }

    void registDeviceStateChange(IDeviceStateChangeListener listener);

    void unregistDeviceStateChange(IDeviceStateChangeListener listener);
}
