/*
 * Drives BLE onboarding of a device in three stages: registration to obtain a did, sending Wi-Fi
 * credentials over a BLE session, and binding the device to the user's group through HTTP before
 * caching it locally. Each stage reports to the presenter with 0 when it starts, 1 on failure and
 * 2 on success. Wi-Fi setup is a chain of callbacks: configNetWork opens a session, onSessionStart
 * sends the credentials, and the device's notification triggers the server upload and the clock
 * sync. mDeviceDid is shared by registration, binding and the Wi-Fi upload, and release tears down
 * what the stages registered.
 */
package com.rensavio.feature_devicemanager.model;

import android.text.TextUtils;

import com.rensavio.feature_devicemanager.bean.BindDeviceResult;
import com.rensavio.feature_devicemanager.presenter.BleAddDevicePresenter;
import com.rensavio.lib_ble.AidBleManager;
import com.rensavio.lib_commonui.bean.blebean.BedInfoBean;
import com.rensavio.lib_commonui.bean.blebean.BleBedInfoParam;
import com.rensavio.lib_commonui.bean.httpbean.ConfigSettingBean;
import com.rensavio.lib_network.api.HttpHelper;
import com.rensavio.lib_network.api.HttpProtocolEnum;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_router.blecommand.BleCommandServer;
import com.rensavio.lib_router.blecommand.IBleDevRegistCallback;
import com.rensavio.lib_router.blecommand.INotifyDataListener;
import com.rensavio.lib_router.blecommand.IReadDeviceCallback;
import com.rensavio.lib_router.blecommand.ISessionCallback;
import com.rensavio.lib_router.blecommand.ISetCommandCallback;
import com.rensavio.lib_router.usermanager.UserManagerServer;
import com.rensavio.lib_storage.api.DeviceInfoHelper;
import com.rensavio.lib_storage.dao.AidDeviceBean;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.ThreadPoolUtils;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Model half of the BLE add-device flow; every outcome goes back through the presenter passed to
 * the constructor.
 */
public class AddDeviceResponcity implements AddBleDeviceModel {
    private static final String TAG = AddDeviceResponcity.class.getSimpleName();

    /**
     * Filled by initRouter in the constructor; when it is null, registration, Wi-Fi configuration
     * and the clock sync return early.
     */
    @Autowired(name = "/blecommand/BleCommandServer")
    BleCommandServer bleCommandServer;
    /**
     * -1 means no did is known yet; a successful registration sets it, or the MAC lookup in
     * sendWifiSsidToServer does, and it is sent with both the bind and the Wi-Fi upload requests.
     */
    private long mDeviceDid = -1;
    @Autowired(name = "/usermanager/UserManagerServer")
    UserManagerServer userManagerServer;

    private BleAddDevicePresenter mAddDevicePresenter;
    /**
     * The credentials are kept here because configNetWork only opens the session; they are written
     * later, from the session callback.
     */
    private String mWifiSsid;
    private String mWifipsw;

    public AddDeviceResponcity(BleAddDevicePresenter responcity) {
        mAddDevicePresenter = responcity;
        // Injection of the @Autowired fields happens here, so both services stay null until the
        // constructor has run.
        RouterManager.getInstance().initRouter(this);
    }

    /**
     * 会话建立回调
     */
    private final ISessionCallback mISessionCallback = new ISessionCallback() {
        // Once the session is up, sets connection type 1 and moves straight on to sending the
        // Wi-Fi credentials.
        @Override
        public void onSessionStart() {
            LogUtil.d(TAG, "onSessionStart");
            if (null != bleCommandServer) {
                bleCommandServer.setConnectType(1);
            }
            sendWifiConfig();
        }

        @Override
        public void onFail(String code, String msg) {
            LogUtil.d(TAG, "onFail:" + msg);
            mAddDevicePresenter.updateConfigResult(1);
        }
    };

    /**
     * Wi-Fi配置结果通知
     */
    private final INotifyDataListener mINotifyDataListener = new INotifyDataListener() {
        @Override
        public void onNotify(Object o, String modelStringName) {
            // Only the WifiSet notification is handled. The device reports 0 for success; for
            // example o = 0 leads to result 2, the server upload and the clock sync, while o = 3,
            // null or a non-Integer leads to result 1.
            if (TextUtils.equals(modelStringName, "WifiMod:WifiSet")) {
                LogUtil.d(TAG, "wifi config result:" + o);
                if (null != o && o instanceof Integer && 0 == (Integer) o) {
                    // sendWifiSsidToServer reports 2 again on its own success, so the presenter
                    // can receive 2 twice for one configuration.
                    mAddDevicePresenter.updateConfigResult(2);
                    sendWifiSsidToServer();
                    setCurrentTIme();
                } else {
                    mAddDevicePresenter.updateConfigResult(1);
                }
            }
        }

        @Override
        public void onWifiNotify(String s, String s1) {

        }
    };

    /**
     * 发送当前时间到硬件
     */
    private void setCurrentTIme() {
        if (null == bleCommandServer) {
            LogUtil.d(TAG, "bleCommandServer null");
            return;
        }
        // Sends the current time in whole seconds, for example 5,500 ms becomes 5; the result is
        // only logged and a failure is ignored.
        bleCommandServer.readConfigControl("BedInfo", new
                BleBedInfoParam(System.currentTimeMillis() / 1000), new IReadDeviceCallback<BedInfoBean>() {
            @Override
            public void onResult(BedInfoBean cf) {
                LogUtil.d(TAG, "updateBedState:onResult:" + JSON.toJSONString(cf));
            }

            @Override
            public void onFail() {
            }
        });
    }

    @Override
    public void tryRegDevice(final int deviceType) {
        if (null == bleCommandServer) {
            LogUtil.d(TAG, "tryRegDevice");
            return;
        }
        // State 0 is reported at once, while initRegist runs 500 ms later on the thread pool; the
        // result arrives in mIBleDevRegistCallback.
        mAddDevicePresenter.updateRegistState(0);
        ThreadPoolUtils.postDelayed(() -> bleCommandServer.initRegist(mIBleDevRegistCallback, deviceType), 500);
    }

    /**
     * Reports 0, then posts pid, gid, nickname, body type, did and MAC to the bind endpoint; on
     * success, binding is finished by getDevice, so state 2 is only reported after the device
     * record is stored.
     */
    @Override
    public void bindDevice(int modelId, String bedName, String bodyType) {
        if (null == userManagerServer) {
            LogUtil.w(TAG, "userManagerServer is null");
            mAddDevicePresenter.updateBindDevice(1);
            return;
        }
        mAddDevicePresenter.updateBindDevice(0);
        Map<String, Object> map = new HashMap<>();
        map.put("pid", modelId);
        map.put("gid", userManagerServer.getGid());
        map.put("nickName", bedName);
        map.put("useRange", bodyType);
        map.put("did", mDeviceDid);
        String currentMac = AidBleManager.getInstance().getCurrentMac();
        map.put("mac", currentMac);
        // The serial code is the current MAC with its colons removed, for example
        // "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF".
        map.put("sncode", currentMac.replaceAll(":", ""));

        HttpHelper.doHttp(HttpProtocolEnum.DEVICE_BIND_USER, map, new HttpHelper.IHttpResult<BindDeviceResult>() {
            @Override
            public void onSuccess(BindDeviceResult result) {
                if (null == result) {
                    mAddDevicePresenter.updateBindDevice(1);
                    return;
                }
                // The bind response alone does not finish the bind; its did is used to fetch the
                // full device record, and its image is passed on to updateBindSuccess.
                getDevice(result.getDid(), result.getBindImg());
            }

            @Override
            public void onFail(String code, String msg) {
                LogUtil.d(TAG, "onFail:" + code + " msg:" + msg);
                mAddDevicePresenter.updateBindDevice(1);
            }
        });
    }

    /**
     * 获取设备
     *
     * @param did     did
     * @param bindImg bindImg
     */
    private void getDevice(long did, final String bindImg) {
        Map<String, Object> map = new HashMap<>();
        map.put("did", did);
        HttpHelper.doHttp(HttpProtocolEnum.GET_DEVICE_INFO_BY_ID, map, new HttpHelper.IHttpResult<AidDeviceBean>() {
            @Override
            public void onSuccess(AidDeviceBean aidDeviceBean) {
                if (null == aidDeviceBean) {
                    mAddDevicePresenter.updateBindDevice(1);
                    return;
                }
                // A gid of 0 or -1 in the fetched record is replaced with the current user's gid
                // before the record is stored locally.
                if (null != userManagerServer && (0 == aidDeviceBean.getGid() || -1 == aidDeviceBean.getGid())) {
                    aidDeviceBean.setGid(userManagerServer.getGid());
                }
                DeviceInfoHelper.insertOrUpdate(aidDeviceBean);
                // The record is stored first, then success is reported, so the presenter can rely
                // on the local copy being present.
                mAddDevicePresenter.updateBindDevice(2);
                mAddDevicePresenter.updateBindSuccess(bindImg);
            }

            @Override
            public void onFail(String code, String msg) {
                super.onFail(code, msg);
                mAddDevicePresenter.updateBindDevice(1);
            }
        });
    }

    /**
     * Saves the credentials, reports 0, and opens a BLE session keyed by the presenter's product
     * code and the user's uid as text; the credentials are sent from onSessionStart.
     */
    @Override
    public void configNetWork(String wifiSsid, String password) {
        if (null == bleCommandServer) {
            return;
        }
        this.mWifiSsid = wifiSsid;
        this.mWifipsw = password;
        mAddDevicePresenter.updateConfigResult(0);
        final String productCode = mAddDevicePresenter.getProductCode();
        bleCommandServer.initSession(productCode, "" + userManagerServer.getUid(), mISessionCallback);
    }

    /**
     * 发送Wi-Fi配置
     */
    private void sendWifiConfig() {
        // The listener is registered before the write so that the WifiSet result notification is
        // caught. The write follows 500 ms later, and a null or empty password is sent as "".
        bleCommandServer.notifyData(mINotifyDataListener);
        LogUtil.d(TAG, "sendWifiConfig");
        ThreadPoolUtils.postDelayed(() -> bleCommandServer.writeConfigControl("WifiMod:WifiSet",
                new ConfigSettingBean(mWifiSsid, TextUtils.isEmpty(mWifipsw) ? "" : mWifipsw), new ISetCommandCallback() {
            @Override
            public void onSuccess() {
                // Success here only means the write was accepted; the configuration result arrives
                // through mINotifyDataListener.
                LogUtil.d(TAG, "wifi configing");
            }

            @Override
            public void onFail() {
                LogUtil.d(TAG, "sendWifiConfig:");
                mAddDevicePresenter.updateConfigResult(1);
            }
        }), 500);
    }

    /**
     * 上报wifi信息
     */
    private void sendWifiSsidToServer() {
        Map<String, Object> map = new HashMap<>();
        // Without a did from registration, falls back to the locally stored device with the
        // current MAC; if none is found, -1 is sent as the did.
        if (mDeviceDid == -1) {
            AidDeviceBean deviceByMac = DeviceInfoHelper.findDeviceByMac(AidBleManager.getInstance().getCurrentMac());
            if (null != deviceByMac) {
                mDeviceDid = deviceByMac.getDid();
            }
        }
        map.put("did", mDeviceDid);
        map.put("wifiSsid", mWifiSsid);
        map.put("wifiState", 1);
        // Only success is handled: it reports 2 and records wifiState 1 with the SSID in the local
        // device record.
        HttpHelper.doHttp(HttpProtocolEnum.UPLOAD_DEVICE_WIFI_SSID, map, new HttpHelper.IHttpResult<Object>() {
            @Override
            public void onSuccess(Object o) {
                LogUtil.d(TAG, "sendWifiSsidToServer success");
                mAddDevicePresenter.updateConfigResult(2);
                DeviceInfoHelper.updateWifiInfo(mDeviceDid, 1, mWifiSsid);
            }
        });
    }

    @Override
    public void refreshSsidList() {
        // Reads the SSID list only while the current device is connected and a session is open;
        // the keys of the returned map become the SSID set, and the values are dropped.
        if (AidBleManager.getInstance().isCurrentDeviceConnected() && bleCommandServer.isSeesion()) {
            bleCommandServer.readConfigControl("WifiMod:SsidList", new IReadDeviceCallback<Map<String, Integer>>() {
                @Override
                public void onResult(Map<String, Integer> stringIntegerMap) {
                    LogUtil.d(TAG, "registWifiSsidNotify:" + JSON.toJSONString(stringIntegerMap.keySet()));
                    mAddDevicePresenter.updateSsidList(new HashSet<>(stringIntegerMap.keySet()));
                }

                @Override
                public void onFail() {
                    LogUtil.d(TAG, "readConfigControlNoEncry onFail");
                }
            });
        }
    }

    /**
     * 设备注册返回
     */
    private final IBleDevRegistCallback mIBleDevRegistCallback = new IBleDevRegistCallback() {
        @Override
        public void onFail(String s) {
            LogUtil.d(TAG, "regist fail:" + s);
            mAddDevicePresenter.updateRegistState(1);
        }

        @Override
        public void onSuccess(long did) {
            LogUtil.d(TAG, "onSuccess" + did);
            mDeviceDid = did;
            mAddDevicePresenter.updateRegistState(2);
        }
    };

    @Override
    public void release() {
        // Frees the registration and the session and removes the notification listener; nothing is
        // done when the service is null.
        if (null != bleCommandServer) {
            bleCommandServer.releaseRegist();
            bleCommandServer.releaseSession();
            bleCommandServer.unregisterNotify(mINotifyDataListener);
        }
    }

    /**
     * Returns -1 until registration or the MAC lookup has supplied a did.
     */
    @Override
    public long getDid() {
        return mDeviceDid;
    }
}
