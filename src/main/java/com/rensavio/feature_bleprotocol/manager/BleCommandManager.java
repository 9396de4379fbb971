/*
 * Routes bed-device commands and reads either over a BLE session or over a WiFi-control HTTP path,
 * choosing by mCurrentConnectState (-1 none, 1 BLE, 2 WiFi). The constructor registers Bluetooth,
 * BLE-connection and WiFi-control listeners, plus a WiFi data listener that parses pushed
 * notifications, stores on-bed and online changes, wakes device-state listeners and forwards
 * entries to notify listeners. writeConfigControl and readConfigControl dispatch on the connect
 * state: the BLE branches find a BleBedControEnum by sid and send through BleSessionManager, while
 * the WiFi branches build HTTP calls and parse the replies. Within this class the connect state is
 * set only by setConnectType, and reset to -1 only by initOnlineState when an offline notice
 * arrives in WiFi mode. Registration, session, advertisement and WiFi-connect calls are thin
 * pass-throughs to other managers.
 */
package com.rensavio.feature_bleprotocol.manager;

import android.text.TextUtils;

import com.rensavio.feature_bleprotocol.bean.base.BaseResult;
import com.rensavio.feature_bleprotocol.bean.base.IOTHttpRequestBean;
import com.rensavio.feature_bleprotocol.bean.session.BaseCustomData;
import com.rensavio.lib_ble.AidBleManager;
import com.rensavio.lib_ble.callback.IAidBleConnectListener;
import com.rensavio.lib_commonui.bean.blebean.BedInfoBean;
import com.rensavio.lib_commonui.bean.httpbean.BaseHttpDeviceState;
import com.rensavio.lib_commonui.bean.httpbean.ClockHttpBean;
import com.rensavio.lib_commonui.bean.httpbean.DeviceReadHttpReult;
import com.rensavio.lib_commonui.bean.httpbean.WebNotifyBean;
import com.rensavio.lib_commonui.helper.CommonHelper;
import com.rensavio.lib_network.api.HttpHelper;
import com.rensavio.lib_network.api.HttpProtocolEnum;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_router.blecommand.BleCommandServer;
import com.rensavio.lib_router.blecommand.IBleDevRegistCallback;
import com.rensavio.lib_router.blecommand.INotifyDataListener;
import com.rensavio.lib_router.blecommand.IReadDeviceCallback;
import com.rensavio.lib_router.blecommand.ISessionCallback;
import com.rensavio.lib_router.blecommand.ISetCommandCallback;
import com.rensavio.lib_router.blecommand.IWifiCtrlListener;
import com.rensavio.lib_router.blecommand.IWifiDataListener;
import com.rensavio.lib_storage.api.DeviceInfoHelper;
import com.rensavio.lib_storage.dao.AidDeviceBean;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.LogUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * @Name: BleCommandManager
 * @Description: 处理所有操作
 */
public class BleCommandManager {

    private static final String TAG = "BleCommandManager";
    /**
     * Receives WiFi-pushed entries from the data listener, and the same listeners are also given
     * to BleSessionManager in notifyData. CopyOnWriteArrayList lets the callback loop iterate
     * while listeners are added or removed without a ConcurrentModificationException.
     */
    private final List<INotifyDataListener> mINotifyDataListener = new CopyOnWriteArrayList<>();
    /**
     * Plain ArrayList iterated from the WiFi data callback; registerDeviceStateListener keeps it
     * free of duplicates by an equals-based contains check.
     */
    private final List<BleCommandServer.IDeviceStateChangeListener> mIDeviceStateChangeListeners = new ArrayList<>();

    /**
     * volatile so a thread that sees a non-null instance in the unlocked check also sees the fully
     * constructed object.
     */
    private static volatile BleCommandManager instance = null;

    private static final Object object = new Object();

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both passed the outer check from each building an
     * instance.
     */
    public static BleCommandManager getInstance(){
        if (instance == null){
            synchronized (object){
                if (instance == null){
                    instance = new BleCommandManager();
                }
            }
        }
        return instance;
    }

    /**
     * -1 未连接 1 ble 2 wificontrol
     */
    private int mCurrentConnectState = -1;

    /**
     * Runs once, through getInstance. The listener fields below are initialised before this body
     * runs, because Java runs field initialisers first, so the registrations here never pass null.
     */
    private BleCommandManager() {
        RouterManager.getInstance().initRouter(this);
        // Forwards the adapter open or closed flag to CommonHelper.checkBtState; nothing after the
        // MAC check acts on the result.
        final AidBleManager.IBtStateChangeListener bleStateChangeListener = isOpen -> {
            CommonHelper.getInstance().checkBtState(isOpen);
            String currentMac = AidBleManager.getInstance().getCurrentMac();
            if (TextUtils.isEmpty(currentMac)) {
                return;
            }
        };
        //ble连接状态监听
        AidBleManager.getInstance().registerConnectListener(TAG,mIAidBleConnectListener);
        AidBleManager.getInstance().registerBleStateChange(bleStateChangeListener);
        AidWifiCtrlManager.getInstance().registWifiConnectListener(mIWifiCtrlListener);
        //wifi通知下发监听
        IWifiDataListener iWifiDataListener= (s) -> {
                LogUtil.d(TAG, "onReceiveData:" + s);
                WebNotifyBean webNotifyBean;
                try {
                    // Both fastjson and Gson parse exceptions are caught, so a malformed push ends
                    // at the null check instead of throwing out of the listener.
                    webNotifyBean = ContextUtil.getGson().fromJson(s, WebNotifyBean.class);
                } catch (JSONException | JsonParseException e) {
                    LogUtil.d(TAG, "onReceiveData webNotifyBean");
                    webNotifyBean = null;
                }
                if (webNotifyBean == null) {
                    LogUtil.d(TAG, "webNotifyBean null");
                    return;
                }
                // Drops pushes addressed to a different user id than the logged-in one.
                if (ContextUtil.getUid() != webNotifyBean.getUid()) {
                    LogUtil.d(TAG, "not for user:" + webNotifyBean.getUid());
                    return;
                }
                // The current BLE MAC is upper-cased with Locale.ROOT before lookup, so the result
                // does not depend on the phone's language settings.
                AidDeviceBean aidDeviceBean = DeviceInfoHelper.findDeviceByMac(AidBleManager.getInstance().getCurrentMac().toUpperCase(Locale.ROOT));
                if (aidDeviceBean == null) {
                    LogUtil.d(TAG, "aidDeviceBean null:" + AidBleManager.getInstance().getCurrentMac());
                    return;
                }
                Map<String, Object> msgMap = webNotifyBean.getMsgMap();
                // An absent or empty map has nothing to store or forward, so the push is dropped
                // here.
                if (msgMap == null || msgMap.size() == 0){
                    LogUtil.d(TAG,"msgMap null");
                    return;
                }
                // First pass: store bed and online changes for the notifying device and wake state
                // listeners. A BedInfo or online entry equal to the stored value is skipped by
                // continue, so listeners fire only on a real change there. Any other non-null key
                // fires them every time. This pass runs before the device-id check below, so it
                // acts on every notification for the current user, using the notifying device's
                // id.
                Iterator<String> keyIterator = msgMap.keySet().iterator();
                while (keyIterator.hasNext()) {
                    String key = keyIterator.next();
                    Object obj = msgMap.get(key);
                    if (obj == null) {
                        continue;
                    }
                    //更新离床状态
                    if (TextUtils.equals(key, "BedInfo") && obj instanceof BedInfoBean) {
                        BedInfoBean bedInfoBean = (BedInfoBean) obj;
                        // On-bed is true if either side reports 1. Example: OnBed_L 0 and OnBed_R
                        // 1 give isOB true, so saveDeviceOnBed is called with 1.
                        boolean isOB = bedInfoBean.getOnBed_L() == 1 || bedInfoBean.getOnBed_R() == 1;
                        if (!saveDeviceOnBed(webNotifyBean.getDid(), isOB ? 1 : 0)) {
                            continue;
                        }
                    }
                    //更新在线状态
                    if (TextUtils.equals(key,"online") && obj instanceof Integer){
                        int state = (int) obj;
                        if (!saveDeviceOnline(webNotifyBean.getDid(),state)) {
                            continue;
                        }
                    }
                    //设备状态变化
                    for (BleCommandServer.IDeviceStateChangeListener iDeviceStateChangeListener : mIDeviceStateChangeListeners) {
                        iDeviceStateChangeListener.onChange();
                    }
                }
                // Only pushes whose device id equals the stored row for the current MAC reach the
                // second pass; pushes for other devices stop after the storage pass.
                if (webNotifyBean.getDid() != aidDeviceBean.getDid()){
                    LogUtil.d(TAG,"not for device:" + webNotifyBean.getDid());
                    return;
                }
                LogUtil.d(TAG,"JSON:" + JSON.toJSONString(msgMap));
                Iterator<String> iterator = msgMap.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }
                    Object object = msgMap.get(key);
                    if (object == null) {
                        LogUtil.d(TAG, "object null");
                        continue;
                    }
                    LogUtil.d(TAG,"mINotifyDataListener:" + mINotifyDataListener.size());
                    // An online entry is applied through initOnlineState in every connect mode,
                    // which may drop the WiFi connect state before the mode check below runs.
                    if (TextUtils.equals(key,"online") && object instanceof Integer){
                        initOnlineState((Integer) object,webNotifyBean.getDid());
                    }
                    //当前不是wifi模式
                    if (mCurrentConnectState != 2 && !TextUtils.equals(key,"online")){
                        LogUtil.d(TAG,"current not wifi state");
                        continue;
                    }
                    for (INotifyDataListener notifyDataListener : mINotifyDataListener) {
                        // Values are passed as String.valueOf text, so maps or beans arrive as
                        // their toString form, not as JSON.
                        notifyDataListener.onWifiNotify(key, String.valueOf(object));
                    }
                }
        };

        AidWifiCtrlManager.getInstance().registerWifiDataListener(iWifiDataListener);
    }

    /**
     * 保存在线状态到DB
     */
    private boolean saveDeviceOnline(long did,int state){
        AidDeviceBean queryDeviceBean = DeviceInfoHelper.findDeviceByDevId(did);
        if (queryDeviceBean == null){
            return false;
        }
        int curState = queryDeviceBean.getOnline();
        if (curState == state){
            return  false;
        }
        queryDeviceBean.setOnline(state);
        DeviceInfoHelper.insertOrUpdate(queryDeviceBean);
        return true;
    }


    /**
     * The stored home-page status counts as on-bed only when it equals "ONBED"; any other text,
     * including null, counts as 0. Example: stored "UNBED" and onbed 1 differ, so the row is
     * rewritten as "ONBED" and true is returned; stored null and onbed 0 match, so nothing is
     * written.
     */
    private boolean saveDeviceOnBed(long deviceId, int onbed) {
        AidDeviceBean aidDeviceBean = DeviceInfoHelper.findDeviceByDevId(deviceId);
        if (aidDeviceBean == null) {
            return false;
        }
        boolean changed = onbed != (TextUtils.equals(aidDeviceBean.getHomePageDeviceSatatus(), "ONBED") ? 1 : 0);
        if (!changed) {
            return false;
        }
        aidDeviceBean.setHomePageDeviceSatatus(onbed == 1 ? "ONBED" : "UNBED");
        DeviceInfoHelper.insertOrUpdate(aidDeviceBean);
        return true;
    }


    /**
     * An offline value (0) in WiFi mode resets the connect state to -1, so later writes fail at
     * once and reads return without a callback. The stored online value is then written only when
     * it differs. The state argument is unboxed here, so callers pass a non-null Integer.
     */
    private void initOnlineState(Integer state,long did){
        if (state == 0 && mCurrentConnectState == 2){
            mCurrentConnectState = -1;
            CommonHelper.getInstance().dealStateNone();
        }
        //更新设备在线状态
        AidDeviceBean aidDeviceBean = DeviceInfoHelper.findDeviceByDevId(did);
        if (aidDeviceBean != null){
            if (aidDeviceBean.getOnline() != state){
                DeviceInfoHelper.updateOnlineState(did,state);
            }
        }
    }

    /**
     * Ignores events for any MAC other than the current one. A -1 event in BLE mode hands off to
     * CommonHelper.dealStateNone only when WiFi control is not also connected. This listener never
     * changes mCurrentConnectState itself.
     */
    private final IAidBleConnectListener mIAidBleConnectListener = (mac, state) -> {
        if (!TextUtils.equals(AidBleManager.getInstance().getCurrentMac(), mac)) {
            return;
        }
        if (state == -1 && mCurrentConnectState == 1) {
            if (!AidWifiCtrlManager.getInstance().isWifiControlConnected()) {
                CommonHelper.getInstance().dealStateNone();
            }
        }
    };

    /**
     * A -1 event while in WiFi mode triggers CommonHelper.dealStateNone; the connect state field
     * is left as it is.
     */
    private final IWifiCtrlListener mIWifiCtrlListener = type -> {
        if (type == -1 && mCurrentConnectState == 2) {
            CommonHelper.getInstance().dealStateNone();
        }
    };

    /**
     * 当前连接方式
     */
    public int getCurrentState(){
        // Returns -1, 1, 2 or whatever value was last passed to setConnectType, since that method
        // does not validate it.
        return mCurrentConnectState;
    }

    /**
     * Duplicate registrations are ignored, so each listener is woken once per change in the WiFi
     * push handler.
     */
    public void registerDeviceStateListener(BleCommandServer.IDeviceStateChangeListener deviceStateChangeListener){
        if (!mIDeviceStateChangeListeners.contains(deviceStateChangeListener)){
            mIDeviceStateChangeListeners.add(deviceStateChangeListener);
        }
    }

    /**
     * Removing a listener that was never registered leaves the list unchanged.
     */
    public void unregisterDeviceStateListener(BleCommandServer.IDeviceStateChangeListener deviceStateChangeListener){
        mIDeviceStateChangeListeners.remove(deviceStateChangeListener);
    }

    //===============================注册相关===========================================

    public void initRegist(IBleDevRegistCallback iBleDevRegistCallback, int type) {
        // Delegates to BleDevRegManager, which owns the registration flow and calls back on the
        // given callback.
        BleDevRegManager.getInstance().startRegist(iBleDevRegistCallback, type);
    }

    public void releaseRegist() {
        BleDevRegManager.getInstance().release();
    }

    //==============================session 相关========================================

    /**
     * 初始化session
     */
    public void initSession(String key, String iv, ISessionCallback iSessionCallback) {
        // Passes key and iv unchanged to BleSessionManager, which builds the encrypted session.
        BleSessionManager.getInstance().init(key, iv, iSessionCallback);
    }

    /**
     * 初始化非加密状态
     */
    public void initNoEncrySession(){
        // Delegates to BleSessionManager to set up the session without encryption.
        BleSessionManager.getInstance().initNoEncrySession();
    }

    /**
     * 判断当前session是否启动
     */
    public boolean isSeesion(){
        // Delegates the session-started check to BleSessionManager.
        return BleSessionManager.getInstance().isSessionStart();
    }


    /**
     * 释放相关的东西
     */
    public void releaseSession() {
        // Delegates the session teardown to BleSessionManager.
        BleSessionManager.getInstance().release();
    }

    /**
     * BLE Notify 通知
     */
    public void notifyData(INotifyDataListener iNotifyDataListener) {
        // The listener is registered in two places: BleSessionManager for BLE notifications, and
        // the local list for WiFi pushes. The contains check keeps the local list free of
        // duplicates.
        BleSessionManager.getInstance().setINotifyDataListener(iNotifyDataListener);
        if (!mINotifyDataListener.contains(iNotifyDataListener)){
            mINotifyDataListener.add(iNotifyDataListener);
        }
        LogUtil.d(TAG,"notifyData:" + mINotifyDataListener.size());
    }

    /**
     * 注销Notify
     */
    public void unregisterNotify(INotifyDataListener iNotifyDataListener) {
        // Removes the listener from both places it was registered in notifyData.
        BleSessionManager.getInstance().unregistNotifyData(iNotifyDataListener);
        mINotifyDataListener.remove(iNotifyDataListener);
    }

    /**
     * 调试代码
     */
    public void sendTestControl(boolean isEncrypt, String s) {
        // Sends a raw string with the chosen encryption flag. The response is only logged and a
        // failure is ignored, so no result reaches a caller.
        BleSessionManager.getInstance().sendCommand(isEncrypt, s, new BleSessionManager.ICommandCallback() {
            @Override
            public void onResponce(String response) {
                LogUtil.d(TAG, "onResponce");
            }

            @Override
            public void onFail() {

            }

        });
    }

    /**
     * 写入发送
     */
    public <T> void writeConfigControl(String sid, T t, ISetCommandCallback iSetCommandCallback) {
        // With no connection the callback fails at once. A state other than -1, 1 or 2 falls to
        // the default branch, where the callback is never called.
        if (mCurrentConnectState == -1) {
            iSetCommandCallback.onFail();
            LogUtil.d(TAG, "not connect device");
            return;
        }
        LogUtil.d(TAG, "mCurrentConnectState:" + mCurrentConnectState);
        switch (mCurrentConnectState) {
            case 1:
                writeBleConfig(sid, t, iSetCommandCallback);
                break;
            case 2:
                writeWifiControl(sid, t, iSetCommandCallback);
                break;
            default:
                break;
        }
    }

    private <T> void writeWifiControl(String sid, T t, ISetCommandCallback iSetCommandCallback) {
        // A missing callback ends without a result. A missing device row or URL tag reports
        // onFail.
        if (iSetCommandCallback == null) {
            return;
        }
        AidDeviceBean aidDeviceBean = DeviceInfoHelper.findDeviceByMac(AidBleManager.getInstance().getCurrentMac());
        if (aidDeviceBean == null) {
            iSetCommandCallback.onFail();
            return;
        }
        // WifiControlEnum maps the command sid to the URL tag; an sid without a tag ends in onFail
        // before any request is sent.
        String tag = WifiControlEnum.getUrl(sid);
        if (TextUtils.isEmpty(tag)) {
            iSetCommandCallback.onFail();
            return;
        }
        // The write URL is built from the stored device id and the tag.
        String finalUrl = AidWifiCtrlManager.getInstance().getWifiWriteUrl(aidDeviceBean.getDid(), tag);
        LogUtil.d(TAG, "url:" + finalUrl);
        // An HTTP type of 0 means a GET with no body; any other value sends a POST carrying the
        // payload.
        int httpType = WifiControlEnum.getHttpType(sid);
        if (httpType == 0) {
            HttpHelper.doGet(finalUrl, new HttpHelper.IHttpResult<BaseHttpDeviceState<String>>() {
                @Override
                public void onSuccess(BaseHttpDeviceState<String> stringBaseHttpDeviceState) {
                    if (stringBaseHttpDeviceState == null) {
                        iSetCommandCallback.onFail();
                        return;
                    }
                    // Success means an empty or "0" errorCode. Example: a null errorCode counts as
                    // success, while "1001" reports onFail.
                    if (TextUtils.isEmpty(stringBaseHttpDeviceState.getErrorCode()) || TextUtils.equals(stringBaseHttpDeviceState.getErrorCode(), "0")) {
                        iSetCommandCallback.onSuccess();
                    } else {
                        iSetCommandCallback.onFail();
                    }
                }

                @Override
                public void onFail(String apiname, String error) {
                    iSetCommandCallback.onFail();
                }
            });
        } else {
            // Builds the POST body. A numeric t is wrapped as a one-entry object under the sid's
            // command key, for example t = 3 gives {"<key>":3}. A String is sent as it is, any
            // other object is serialised by Gson, and a null t leaves the body empty.
            String jsonStr = "";
            if (t != null) {
                if (t instanceof Integer || t instanceof Long || t instanceof Double || t instanceof Float) {
                    Map<String, Object> map = new HashMap<>();
                    String key = WifiControlEnum.getCommandKey(sid);
                    map.put(key, t);
                    jsonStr = JSON.toJSONString(map);
                } else if (t instanceof String) {
                    jsonStr = String.valueOf(t);
                } else {
                    jsonStr = ContextUtil.getGson().toJson(t);
                }
            }
            LogUtil.d(TAG, "jsonStr:" + jsonStr);
            HttpHelper.doPost(finalUrl, jsonStr, new HttpHelper.IHttpResult<BaseHttpDeviceState<String>>() {
                @Override
                public void onSuccess(BaseHttpDeviceState<String> stringBaseHttpDeviceState) {
                    if (stringBaseHttpDeviceState == null) {
                        iSetCommandCallback.onFail();
                        return;
                    }
                    if (TextUtils.isEmpty(stringBaseHttpDeviceState.getErrorCode()) || TextUtils.equals(stringBaseHttpDeviceState.getErrorCode(), "0")) {
                        iSetCommandCallback.onSuccess();
                    } else {
                        iSetCommandCallback.onFail();
                    }
                }

                @Override
                public void onFail(String apiname, String error) {
                    LogUtil.d(TAG, "onFail：" + error);
                    iSetCommandCallback.onFail();
                }
            });
        }
    }

    /**
     * Finds the command enum by scanning every constant for one whose getValues equals sid; the
     * first match wins.
     */
    private <T> void writeBleConfig(String sid, T t, ISetCommandCallback iSetCommandCallback) {
        BleBedControEnum bleBedControEnum = null;
        BleBedControEnum[] bleBedControEnums = BleBedControEnum.values();
        for (BleBedControEnum currentEnum : bleBedControEnums) {
            if (TextUtils.equals(sid, currentEnum.getValues())) {
                bleBedControEnum = currentEnum;
                break;
            }
        }
        // An sid with no matching constant fails at once and sends nothing over BLE.
        if (bleBedControEnum == null) {
            iSetCommandCallback.onFail();
            return;
        }

        BleSessionManager.ICommandCallback iCommandCallback = new BleSessionManager.ICommandCallback() {
            @Override
            public void onResponce(String response) {
                LogUtil.d(TAG, "onResponce:" + response);
                // Only the runtime type of the decoded reply is used. For a BaseResult the raw
                // response is parsed again with Gson and succeeds only on errorCode 0. For
                // BaseCustomData, onSuccess(item) fires once per element, so one write can call
                // back several times. Any other type, including null, produces no callback at all.
                Object object = BleBedControEnum.getWriteResponce(sid, response);
                if (object instanceof BaseResult) {
                    Gson gson = new Gson();
                    BaseResult baseResult = gson.fromJson(response, BaseResult.class);
                    LogUtil.d(TAG, "baseResult:" + JSON.toJSONString(baseResult));
                    if (baseResult.getErrorCode() == 0) {
                        iSetCommandCallback.onSuccess();
                    } else {
                        iSetCommandCallback.onFail();
                    }
                } else if (object instanceof BaseCustomData) {
                    BaseCustomData baseCustomData = (BaseCustomData) object;
                    List<Object> data = baseCustomData.getData();
                    LogUtil.d(TAG, "BaseCustomData");
                    if (data == null || data.size() <= 0) {
                        iSetCommandCallback.onFail();
                    } else {
                        for (Object item : data) {
                            LogUtil.d(TAG, "BaseCustomData:" + iSetCommandCallback);
                            iSetCommandCallback.onSuccess(item);
                        }
                    }
                }


            }

            @Override
            public void onFail() {
                iSetCommandCallback.onFail();
            }
        };

        LogUtil.d(TAG, "writeBleConfig:" + sid + " iCommandCallback:" + iCommandCallback + " t:" + JSON.toJSONString(t));
        // initSendDatas turns the payload into the data the enum sends; BleSessionManager delivers
        // the reply to the callback above.
        BleSessionManager.getInstance().sendCommand(bleBedControEnum, bleBedControEnum.initSendDatas(t), iCommandCallback);
    }

    /**
     * 读取发送
     */
    public <T, V> void readConfigControl(String sid, T t, IReadDeviceCallback<V> iReadDeviceCallback) {
        // Unlike the write path, an unconnected read returns without calling the callback, and so
        // does an unknown state value in the default branch.
        if (mCurrentConnectState == -1) {
            LogUtil.d(TAG, "not connect device");
            return;
        }
        LogUtil.d(TAG, "readConfigControl:" + mCurrentConnectState + " commandType:" + sid);
        switch (mCurrentConnectState) {
            case 1:
                readBleControl(sid, t, iReadDeviceCallback);
                break;
            case 2:
                readWifiControl(sid, iReadDeviceCallback);
                break;
            default:
                break;
        }
    }

    /**
     * 读取发送
     */
    public <T> void readConfigControl(String sid, IReadDeviceCallback<T> iReadDeviceCallback) {
        // Same dispatch as the overload above, but without a payload; the BLE branch sends a null
        // payload.
        if (mCurrentConnectState == -1) {
            LogUtil.d(TAG, "not connect device");
            return;
        }
        LogUtil.d(TAG, "readConfigControl:" + mCurrentConnectState);
        switch (mCurrentConnectState) {
            case 1:
                readBleControl(sid, iReadDeviceCallback);
                break;
            case 2:
                readWifiControl(sid, iReadDeviceCallback);
                break;
            default:
                break;
        }
    }

    /**
     * Public, so it can be called directly whatever the connect state. It picks one of three HTTP
     * requests by sid: the clock list, the all-state read, or a single-state read keyed by
     * identifier.
     */
    public <T> void readWifiControl(String sid, IReadDeviceCallback<T> iReadDeviceCallback) {
        LogUtil.i(TAG,"readWifiControl:" + sid);
        AidDeviceBean aidDeviceBean = DeviceInfoHelper.findDeviceByMac(AidBleManager.getInstance().getCurrentMac());

        if (aidDeviceBean == null) {
            // Logs every stored device, to show which MAC failed to match, before failing.
            LogUtil.w(TAG,"aidDeviceBean null:" + JSON.toJSONString(DeviceInfoHelper.queryAll()));
            iReadDeviceCallback.onFail();
            return;
        }
        if (TextUtils.equals(sid,"AlarmClock")){
            LogUtil.i(TAG,"CARE_CLOCK");
            // The clock list is requested with empty parameters and handed to the caller through
            // an unchecked cast to T.
            HttpHelper.doHttp(aidDeviceBean.getDid(), HttpProtocolEnum.CARE_CLOCK, new HashMap<>(), new HttpHelper.IHttpResult<List<ClockHttpBean>>() {
                @Override
                public void onSuccess(List<ClockHttpBean> clockHttpBean) {
                    if (clockHttpBean == null){
                        if(iReadDeviceCallback != null){
                            iReadDeviceCallback.onFail();
                        }
                        return;
                    }
                    if(iReadDeviceCallback != null){
                        iReadDeviceCallback.onResult((T) clockHttpBean);
                    }
                }

                @Override
                public void onFail(String apiName, String error) {
                    if(iReadDeviceCallback != null){
                        iReadDeviceCallback.onFail();
                    }
                }
            });
            return;
        }

        //一起读取所有字段状态
        if (TextUtils.equals(sid,"READ_ALL_STATE")){
            HttpProtocolEnum httpProtocolEnum = HttpProtocolEnum.READ_ALL_STATE;
            LogUtil.i(TAG,"READ_ALL_STATE");
            // HttpHelper decides the result type for T; a null result fails, and anything else is
            // passed on unchanged.
            HttpHelper.doHttp(aidDeviceBean.getDid(), httpProtocolEnum, new HashMap<>(), new HttpHelper.IHttpResult<T>(){
                @Override
                public void onSuccess(T result) {
                    LogUtil.i(TAG,"onSuccess");
                    // This loop only logs each list element; it does not change the result.
                    if (result instanceof List){
                        LogUtil.d(TAG,"is List");
                        for (Object object : (List)result){
                            LogUtil.d(TAG,"object:" + JSON.toJSONString(object));
                        }
                    }
                    if(null == result){
                        if(iReadDeviceCallback != null){
                            iReadDeviceCallback.onFail();
                        }
                        return;
                    }
                    if (iReadDeviceCallback != null){
                        iReadDeviceCallback.onResult(result);
                    }
                }

                @Override
                public void onFail(String apiName, String error) {
                    LogUtil.i(TAG,"onFail");
                    if(iReadDeviceCallback != null){
                        iReadDeviceCallback.onFail();
                    }
                }
            });
            return;
        }

        //读取对应状态，需要注入ID
        HttpProtocolEnum httpProtocolEnum = HttpProtocolEnum.DEVICE_READ_ONE_STATE;
        Map<String, Object> param = new HashMap<>();
        // WifiControlEnum maps the sid to the identifier the server expects for a single-state
        // read.
        String id = WifiControlEnum.getWifiReadStateId(sid);
        param.put("identifier", id);
        HttpHelper.doHttp(aidDeviceBean.getDid(), httpProtocolEnum, param, new HttpHelper.IHttpResult<DeviceReadHttpReult>() {

            @Override
            public void onSuccess(DeviceReadHttpReult deviceReadHttpReult) {
                if (deviceReadHttpReult == null) {
                    if (iReadDeviceCallback != null) {
                        iReadDeviceCallback.onFail();
                    }
                    return;
                }
                // The server returns the value as JSON text; an empty value fails before any
                // parsing.
                String content = deviceReadHttpReult.getDataValue();
                String value = content;
                if (TextUtils.isEmpty(value)) {
                    if (iReadDeviceCallback != null) {
                        iReadDeviceCallback.onFail();
                    }
                    return;
                }
                LogUtil.d(TAG, "dateValue:" + value);
                Object object =null;
                try {
                    // The text is parsed into the class WifiControlEnum gives for the sid. Any
                    // parse exception is caught and leaves object null, so it fails below.
                    object = ContextUtil.getGson().fromJson(value, WifiControlEnum.getClassByTag(sid));
                } catch (Exception e) {
                    LogUtil.d(TAG,"error:" + e.getMessage() );
                }

                if (object == null) {
                    if (iReadDeviceCallback != null) {
                        iReadDeviceCallback.onFail();
                    }
                    return;
                }
                LogUtil.d(TAG, "result:" + JSON.toJSONString(object));
                if (iReadDeviceCallback != null) {
                    iReadDeviceCallback.onResult((T) object);
                }
            }

            @Override
            public void onFail(String apiName, String error) {
                if (iReadDeviceCallback != null) {
                    iReadDeviceCallback.onFail();
                }
            }
        });
    }

    /**
     * Payload-free read: it forwards to the three-argument form with a null payload.
     */
    private <T, V> void readBleControl(String sid, IReadDeviceCallback<V> iReadDeviceCallback) {
        readBleControl(sid, null, iReadDeviceCallback);
    }

    private <T, V> void readBleControl(String sid, T t, IReadDeviceCallback<V> iReadDeviceCallback) {
        BleBedControEnum bleBedControEnum = null;
        BleBedControEnum[] bleBedControEnums = BleBedControEnum.values();
        for (BleBedControEnum currentEnum : bleBedControEnums) {
            if (TextUtils.equals(sid, currentEnum.getValues())) {
                bleBedControEnum = currentEnum;
                break;
            }
        }
        if (bleBedControEnum == null) {
            LogUtil.d(TAG, "bleBedControEnum null:" + sid);
            iReadDeviceCallback.onFail();
            return;
        }
        BleBedControEnum finalBleBedControEnum = bleBedControEnum;

        BleSessionManager.ICommandCallback iCommandCallback = new BleSessionManager.ICommandCallback() {
            @Override
            public void onResponce(String response) {
                LogUtil.d(TAG, "readConfigControl onResponce:" + response);
                try {
                    // Expects a reply shaped as {"vendor":[{"sid":..,"data":..},..]}. Example:
                    // entries for sids "A" and "B" with this enum's value "B" skip the first entry
                    // and decode the second entry's data. A missing or empty vendor array, no
                    // matching entry, or a JSON or cast exception in this block all end in onFail.
                    JSONObject jsonObject = JSON.parseObject(response);
                    if (jsonObject == null) {
                        LogUtil.d(TAG, "jsonObject null");
                        iReadDeviceCallback.onFail();
                        return;
                    }
                    JSONArray jsonArray = jsonObject.getJSONArray("vendor");
                    if (jsonArray == null || jsonArray.size() == 0) {
                        LogUtil.d(TAG, "verdor jsonArray null");
                        iReadDeviceCallback.onFail();
                        return;
                    }

                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject currentJson = jsonArray.getJSONObject(i);
                        if (currentJson == null) {
                            LogUtil.d(TAG, "currentJson null");
                            continue;
                        }
                        String currentSid = currentJson.getString("sid");
                        boolean isRightSid = TextUtils.equals(currentSid, finalBleBedControEnum.getValues());
                        if (!isRightSid) {
                            continue;
                        }
                        String data = currentJson.getString("data");
                        // initObject decodes the matched entry's data; a null result is reported
                        // as onFail. The method returns after the first matching entry either way.
                        V result = (V) finalBleBedControEnum.initObject(data);
                        if (result != null) {
                            iReadDeviceCallback.onResult(result);
                        } else {
                            iReadDeviceCallback.onFail();
                        }
                        return;
                    }
                } catch (JSONException | ClassCastException e) {
                    LogUtil.e(TAG,"JSONException");
                }
                iReadDeviceCallback.onFail();
            }

            @Override
            public void onFail() {
                iReadDeviceCallback.onFail();
            }
        };

        LogUtil.d(TAG, "readControl:" + sid + " iCommandCallback:" + iCommandCallback);
        BleSessionManager.getInstance().sendCommand(bleBedControEnum, bleBedControEnum.initSendDatas(t), iCommandCallback);
    }

    //==============================DATA 数据相关=======================================

    /**
     * 解析广播数据
     */
    public Map<String, Object> getAdverData(byte[] data) {
        // Delegates the parsing of raw advertisement bytes into a key-value map to BleDataManager.
        return BleDataManager.getInstance().getAdvertInfoByBytes(data);
    }

    //==============================wifi control 相关=======================================

    /**
     * 开始wifi控制连接
     */
    public void startWifiControl(IWifiCtrlListener iWifiCtrlListener) {
        // Starts the WiFi-control connection through AidWifiCtrlManager, which reports to the
        // given listener.
        AidWifiCtrlManager.getInstance().startConnect(iWifiCtrlListener);
    }

    /**
     * 注销wifi控制监听
     */
    public void releaseWifiControl(IWifiCtrlListener iWifiCtrlListener) {
        // Unregisters the given WiFi-control listener from AidWifiCtrlManager.
        AidWifiCtrlManager.getInstance().unregisterListener(iWifiCtrlListener);
    }

    /**
     * Callers choose the transport here (1 BLE, 2 WiFi, -1 none). No range check is made, so an
     * unknown value makes reads and writes do nothing.
     */
    public void setConnectType(int type) {
        if (mCurrentConnectState == type) {
            return;
        }
        mCurrentConnectState = type;
    }

    /**
     *
     * 判断wifi是否连接
     *
     */
    public boolean isWifiConnected(){
        // Asks AidWifiCtrlManager whether the WiFi-control link is up; this is separate from
        // mCurrentConnectState.
        return AidWifiCtrlManager.getInstance().isWifiControlConnected();
    }


    /**
     * 设置数据接收回调
     */
    public void setReceiveData(BleCommandServer.IReceiveData iReceiveData) {
        // The receive callback is stored in BleSessionManager, not here.
        BleSessionManager.getInstance().setIReceiveData(iReceiveData);
    }

    /**
     * Sets one property through the generic IoT endpoint, whatever the connect state. The body
     * carries the user id, device id, product id, IoT device name and a one-entry map of key to
     * value. Only an errorCode exactly "0" counts as success, so an empty code fails here, unlike
     * in writeWifiControl.
     */
    public <T> void setWifiControlServer(String key, T value, ISetCommandCallback iSetCommandCallback) {
        AidDeviceBean aidDeviceBean = DeviceInfoHelper.findDeviceByMac(AidBleManager.getInstance().getCurrentMac());
        if (aidDeviceBean == null) {
            iSetCommandCallback.onFail();
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        IOTHttpRequestBean reportBean = new IOTHttpRequestBean<>(ContextUtil.getUid(), aidDeviceBean.getDid(), aidDeviceBean.getPid(), aidDeviceBean.getIotDeviceName(), map);
        String body = ContextUtil.getGson().toJson(reportBean);
        HttpHelper.doPostForGener(HttpProtocolEnum.SET_IOT_PROPERTY, body, new HttpHelper.IHttpResult<BaseHttpDeviceState<String>>() {

            @Override
            public void onSuccess(BaseHttpDeviceState<String> stringBaseHttpDeviceState) {
                LogUtil.d(TAG, "reportHttpResult:" + JSON.toJSONString(stringBaseHttpDeviceState));
                if (TextUtils.equals("0", stringBaseHttpDeviceState.getErrorCode())) {
                    iSetCommandCallback.onSuccess();
                } else {
                    iSetCommandCallback.onFail();
                }
            }

            @Override
            public void onFail(String apiName, String error) {
                iSetCommandCallback.onFail();
            }
        });
    }


}
