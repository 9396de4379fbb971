/*
 * Connects the currently selected bed device over Bluetooth and reports its connection state to
 * the UI. init resolves the device MAC and product code and switches AidBleManager to that device.
 * tryConnect then registers mIAidBleConnectListener and starts the BLE link. When the link reports
 * state 2, checkSession opens a command session through bleCommandServer, and the UI is told 2 or
 * -1 depending on the outcome. bleCommandServer is injected during createModel, and release
 * removes the listener registered under TAG.
 */
package com.rensavio.feature_springbed.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.rensavio.feature_springbed.model.DeviceConnectModel;
import com.rensavio.feature_springbed.model.DeviceConnectResponcity;
import com.rensavio.lib_ble.AidBleManager;
import com.rensavio.lib_ble.callback.IAidBleConnectListener;
import com.rensavio.lib_commonui.base.AidBasePresenter;
import com.rensavio.lib_commonui.bean.annotation.CheckState;
import com.rensavio.lib_mvp.presenter.IPresenter;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_router.blecommand.BleCommandServer;
import com.rensavio.lib_router.blecommand.ISessionCallback;
import com.rensavio.lib_storage.api.DeviceInfoHelper;
import com.rensavio.lib_storage.dao.AidDeviceBean;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.LogUtil;
import com.alibaba.android.arouter.facade.annotation.Autowired;

@CheckState
public class DeviceConnectPresenter extends AidBasePresenter<DeviceConnectModel.Callback, DeviceConnectResponcity> implements IPresenter {

    private static final String TAG = DeviceConnectPresenter.class.getSimpleName();

    @Autowired
    BleCommandServer bleCommandServer;

    private String mDeviceMac;
    private String mProductCode;

    // state -1 is reported to the UI, state 2 starts the session check
    private final IAidBleConnectListener mIAidBleConnectListener = (deviceMac, state) -> {
        // All other states are ignored, so the UI only sees 2 once the session has started, not
        // when the raw link comes up.
        if(state == -1) {
            handleToUi(()->getUi().refreshSate(state));
        }else if(state == 2) {
            checkSession();
        }
    };

    /**
     * Uses mProductCode from init, which stays null when no stored device matched the MAC, and the
     * uid as a string. Success and failure map to the same codes the listener uses: 2 and -1.
     */
    private void checkSession() {
        if(bleCommandServer != null) {
            bleCommandServer.initSession(mProductCode, String.valueOf(ContextUtil.getUid()), new ISessionCallback() {
                @Override
                public void onSessionStart() {
                    handleToUi(()->getUi().refreshSate(2));
                }

                @Override
                public void onFail(String code, String reason) {
                    handleToUi(()->getUi().refreshSate(-1));
                }
            });
        }
    }

    public DeviceConnectPresenter() {}

    @Override
    public DeviceConnectResponcity createModel() {
        // Must run before anything touches bleCommandServer, because this call injects the
        // @Autowired field.
        RouterManager.getInstance().initRouter(this);
        return new DeviceConnectResponcity();
    }

    public void tryConnect(int type) {
        LogUtil.d(TAG, "tryConnect");
        // The Bluetooth check comes before the type switch, so type 2 is also refused with bleOff
        // when Bluetooth is disabled. A type other than 1 or 2 only logs.
        if(!AidBleManager.getInstance().checkBluetoothEnable(ContextUtil.getContext())) {
            handleToUi(()->getUi().bleOff());
            return;
        }
        LogUtil.d(TAG, "type:" + type);
        // type 1: connect over BLE; type 2: go to network config once a session exists
        if(type == 1) {
            // Registered under TAG so that release can remove this listener with the same key.
            AidBleManager.getInstance().registerConnectListener(TAG, mIAidBleConnectListener);
            AidBleManager.getInstance().connectBle();
        }
        if(type == 2) {
            if(!bleCommandServer.isSeesion()) {
                handleToUi(()->getUi().bleNotConnected());
            } else {
                handleToUi(()->getUi().gotoConfigNetWork());
            }
        }
    }

    public String getDeviceMac() {
        return mDeviceMac;
    }

    public void release() {
        AidBleManager.getInstance().unregisterConnectListener(TAG);
    }

    public void init(Intent intent) {
        // The MAC of the BLE manager's current device takes priority; the intent's DEVICE_MAC is
        // read only when that value is empty or null.
        mDeviceMac = AidBleManager.getInstance().getCurrentMac();
        if(TextUtils.isEmpty(mDeviceMac) && intent != null) {
            mDeviceMac = intent.getStringExtra("DEVICE_MAC");
        }
        // If no stored device has this MAC, mProductCode stays unset and the BLE manager is not
        // switched.
        AidDeviceBean bean = DeviceInfoHelper.findDeviceByMac(mDeviceMac);
        if(bean != null) {
            mProductCode = bean.getProductCode();
            AidBleManager.getInstance().switchDevice(mDeviceMac, mProductCode);
        }
    }

}
