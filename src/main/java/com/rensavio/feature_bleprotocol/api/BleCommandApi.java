/*
 * Exposes the BLE command service to other modules as the ARouter service at
 * /blecommand/BleCommandServer, implementing BleCommandServer by forwarding almost every call to
 * the BleCommandManager singleton. Registration, session, notification, Wi-Fi control and config
 * read/write calls all reach that one shared manager, so state such as the current session or
 * connect type lives there and every caller of this route sees the same state. The only logic of
 * its own is in initSession, which skips the manager when a session is already running. init and
 * setICommandStateListener do nothing.
 */
package com.rensavio.feature_bleprotocol.api;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.rensavio.feature_bleprotocol.manager.BleCommandManager;
import com.rensavio.lib_router.blecommand.BleCommandServer;
import com.rensavio.lib_router.blecommand.IBleDevRegistCallback;
import com.rensavio.lib_router.blecommand.IConnectState;
import com.rensavio.lib_router.blecommand.INotifyDataListener;
import com.rensavio.lib_router.blecommand.IReadDeviceCallback;
import com.rensavio.lib_router.blecommand.ISessionCallback;
import com.rensavio.lib_router.blecommand.ISetCommandCallback;
import com.rensavio.lib_router.blecommand.IWifiCtrlListener;
import com.rensavio.lib_util.LogUtil;

import java.util.Map;

/**
 * Callers that resolve this service through ARouter ask for it by this path string, so the string
 * must match the path they request.
 */
@Route(path = "/blecommand/BleCommandServer")
public class BleCommandApi implements BleCommandServer {
    private static final String TAG = BleCommandApi.class.getSimpleName();

    public BleCommandApi() {
    }

    /**
     * Does nothing; every other method gets the manager through BleCommandManager.getInstance()
     * and needs nothing set up here.
     */
    @Override
    public void init(Context context) {
    }


    @Override
    public void initRegist(IBleDevRegistCallback rCallback, int connectType) {
        BleCommandManager.getInstance().initRegist(rCallback, connectType);
    }

    @Override
    public void releaseRegist() {
        BleCommandManager.getInstance().releaseRegist();
    }

    @Override
    public void initSession(String mac, String sig, ISessionCallback sCallback) {
        // When a session already exists, the callback fires at once on the caller's thread and the
        // manager is not asked to start another; mac and sig are ignored in that case.
        if (isSeesion()) {
            LogUtil.d(TAG, "already start session");
            sCallback.onSessionStart();
        } else {
            BleCommandManager.getInstance().initSession(mac, sig, sCallback);
        }
    }

    @Override
    public void initNoEncrySession() {
        BleCommandManager.getInstance().initNoEncrySession();
    }


    @Override
    public boolean isSeesion() {
        return BleCommandManager.getInstance().isSeesion();
    }

    @Override
    public void releaseSession() {
        BleCommandManager.getInstance().releaseSession();
    }

    @Override
    public void notifyData(INotifyDataListener imp) {
        BleCommandManager.getInstance().notifyData(imp);
    }

    @Override
    public void unregisterNotify(INotifyDataListener imp) {
        BleCommandManager.getInstance().unregisterNotify(imp);
    }

    @Override
    public void sendTestControl(boolean isWifi, String controlStr) {
        BleCommandManager.getInstance().sendTestControl(isWifi, controlStr);
    }

    /**
     * Returns the manager's getCurrentState value unchanged; the two methods have different names,
     * but nothing is translated here.
     */
    @Override
    public int getCurrentConnectType() {
        return BleCommandManager.getInstance().getCurrentState();
    }

    @Override
    public <T> void setWifiControlServer(String skey, T method, ISetCommandCallback mSCallback) {
        BleCommandManager.getInstance().setWifiControlServer(skey, method, mSCallback);
    }

    @Override
    public <T> void readWifiControl(String skey, IReadDeviceCallback<T> cls) {
        BleCommandManager.getInstance().readWifiControl(skey, cls);
    }

    @Override
    public void setICommandStateListener( IConnectState iConnectState) {

    }

    @Override
    public void registDeviceStateChange(IDeviceStateChangeListener listener) {
        BleCommandManager.getInstance().registerDeviceStateListener(listener);
    }

    @Override
    public void unregistDeviceStateChange(IDeviceStateChangeListener listener) {
        BleCommandManager.getInstance().unregisterDeviceStateListener(listener);
    }

    @Override
    public <T> void writeConfigControl(String skey, T method, ISetCommandCallback mSCallback) {
        BleCommandManager.getInstance().writeConfigControl(skey, method, mSCallback);
    }

    @Override
    public <T, V> void readConfigControl(String skey, T param, IReadDeviceCallback<V> cls) {
        BleCommandManager.getInstance().readConfigControl(skey, param, cls);
    }

    /**
     * Overload without a parameter object, forwarded to the matching manager overload.
     */
    @Override
    public <T> void readConfigControl(String skey, IReadDeviceCallback<T> cls) {
        BleCommandManager.getInstance().readConfigControl(skey, cls);
    }

    /**
     * The advertisement bytes are parsed by the manager; this method only returns the map the
     * manager builds.
     */
    @Override
    public Map<String, Object> getAdverData(byte[] manufacture) {

        return BleCommandManager.getInstance().getAdverData(manufacture);
    }

    @Override
    public void startWifiControl(IWifiCtrlListener listener) {
        BleCommandManager.getInstance().startWifiControl(listener);

    }

    @Override
    public void releaseWifiControl(IWifiCtrlListener listener) {
        BleCommandManager.getInstance().releaseWifiControl(listener);

    }

    @Override
    public void setConnectType(int connect) {
        // Logs each requested connect type before passing it on, which leaves a trace of every
        // change.
        LogUtil.d(TAG, "setConnectType:" + connect);
        BleCommandManager.getInstance().setConnectType(connect);
    }

    @Override
    public boolean isWifiConnected() {

        return BleCommandManager.getInstance().isWifiConnected();
    }

    @Override
    public void setReceiveData(IReceiveData mRecData) {
        BleCommandManager.getInstance().setReceiveData(mRecData);
    }

}
