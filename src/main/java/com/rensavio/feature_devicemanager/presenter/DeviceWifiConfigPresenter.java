/*
 * Collects the Wi-Fi SSID for a device and passes it onward. init keeps the launching intent,
 * records whether the device is already stored and asks the model for SSID notifications. Each
 * SSID that arrives through setSsid is stored and shown. gotoNextNeedConfig adds the SSID and
 * password to the same intent and hands it to the UI.
 */
package com.rensavio.feature_devicemanager.presenter;

import android.content.Intent;

import com.rensavio.feature_devicemanager.model.DeviceWifiConfigModel;
import com.rensavio.feature_devicemanager.model.DeviceWifiConfigResponcity;
import com.rensavio.lib_commonui.base.AidBasePresenter;
import com.rensavio.lib_commonui.bean.annotation.CheckState;
import com.rensavio.lib_mvp.presenter.IPresenter;
import com.rensavio.lib_storage.api.DeviceInfoHelper;
import com.rensavio.lib_storage.dao.AidDeviceBean;
import com.rensavio.lib_util.ByteUtils;
import com.rensavio.lib_util.LogUtil;

@CheckState
public class DeviceWifiConfigPresenter extends AidBasePresenter<DeviceWifiConfigModel.Callback, DeviceWifiConfigModel> implements IPresenter {
    private static final String TAG = DeviceWifiConfigPresenter.class.getSimpleName();
    private String mCurrentSsid;
    private boolean isRegister;
    private Intent mIntent;

    @Override
    public DeviceWifiConfigModel createModel() {
        return new DeviceWifiConfigResponcity(this);
    }

    public void init(Intent intent) {
        if (intent == null) {
            LogUtil.d(TAG, "intent null");
            return;
        }
        // Kept so that gotoNextNeedConfig can forward every original extra; init must run before
        // that method.
        mIntent = intent;
        String mac = intent.getStringExtra("DEVICE_MAC");
        AidDeviceBean deviceBean = DeviceInfoHelper.findDeviceByMac(mac);
        LogUtil.d(TAG, "init DeviceWifiConfigPresenter");
        LogUtil.d(TAG, "mPanelName："+ intent.getStringExtra("PANEL_NAME"));
        // Unlike the add presenter, no force flag is checked here; a stored device always counts
        // as registered.
        isRegister = deviceBean != null;
        getModel().registWifiSsidNotify();
    }

    public void setSsid(String ssid) {
        mCurrentSsid = ssid;
        handleToUi(() -> getUi().updateSsid(mCurrentSsid));
    }

    public boolean checkRegist() {
        return isRegister;
    }

    public void gotoNextNeedConfig(boolean needConfig, String psw) {
        if (needConfig) {
            mIntent.putExtra("DEVICE_SSID", mCurrentSsid);
            // The password is sent as a hex string of its bytes in the platform default charset,
            // and needs to be decoded on the other side.
            mIntent.putExtra("DEVICE_WIFI_PWD", ByteUtils.bytes2HexStr(psw.getBytes()));
        }
        handleToUi(() -> getUi().gotoAddActivity(mIntent));
    }


}
