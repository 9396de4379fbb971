/*
 * Local Wi-Fi bed model: it forwards the presenter's requests to three router-provided services
 * (Wi-Fi command, device model and user manager) and turns their callbacks into presenter calls.
 * The constructor first has the router fill the service fields, then registers a notify listener
 * for pushed body data. Connect attempts use a separate listener that reports state codes to the
 * presenter. Property reads and device deletion answer asynchronously through
 * LocalWifiBedPresenter. The permission check, the dialog check and the model view return their
 * results directly.
 */
package com.rensavio.feature_springbed.model;

import android.content.Context;
import android.view.View;

import com.rensavio.feature_springbed.presenter.LocalWifiBedPresenter;
import com.rensavio.lib_network.api.HttpHelper;
import com.rensavio.lib_network.api.HttpProtocolEnum;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_router.blecommand.IReadDeviceCallback;
import com.rensavio.lib_router.blecommand.WifiCommandServer;
import com.rensavio.lib_router.blecommand.localwifi.ILocalWifiNotify;
import com.rensavio.lib_router.blecommand.localwifi.IWifiDeviceConnectListener;
import com.rensavio.lib_router.devicemodel.DeviceModelServer;
import com.rensavio.lib_router.usermanager.UserManagerServer;
import com.rensavio.lib_storage.api.DeviceInfoHelper;
import com.rensavio.lib_storage.api.LocalDeviceHelper;
import com.rensavio.lib_storage.bean.BodyState;
import com.rensavio.lib_storage.bean.SurfacePressBean;
import com.rensavio.lib_storage.dao.AidDeviceBean;
import com.rensavio.lib_storage.dao.AidLocalDeviceBean;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.LogUtil;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.fastjson.JSON;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

public class LocalWifiBedResponcity implements LocalWifiBedModel {

    private static final String TAG = LocalWifiBedResponcity.class.getSimpleName();
    /**
     * Filled by the router injection that the constructor starts; because they may be null, most
     * methods check them before use.
     */
    @Autowired
    DeviceModelServer deviceModelServer;
    @Autowired
    UserManagerServer userManagerServer;
    private LocalWifiBedPresenter mLocalWifiBedPresenter;
    @Autowired
    WifiCommandServer wifiCommandServer;
    /**
     * Passed to connectBed on every refreshState. Each event becomes a numeric state for the
     * presenter: 1 connecting, -1 failed (followed by the failure code), 2 connected (followed by
     * the Wi-Fi type).
     */
    private final IWifiDeviceConnectListener mIWifiDeviceConnectListener = new IWifiDeviceConnectListener() {
        @Override
        public void onStartConnect() {
            mLocalWifiBedPresenter.updateState(1);
        }

        @Override
        public void onConnectFail(int i) {
            LogUtil.d(TAG, "onConnectFail:" + i);
            mLocalWifiBedPresenter.updateState(-1);
            mLocalWifiBedPresenter.updateFailReason(i);
        }

        @Override
        public void onConnectSuccess(int i) {
            mLocalWifiBedPresenter.updateState(2);
            mLocalWifiBedPresenter.updateWifiType(i);
        }

        @Override
        public void onBedChange(String s) {
            // Nothing happens without the device model service. Otherwise the presenter records
            // the new bed side, and the device model gets the same string inside handleToUi.
            if (deviceModelServer != null) {
                mLocalWifiBedPresenter.updateBedSide(s);
                mLocalWifiBedPresenter.handleToUi(() -> deviceModelServer.updateDeivce(s));
            }
        }

    };

    public LocalWifiBedResponcity(LocalWifiBedPresenter mLocalWifiBedPresenter) {
        // Must come first, because it fills the @Autowired fields that the null check below reads.
        RouterManager.getInstance().initRouter(this);
        this.mLocalWifiBedPresenter = mLocalWifiBedPresenter;
        if (wifiCommandServer != null) {
            // Registers under TAG. mILocalWifiNotify is declared further down, but as an instance
            // field initializer it is already set before this constructor body runs.
            wifiCommandServer.addNotify(TAG, mILocalWifiNotify);
        }
    }

    @Override
    public void switchDevice(long uid) {
        // Without the command service the switch is silently skipped.
        if (wifiCommandServer == null) {
            return;
        }
        wifiCommandServer.switchDevice(uid);
    }

    @Override
    public void refreshState(int wifiState) {

        if (wifiCommandServer != null) {
            LogUtil.d(TAG, "refreshState:" + wifiState);
            // The state value is passed straight through; outcomes arrive later through
            // mIWifiDeviceConnectListener.
            wifiCommandServer.connectBed(wifiState, mIWifiDeviceConnectListener);
        } else {
            LogUtil.d(TAG, "wifiCommandServer null");
        }
    }

    @Override
    public void releasePump() {
        if (wifiCommandServer != null) {
            deviceModelServer.release();
            wifiCommandServer.releasePump(TAG);
        } else {
            LogUtil.d(TAG, "wifiCommandServer null");
        }
    }

    @Override
    public void getSurfaceState() {
        if (wifiCommandServer != null) {
            LogUtil.d(TAG, "getSurfaceState");
            // Reads the surface pressures. A null or empty array reports a surface error to the
            // presenter, a non-empty array causes no call, and a failed read is only logged.
            wifiCommandServer.getWifiDeviceProperty("GET_SURFACE", new IReadDeviceCallback<SurfacePressBean>() {
                @Override
                public void onResult(SurfacePressBean surfacePressBean) {
                    LogUtil.d(TAG, "SurfacePressBean:" + JSON.toJSONString(surfacePressBean));
                    if (surfacePressBean.getPressures() == null || surfacePressBean.getPressures().length == 0) {
                        mLocalWifiBedPresenter.updateSurfaceError();
                    }
                }

                @Override
                public void onFail() {
                    LogUtil.d(TAG, "getSurfaceState onFail");
                }
            });
        } else {
            LogUtil.d(TAG, "wifiCommandServer null");
        }
    }

    @Override
    public boolean checkPumpSettingDlg() {
        // Without the device model service there is no dialog to dismiss, so the result is false.
        return deviceModelServer != null ? deviceModelServer.dismissDialog() : false;
    }

    @Override
    public void getBodyState() {
        if (wifiCommandServer == null) {
            LogUtil.d(TAG, "wifiCommandServer null");
            return;
        }
        // Gives the same presence update as pushed body data in mILocalWifiNotify, but requested
        // on demand.
        wifiCommandServer.getWifiDeviceProperty("GET_BODY", new IReadDeviceCallback<BodyState>() {
            @Override
            public void onResult(BodyState bodyState) {
                mLocalWifiBedPresenter.updateOnBedState(bodyState.isPresent());
            }

            @Override
            public void onFail() {
                LogUtil.d(TAG, "onFail");
            }
        });
    }

    @Override
    public void showPumpDialog(Context context, int connectState) {
        if (deviceModelServer == null) {
            return;
        }
        deviceModelServer.showPumpDialog(context, connectState);
    }

    @Override
    public View getModelView(Context context) {
        // Returns null when the service is missing, so callers must handle a null view.
        if (deviceModelServer == null) {
            return null;
        }
        return deviceModelServer.initPumpDodelView(context);
    }

    @Override
    public void updateModelClickable(boolean canClick) {
        if (deviceModelServer == null) {
            return;
        }
        deviceModelServer.setModelClickable(canClick);
    }

    @Override
    public void updateModelData(String data) {
        if (deviceModelServer == null) {
            LogUtil.d(TAG, "deviceModelServer null");
            return;
        }
        deviceModelServer.updateDeivce(data);
    }

    @Override
    public void deleteDevice(String pumpSsid) {
        //删除ap
        AidLocalDeviceBean aidLocalDeviceBean = LocalDeviceHelper.getLocalDeviceByPump(pumpSsid);
        // An SSID with no stored local device ends here, and the presenter gets no callback.
        if (aidLocalDeviceBean == null) {
            return;
        }
        Map<String, Object> body = new HashMap<>();
        body.put("dnasId", aidLocalDeviceBean.getDnasId());
        // The server removal is keyed by the stored dnasId. Success reports the stored record's
        // SSID and failure reports the SSID passed in; the flag tells the presenter which outcome
        // happened.
        HttpHelper.doHttp(HttpProtocolEnum.DELTE_AP_STA, body, new HttpHelper.IHttpResult<Object>() {
            @Override
            public void onSuccess(Object o) {
                mLocalWifiBedPresenter.deleteSuccess(aidLocalDeviceBean.getPumpSsid(), true);
            }

            @Override
            public void onFail(String code, String msg) {
                mLocalWifiBedPresenter.deleteSuccess(pumpSsid, false);
            }
        });
    }

    @Override
    public boolean hasManagerPermit(long localDeviceId) {
        AidDeviceBean managerDevice = DeviceInfoHelper.findDeviceByLocalId(localDeviceId);
        if (managerDevice != null
          && managerDevice.getBelongUid() == (userManagerServer.getUid())) {
            return true;
        }
        return false;
    }

    /**
     * Pushed body data arrives as a JSON string and is parsed with Gson. Malformed JSON is logged
     * and dropped, so it never reaches the presenter.
     */
    private final ILocalWifiNotify mILocalWifiNotify = new ILocalWifiNotify() {
        @Override
        public void onNotifyBodyData(String data) {
            try {
                BodyState bodyState = ContextUtil.getGson().fromJson(data, BodyState.class);
                mLocalWifiBedPresenter.updateOnBedState(bodyState.isPresent());
            } catch (JsonSyntaxException e) {
                LogUtil.d(TAG, "JsonSyntaxException");
            }
        }
    };
}
