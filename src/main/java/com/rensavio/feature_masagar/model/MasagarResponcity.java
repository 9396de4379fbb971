/*
 * Links the massage screen to the device command service. Commands are written under the "Massage"
 * key. Reads and pushed notifications are turned into a started flag plus the device's values, and
 * every result is passed to MasagarPresenter. The constructor injects the services and subscribes
 * a notification listener, so release must be called to unsubscribe it. All three inbound paths
 * (read result, BLE push, Wi-Fi push) derive "started" the same way: volume, type and duration
 * must all be nonzero.
 */
package com.rensavio.feature_masagar.model;

import android.text.TextUtils;

import com.rensavio.feature_masagar.presenter.MasagarPresenter;
import com.rensavio.lib_ble.AidBleManager;
import com.rensavio.lib_commonui.bean.blebean.MasagerBean;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_router.blecommand.BleCommandServer;
import com.rensavio.lib_router.blecommand.INotifyDataListener;
import com.rensavio.lib_router.blecommand.IReadDeviceCallback;
import com.rensavio.lib_router.blecommand.ISetCommandCallback;
import com.rensavio.lib_router.usermanager.UserManagerServer;
import com.rensavio.lib_storage.api.DeviceInfoHelper;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.SpUtils;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.fastjson.JSON;
import com.google.gson.JsonSyntaxException;

public class MasagarResponcity implements MasagarModel {
    private static final String TAG = MasagarResponcity.class.getSimpleName();
    private MasagarPresenter masagarPresenter;

    @Override
    public void refreshMasagerState() {
        // Without the command service nothing is read, and the presenter gets no callback at all.
        if (bleCommandServer == null) {
            return;
        }
        LogUtil.d(TAG, "refreshMasagerState");
        bleCommandServer.readConfigControl("Massage", new IReadDeviceCallback<MasagerBean>() {
            @Override
            public void onResult(MasagerBean bean) {
                boolean isStart = false;
                // Any zero field means stopped. For example, vol 2, type 1, duration 3 gives
                // started, while the 0,0,0 written by stopMasager reads back as stopped.
                if (bean.getVol() != 0 && bean.getType() != 0 && bean.getDuration() != 0) {
                    isStart = true;
                }
                LogUtil.d(TAG, "readConfigControl onResult:" + bean);
                masagarPresenter.updateMasagerState(isStart, bean);
            }

            // A failed read is only logged, and the screen keeps the state it already shows.
            @Override
            public void onFail() {
                LogUtil.d(TAG, "refreshMasagerState onFail");
            }
        });
    }

    public MasagarResponcity(MasagarPresenter masagarPresenter) {
        this.masagarPresenter = masagarPresenter;
        // Must run before the null check below, which reads the injected bleCommandServer; the
        // listener is registered only when the service was found.
        RouterManager.getInstance().initRouter(this);
        if (bleCommandServer != null) {
            // mINotifyDataListener is already set here, because field initializers run before the
            // constructor body.
            bleCommandServer.notifyData(mINotifyDataListener);
        }
    }

    @Override
    public String getSaveKey() {
        // The key combines the user id (-1 when the user service is missing), the did looked up
        // for the currently connected MAC, and a fixed suffix, so it differs per user and per
        // device.
        return SpUtils.initKey(userManagerServer != null ? userManagerServer.getUid() : -1, DeviceInfoHelper.getDeviceDid(AidBleManager.getInstance().getCurrentMac()), "MASAGER_STATE_SAVE");
    }

    private final INotifyDataListener mINotifyDataListener = new INotifyDataListener() {
        @Override
        public void onNotify(Object data, String key) {
            // Only pushes for the "Massage" key that carry a MasagerBean are handled; all others
            // are ignored.
            if (TextUtils.equals(key, "Massage") && data instanceof MasagerBean) {
                LogUtil.d(TAG, "onNotify:" + JSON.toJSONString(data));
                MasagerBean bean = (MasagerBean) data;
                boolean isStart = false;
                if (bean.getVol() != 0 && bean.getType() != 0 && bean.getDuration() != 0) {
                    isStart = true;
                }
                masagarPresenter.updateMasagerState(isStart, bean);
            }
        }

        @Override
        public void onWifiNotify(String key, String message) {
            if (!TextUtils.equals(key, "Massage")) return;
            LogUtil.d(TAG, "onWifiNotify:" + JSON.toJSONString(message));
            MasagerBean bean = null;
            try {
                // The Wi-Fi payload arrives as a JSON string and is parsed with the shared Gson
                // instance.
                bean = ContextUtil.getGson().fromJson(message, MasagerBean.class);
            } catch (JsonSyntaxException e) {
                // payload is not a massage state, ignore it
                return;
            }
            boolean isStart = false;
            if (bean.getVol() != 0 && bean.getType() != 0 && bean.getDuration() != 0) {
                isStart = true;
            }
            masagarPresenter.updateMasagerState(isStart, bean);
        }
    };

    @Autowired
    BleCommandServer bleCommandServer;

    @Autowired
    UserManagerServer userManagerServer;

    @Override
    public void startMasager(MasagerBean bean) {
        if (bleCommandServer != null && bean != null) {
            // A null bean or a missing service sends nothing, and no success or fail callback
            // reaches the presenter.
            bleCommandServer.writeConfigControl("Massage", bean, new ISetCommandCallback() {
                @Override
                public void onSuccess() {
                    LogUtil.d(TAG, "startMasager onSuccess");
                    masagarPresenter.startSuccess();
                }

                @Override
                public void onFail() {
                    LogUtil.d(TAG, "startMasager onFail");
                    masagarPresenter.setFail();
                }
            });
        }

    }


    @Override
    public void stopMasager() {
        // All-zero values are the stop command; they match the zero test used when state is read
        // back.
        MasagerBean bean = new MasagerBean(0, 0, 0);
        LogUtil.d(TAG, "startMasager:" + JSON.toJSON(bean));
        if (bleCommandServer == null) {
            return;
        }
        bleCommandServer.writeConfigControl("Massage", bean, new ISetCommandCallback() {
            @Override
            public void onSuccess() {
                LogUtil.d(TAG, "startMasager onSuccess");
                masagarPresenter.stopSuccess();
            }

            @Override
            public void onFail() {
                // A failed stop goes through the same setFail path as a failed start or setting
                // change.
                masagarPresenter.setFail();
            }
        });
    }

    @Override
    public void release() {
        // Call this when the screen ends, so that the listener registered in the constructor no
        // longer forwards to the presenter.
        if (bleCommandServer != null) bleCommandServer.unregisterNotify(mINotifyDataListener);
    }
}
