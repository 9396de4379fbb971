/*
 * Connects the app to one of two locally stored beds over Wi-Fi and exchanges data with its pump
 * over HTTP. connectBed picks the left or right bed loaded by switchDevice, joins that bed's home
 * or pump SSID, works out the device IP (stored home IP, the fixed pump address, or an mDNS
 * lookup), checks it with a device-info request, and then opens an SSE stream. SSE events mark the
 * connection live and are passed to every registered ILocalWifiNotify. A main-looper handler runs
 * a 6 s watchdog, re-armed by each event, and a 20 s heartbeat probe. Failures and Wi-Fi loss
 * report numeric codes through the one shared IWifiDeviceConnectListener and set the state to -1,
 * while getProperty and setProperty send requests only when the state is 2 and an IP is known.
 */
package com.rensavio.feature_bleprotocol.manager.localwifi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.rensavio.feature_bleprotocol.bean.rest.RestDeviceBean;
import com.rensavio.feature_bleprotocol.dns.MdnsCallback;
import com.rensavio.feature_bleprotocol.dns.MdnsDiscover;
import com.rensavio.lib_network.SseClient;
import com.rensavio.lib_network.api.HttpHelper;
import com.rensavio.lib_network.api.LocalWifiHttpEnum;
import com.rensavio.lib_router.blecommand.IReadDeviceCallback;
import com.rensavio.lib_router.blecommand.ISetCommandCallback;
import com.rensavio.lib_router.blecommand.localwifi.ILocalWifiNotify;
import com.rensavio.lib_router.blecommand.localwifi.IWifiDeviceConnectListener;
import com.rensavio.lib_storage.api.LocalDeviceHelper;
import com.rensavio.lib_storage.dao.AidLocalDeviceBean;
import com.rensavio.lib_util.Constants;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.NetworkHelper;
import com.rensavio.lib_util.ThreadPoolUtils;
import com.rensavio.lib_util.WifiHelper;
import com.google.gson.JsonSyntaxException;
import com.thanosfisherman.wifiutils.WifiUtils;
import com.thanosfisherman.wifiutils.wifiConnect.ConnectionSuccessListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @Description 局域网指令控制封装类
 */
public class AidWifiCommandApi {

    private static final String TAG = "AidWifiCommandApi";
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile AidWifiCommandApi instance;
    private IWifiDeviceConnectListener mIWifiDeviceConnectListener;
    private static final Object instanceLock = new Object();
    /**
     * SSID the phone should be on: the bed's home SSID if it has one, else its pump SSID. Result
     * codes are chosen by comparing it with the pump SSID.
     */
    private String mCurrentWifiSsid;
    /**
     * Address of the bed's device. Empty means unknown; it is cleared before mDNS and on release,
     * and probes and the SSE URL are built from it.
     */
    private String mCurrentIp;
    /**
     * Bed being operated. It is null before the first connect and after release, and async
     * callbacks check it so they can drop results that arrive after release.
     */
    private AidLocalDeviceBean mCurrentSelectBed;
    private AidLocalDeviceBean mLeftBed;
    private AidLocalDeviceBean mRightBed;
    /**
     * Watchdog message, sent DELAY_TIME after each SSE event and after a device is confirmed.
     */
    private final static int NOTIFY_RECEIVE_DELAY = 1;
    /**
     * Heartbeat message, rescheduled every CONNECT_TIME_OUT while probes succeed.
     */
    private final static int HANDLE_HEART_BEAT = 2;
    private final static long DELAY_TIME = 6000L;
    private final DelayHanlder mDelayHandler = new DelayHanlder();
    /**
     * 20000 ms, used both as the Wi-Fi join timeout and as the heartbeat interval.
     */
    private final static long CONNECT_TIME_OUT = 20000L;

    /**
     * Held as one field so every SSE stream started by onNotify uses the same handler instance.
     */
    private final HttpHelper.ISseHandler mISseHandler = this::dealSseEvent;
    /**
     * 0 before any connect, 1 while connecting, 2 after the first SSE event or a successful
     * re-check, and -1 after a reported failure or release.
     */
    private int mCurrentConnectState = 0;
    /**
     * Keyed by caller tag, so adding under an existing tag replaces the old listener. A concurrent
     * map lets dealSseEvent iterate while other threads add or release entries.
     */
    private final Map<String, ILocalWifiNotify> mNotifyMap = new ConcurrentHashMap<>();
    private static final Object checkIpLock = new Object();
    /**
     * Count of probes still pending in the current getIpByRecycle batch, guarded by checkIpLock.
     */
    private int checkIpIndex = 0;

    /**
     * Handles each SSE event: the first one after a non-connected state marks the link live, and
     * every event re-arms the watchdog and is passed on by type.
     */
    private void dealSseEvent(String dataTye, String responceBody) {
        if (TextUtils.isEmpty(dataTye)) {
            return;
        }
        String dataTypeStr = dataTye.trim();
        if (mCurrentConnectState != 2) {
            LogUtil.d(TAG, "onSuccess2:" + TextUtils.isEmpty(mCurrentWifiSsid));
            mCurrentConnectState = 2;
            if (mIWifiDeviceConnectListener != null && mCurrentSelectBed != null) {
                // The success code is 0 when the phone joined the pump SSID and 1 when it joined
                // the home SSID. For example, a bed with a home SSID connects with code 1.
                mIWifiDeviceConnectListener.onConnectSuccess(TextUtils.equals(mCurrentWifiSsid, mCurrentSelectBed.getPumpSsid()) ? 0 : 1);
            }
            mDelayHandler.removeMessages(HANDLE_HEART_BEAT);
            // The heartbeat starts only on this first transition to state 2. Later events leave
            // its schedule alone.
            mDelayHandler.sendEmptyMessageDelayed(HANDLE_HEART_BEAT, CONNECT_TIME_OUT);
            LogUtil.d(TAG, "set CONNECT_OK");
        }
        mDelayHandler.removeMessages(NOTIFY_RECEIVE_DELAY);
        // As long as events arrive less than 6 s apart, the watchdog never fires and
        // connectTimeoutAndLost is never probed.
        mDelayHandler.sendEmptyMessageDelayed(NOTIFY_RECEIVE_DELAY, DELAY_TIME);
        for (ILocalWifiNotify iLocalWifiNotify : mNotifyMap.values()) {
            // Each listener gets the same body. A type not in the list, such as one with extra
            // text inside, is ignored, and only surrounding whitespace was trimmed.
            switch (dataTypeStr) {
                case "surface":
                    iLocalWifiNotify.onNotifyPressureData(responceBody);
                    break;
                case "device":
                    iLocalWifiNotify.onNotifyDeviceData(responceBody);
                    break;
                case "air":
                    iLocalWifiNotify.onNotifyAirData(responceBody);
                    break;
                case "body":
                    iLocalWifiNotify.onNotifyBodyData(responceBody);
                    break;
                case "preferences":
                    iLocalWifiNotify.onNotifyModelData(responceBody);
                    break;
            }
        }
    }

    /**
     * Network-change callback. When Wi-Fi is unavailable it reports code 6 and sets the state to
     * -1; otherwise it reconnects the selected bed after 1 s.
     */
    private void checkNetState(final int newState) {
        if (!NetworkHelper.isWifiAbalilable()) {
            if (mIWifiDeviceConnectListener != null) {
                mIWifiDeviceConnectListener.onConnectFail(6);
            }
            mCurrentConnectState = -1;
            return;
        }
        // The reconnect is skipped when no bed is selected, for example after release.
        ThreadPoolUtils.postDelayed(() -> {
            if (mCurrentSelectBed != null) {
                reConnectBed();
            }
        }, 1000L);
    }

    /**
     * Runs on the main looper and reaches the instance through getInstance, so the handler holds
     * no reference to the outer object.
     */
    private static class DelayHanlder extends Handler {
        private DelayHanlder() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // The watchdog ran out with no SSE event in the last 6 s.
            if (msg.what == NOTIFY_RECEIVE_DELAY) {
                LogUtil.d(TAG, "NOTIFY_RECEIVE_DELAY");
                AidWifiCommandApi.getInstance().connectTimeoutAndLost();
            } else if (msg.what == HANDLE_HEART_BEAT) {
                AidWifiCommandApi.getInstance().heartBeat();
            }
        }
    }

    /**
     * Re-checks the device every 20 s. Only a successful probe schedules the next beat, so after
     * one failed probe the heartbeat stays stopped until a new connection starts it again.
     */
    private void heartBeat() {
        if (TextUtils.isEmpty(mCurrentIp)) {
            return;
        }
        checkIpValicate(mCurrentIp, new ICallback() {
            @Override
            public void onSuccess() {
                mDelayHandler.removeMessages(HANDLE_HEART_BEAT);
                mDelayHandler.sendEmptyMessageDelayed(HANDLE_HEART_BEAT, CONNECT_TIME_OUT);
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Lazily creates the single instance; the constructor, and so the network listener
     * registration, runs once.
     */
    public static AidWifiCommandApi getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new AidWifiCommandApi();
                }
            }
        }
        return instance;
    }

    /**
     * 塞入需要控制的床1，床2信息
     */
    public void switchDevice(long devId) {
        // Side 0 goes to the left bed and any other value goes to the right bed. A side with no
        // match has no bed, and duplicates on one side leave the last one.
        List<AidLocalDeviceBean> localBeds = LocalDeviceHelper.getLocalDeviceListByDevId(devId);
        mLeftBed = null;
        mRightBed = null;
        for (AidLocalDeviceBean bed : localBeds) {
            if (bed.getBedSide() == 0) {
                mLeftBed = bed;
            } else {
                mRightBed = bed;
            }
        }
    }

    /**
     * 返回当前选择操作的床
     */
    public AidLocalDeviceBean getCurrentDevice() {
        return mCurrentSelectBed;
    }

    /**
     * Registers checkNetState with the shared network receiver, so Wi-Fi changes drive reconnects
     * for as long as the process lives.
     */
    private AidWifiCommandApi() {
        NetworkHelper.INetworkChangeListener iNetworkChangeListener = this::checkNetState;
        NetworkHelper.getInstance().initNetworkReceiver(iNetworkChangeListener);
    }

    /**
     * Side is chosen by identity with mLeftBed: the left bed gives side 0 and anything else gives
     * side 1. When no bed is selected and mLeftBed is also null, the two match and side 0 is used.
     */
    public void reConnectBed() {
        if (mCurrentSelectBed == mLeftBed) {
            connectBed(0, mIWifiDeviceConnectListener);
        } else {
            connectBed(1, mIWifiDeviceConnectListener);
        }
    }

    /**
     * Replaces the listener used by network-change reconnects and by failure reports outside a
     * connectBed call.
     */
    public void setIWifiDeviceConnectListener(IWifiDeviceConnectListener iWifiDeviceConnectListener) {
        mIWifiDeviceConnectListener = iWifiDeviceConnectListener;
    }

    /**
     * 根据需要操作的床连接目标wifi信息
     */
    public void connectBed(int bedSide, IWifiDeviceConnectListener iWifiDeviceConnectListener) {
        // Entry point for connecting. A null listener returns at once with no callback, and a
        // non-null one becomes the shared listener and receives onStartConnect before any other
        // work.
        LogUtil.d(TAG, "connectBed:" + bedSide);
        if (iWifiDeviceConnectListener == null) {
            LogUtil.d(TAG, "iWifiDeviceConnectListener null");
            return;
        }
        this.mIWifiDeviceConnectListener = iWifiDeviceConnectListener;
        mIWifiDeviceConnectListener.onStartConnect();
        //已经的连接bedside和要连接的是同一个床,且当前sse是有效的,直接回调连接成功
        if (mCurrentSelectBed != null && mCurrentSelectBed.getBedSide() == bedSide && mCurrentConnectState == 2 && !TextUtils.isEmpty(mCurrentIp)) {
            // Fast path: the same side is already live, so one device-info probe decides between
            // reporting success again and doing a full reconnect.
            LogUtil.d(TAG, "current state is connected");
            checkIpValicate(mCurrentIp, new ICallback() {
                @Override
                public void onSuccess() {
                    if (mCurrentSelectBed == null) {
                        return;
                    }
                    LogUtil.d(TAG, "onSuccess:" + TextUtils.isEmpty(mCurrentWifiSsid));
                    mCurrentConnectState = 2;
                    // The same 0/1 code rule as in dealSseEvent; the heartbeat is then restarted
                    // from now.
                    iWifiDeviceConnectListener.onConnectSuccess(TextUtils.equals(mCurrentWifiSsid, mCurrentSelectBed.getPumpSsid()) ? 0 : 1);
                    mDelayHandler.removeMessages(HANDLE_HEART_BEAT);
                    mDelayHandler.sendEmptyMessageDelayed(HANDLE_HEART_BEAT, CONNECT_TIME_OUT);
                }

                @Override
                public void onFail() {
                    LogUtil.d(TAG, "check state fail");
                    mCurrentConnectState = -1;
                    // The state is now -1, so this recursive call skips the fast path and runs the
                    // full connect once.
                    connectBed(bedSide, iWifiDeviceConnectListener);
                }
            });
            return;
        }
        AidLocalDeviceBean requestDevice;
        // Side 0 selects the left bed and any other value selects the right bed. A side that
        // switchDevice did not fill gives code 1.
        if (bedSide == 0) {
            requestDevice = mLeftBed;
        } else {
            requestDevice = mRightBed;
        }
        if (requestDevice == null) {
            iWifiDeviceConnectListener.onConnectFail(1);
            LogUtil.d(TAG, "DEVICE_NOT_EXIST");
            return;
        }
        // Switching sides drops all pending watchdog, heartbeat and mDNS-timeout work and closes
        // the old stream before the new bed is selected. A first connect with no bed selected does
        // not trigger this.
        if (mCurrentSelectBed != null && mCurrentSelectBed.getBedSide() != bedSide) {
            LogUtil.d(TAG, "onBedChange:" + requestDevice.getPumpSsid());
            mDelayHandler.removeCallbacksAndMessages(null);
            SseClient.closeStream();
            iWifiDeviceConnectListener.onBedChange(requestDevice.getPumpSsid());
        }
        // State 1 stops getProperty and setProperty until the next SSE event sets 2.
        mCurrentConnectState = 1;
        LogUtil.d(TAG, "set CONNECTING");
        mCurrentSelectBed = requestDevice;
        // The home SSID takes precedence. For example, a bed with homeSsid "A" and pumpSsid "B"
        // joins "A" using the stored home password.
        if (!TextUtils.isEmpty(mCurrentSelectBed.getHomeSsid())) {
            mCurrentWifiSsid = mCurrentSelectBed.getHomeSsid();
        } else {
            mCurrentWifiSsid = mCurrentSelectBed.getPumpSsid();
        }
        LogUtil.d(TAG, "mCurrentWifiSsid:" + mCurrentWifiSsid + " homeSsid:" + mCurrentSelectBed.getHomeSsid());
        autoConnectWifi();
    }

    /**
     * 获取属性
     *
     * @param iReadDeviceCallback <T> 根据对应的接口返回对应类型
     */
    public <T> void getProperty(String enumName, IReadDeviceCallback<T> iReadDeviceCallback) {
        // Reads one property over HTTP. Each guard failure calls onFail once and sends no request.
        if (TextUtils.isEmpty(mCurrentIp)) {
            LogUtil.d(TAG, "empty ip");
            iReadDeviceCallback.onFail();
            return;
        }
        if (mCurrentConnectState != 2) {
            LogUtil.d(TAG, "disconnect:" + mCurrentConnectState);
            iReadDeviceCallback.onFail();
            return;
        }
        // The name must match a LocalWifiHttpEnum entry; an unknown name fails without any network
        // call.
        LocalWifiHttpEnum localWifiHttpEnum = LocalWifiHttpEnum.getWifiHttpByName(enumName);
        if (localWifiHttpEnum == null) {
            LogUtil.d(TAG, "LocalWifiHttpEnum fail");
            iReadDeviceCallback.onFail();
            return;
        }
        HttpHelper.doHttp(localWifiHttpEnum, mCurrentIp, new HttpHelper.IHttpResult<T>() {
            @Override
            public void onSuccess(T responce) {
                LogUtil.d(TAG, "getProperty onSuccess--" + responce.getClass().getSimpleName());
                iReadDeviceCallback.onResult(responce);
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                LogUtil.d(TAG, "getProperty onFail--1:" + errorMsg);
                iReadDeviceCallback.onFail();
            }

            @Override
            public void dealData(boolean isCloudApi, String responceBody) {
                LogUtil.d(TAG, "responceBody:" + responceBody);
                // When the enum carries a class type, the raw body is parsed with the shared Gson
                // into that type and delivered here. Bad JSON falls back to the default dealData
                // of HttpHelper.IHttpResult.
                if (localWifiHttpEnum.getClassType() != null) {
                    try {
                        T responce = (T) ContextUtil.getGson().fromJson(responceBody, localWifiHttpEnum.getClassType());
                        iReadDeviceCallback.onResult(responce);
                        return;
                    } catch (JsonSyntaxException exceptionJson) {
                        LogUtil.d(TAG, "JsonSyntaxException");
                    }
                }
                super.dealData(isCloudApi, responceBody);
            }


        });
    }

    /**
     * 设置属性
     *
     * @param iSetCommandCallback 结果回调
     */
    public <T> void setProperty(String enumName, T data, ISetCommandCallback iSetCommandCallback) {
        // Writes one property, with the same three guards as getProperty. Success reports no data,
        // only onSuccess.
        if (TextUtils.isEmpty(mCurrentIp)) {
            iSetCommandCallback.onFail();
            return;
        }
        if (mCurrentConnectState != 2) {
            iSetCommandCallback.onFail();
            return;
        }
        LocalWifiHttpEnum localWifiHttpEnum = LocalWifiHttpEnum.getWifiHttpByName(enumName);
        if (localWifiHttpEnum == null) {
            iSetCommandCallback.onFail();
            return;
        }
        LogUtil.d(TAG, "mCurrentIp:" + mCurrentIp);
        HttpHelper.doHttp(localWifiHttpEnum, mCurrentIp, data, new HttpHelper.IHttpResult<Object>() {
            @Override
            public void onSuccess(Object commonRestBean) {
                iSetCommandCallback.onSuccess();
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                LogUtil.d(TAG, "setProperty onFail:" + errorMsg);
                iSetCommandCallback.onFail();
            }

        });
    }

    /**
     * 注册监听sse数据变化
     */
    public void addNotify(String classTag, ILocalWifiNotify iLocalWifiNotify) {
        // Listeners receive SSE events only while registered; release(tag) also removes the entry
        // for its tag.
        mNotifyMap.put(classTag, iLocalWifiNotify);
    }

    /**
     * 取消监听sse数据变化
     */
    public void releaseNotify(String classTag) {
        mNotifyMap.remove(classTag);
    }


    /**
     * 连接wifi
     */
    private void autoConnectWifi() {
        // Joins mCurrentWifiSsid, or reuses the current Wi-Fi when it is already that network,
        // then hands off to checkDeviceCommunicate. An empty SSID gives code 2 and no Wi-Fi gives
        // code 6, and in both cases the state stays 1.
        if (TextUtils.isEmpty(mCurrentWifiSsid)) {
            if (mIWifiDeviceConnectListener != null) {
                mIWifiDeviceConnectListener.onConnectFail(2);
            }
            return;
        }

        LogUtil.d(TAG, "state===>" + NetworkHelper.getNetWorkState());
        if (!NetworkHelper.isWifiAbalilable()) {
            if (mIWifiDeviceConnectListener != null) {
                mIWifiDeviceConnectListener.onConnectFail(6);
            }
            return;
        }
        //防止正在连接该wifi
        if (TextUtils.equals(mCurrentWifiSsid, WifiHelper.getConnectWifiSsid(ContextUtil.getContext()))) {
            // Already on the target network, so no join is attempted and the device check runs
            // after 500 ms.
            LogUtil.d(TAG, "already connected");
            WifiHelper.switchToWifi(ContextUtil.getContext());
            ThreadPoolUtils.postDelayed(this::checkDeviceCommunicate, 500L);
        } else {
            // The home password is sent only for the home SSID; the pump SSID is joined with an
            // empty password.
            String passWord = TextUtils.equals(mCurrentWifiSsid, mCurrentSelectBed.getHomeSsid()) ? mCurrentSelectBed.getHomePsw() : "";

            LogUtil.d(TAG, "connect home wifi:" + mCurrentWifiSsid);
            WifiUtils.withContext(ContextUtil.getContext())
                    .connectWith(mCurrentWifiSsid, passWord)
                    .setTimeout(CONNECT_TIME_OUT)
                    .onConnectionResult(new ConnectionSuccessListener() {
                        @Override
                        public void isSuccessful(boolean isSuccess) {
                            // A release during the join leaves no bed, so the result is dropped.
                            if (mCurrentSelectBed == null) {
                                return;
                            }
                            if (isSuccess) {
                                LogUtil.d(TAG, "connect home wifi success:" + mCurrentWifiSsid);
                                // Waits 1 s after joining before the device check runs.
                                ThreadPoolUtils.postDelayed(() -> checkDeviceCommunicate(), 1000L);
                            } else {
                                // Join failure gives code 3 for the pump SSID and 7 for the home
                                // SSID, and the state becomes -1.
                                int failCode = TextUtils.equals(mCurrentWifiSsid, mCurrentSelectBed.getPumpSsid()) ?
                                        3 : 7;
                                if (mIWifiDeviceConnectListener != null) {
                                    mIWifiDeviceConnectListener.onConnectFail(failCode);
                                }
                                mCurrentConnectState = -1;
                            }
                        }
                    }).start();
        }
    }

    /**
     * 需要进行ip是否可达验证,连接到了pump ssid 要连接到home ssid进行探测
     */
    private void checkDeviceCommunicate() {
        // Chooses the device IP for the joined network and probes it. A reachable IP starts the
        // SSE stream; otherwise mDNS runs unless a reset was detected.
        if (mCurrentSelectBed == null) {
            return;
        }
        // Pump network: the fixed Constants.PUMP_AP_IP. Home network: the bed's stored home IP,
        // which may be empty and then leads straight to mDNS.
        mCurrentIp = Constants.PUMP_AP_IP;
        if (TextUtils.equals(mCurrentWifiSsid, mCurrentSelectBed.getHomeSsid())) {
            mCurrentIp = mCurrentSelectBed.getHomeIp();
        }
        LogUtil.d(TAG, "checkDeviceCommunicate:" + mCurrentIp);
        if (TextUtils.isEmpty(mCurrentIp)) {
            gotoFindHomeIp();
        } else {
            // The probed address is captured so the success path connects to this exact address
            // even if mCurrentIp is changed meanwhile.
            String finalDeviceIp = mCurrentIp;
            checkIpValicate(mCurrentIp, new ICallback() {
                @Override
                public void onSuccess() {
                    LogUtil.d(TAG, "checkDeviceCommunicate onSuccess");
                    checkDeviceConnected(finalDeviceIp);
                }

                @Override
                public void onFail() {
                    LogUtil.d(TAG, "checkDeviceCommunicate onFail");
                    // When checkIfDeviceReset returns true it has already reported code 8, so mDNS
                    // is skipped.
                    if (!checkIfDeviceReset()) {
                        gotoFindHomeIp();
                    }
                }
            });
        }
    }

    /**
     * ip有效,已经连接到床
     */
    private void checkDeviceConnected(String finalDeviceIp) {
        // Stores the confirmed IP, arms the 6 s watchdog before the stream opens so a stream that
        // never sends an event still ends in a probe, and starts SSE.
        mCurrentIp = finalDeviceIp;
        mDelayHandler.removeMessages(NOTIFY_RECEIVE_DELAY);
        mDelayHandler.sendEmptyMessageDelayed(NOTIFY_RECEIVE_DELAY, DELAY_TIME);
        onNotify();
    }

    /**
     * 验证获取的ip是否可达
     */
    private void checkIpValicate(String finalDeviceIp, ICallback iCallback) {
        // Reachability probe: any successful GET_DEVICE_INFO reply counts, and its content is not
        // used.
        HttpHelper.doHttp(LocalWifiHttpEnum.GET_DEVICE_INFO, finalDeviceIp, new HttpHelper.IHttpResult<RestDeviceBean>() {
            @Override
            public void onSuccess(RestDeviceBean commonRestBean) {
                LogUtil.d(TAG, "checkIpValicate onSuccess");
                iCallback.onSuccess();
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                LogUtil.d(TAG, "checkIpValicate onFail:" + errorMsg);
                iCallback.onFail();
            }
        });
    }

    /**
     * Two-way result of checkIpValicate and the callers that build on it.
     */
    interface ICallback {

        void onSuccess();

        void onFail();
    }


    /**
     * 局域网使用mdns方式获取设备的ip地址
     */
    private void gotoFindHomeIp() {
        // Looks up the device on the local network by mDNS, with a 12 s limit, and clears
        // mCurrentIp first so the timeout and the callback can tell whether a match was found.
        long mCurrentTime = System.currentTimeMillis();
        mCurrentIp = "";
        LogUtil.d(TAG, "gotoFindHomeIp");
        // Uses this object as the token, so a repeated lookup drops only the earlier 12 s timeout
        // and leaves the watchdog and heartbeat messages alone.
        mDelayHandler.removeCallbacksAndMessages(this);
        mDelayHandler.postAtTime(() -> {
            // After 12 s with no IP and a bed still selected, the search is stopped and code 4 is
            // reported. A match found earlier has set the IP, so this timeout then does nothing.
            if (TextUtils.isEmpty(mCurrentIp) && mCurrentSelectBed != null) {
                LogUtil.d(TAG, "get msdn time out");
                MdnsDiscover.getInstance().stopSearch();
                if (mIWifiDeviceConnectListener != null) {
                    mIWifiDeviceConnectListener.onConnectFail(4);
                }
            }
        }, this, SystemClock.uptimeMillis() + 12000L);
        // Browses HTTP services; a device is matched by its advertised name.
        MdnsDiscover.getInstance().startSearch("_http._tcp.local.", new MdnsCallback() {
            @Override
            public void onDeviceFind(List<RestDeviceBean> hostsList) {
                LogUtil.d(TAG, "onDeviceFind:" + hostsList.size());
                if (hostsList.size() == 0) {
                    return;
                }
                if (mCurrentSelectBed == null) {
                    MdnsDiscover.getInstance().stopSearch();
                    return;
                }
                // A non-empty batch arriving after 12 s also ends the search. Empty batches return
                // early; the delayed check posted above ends the search in that case.
                if (System.currentTimeMillis() - mCurrentTime > 12000L) {
                    if (TextUtils.isEmpty(mCurrentIp)) {
                        LogUtil.d(TAG, "get msdn time out");
                        MdnsDiscover.getInstance().stopSearch();
                        if (mIWifiDeviceConnectListener != null) {
                            mIWifiDeviceConnectListener.onConnectFail(4);
                        }
                    }
                    return;
                }
                for (RestDeviceBean restDeviceBean : hostsList) {
                    // 获取设备名称
                    if (!TextUtils.equals(restDeviceBean.getName(), mCurrentSelectBed.getPumpSsid())) {
                        continue;
                    }
                    LogUtil.d(TAG, "update:" + restDeviceBean.getAddress());
                    mCurrentIp = restDeviceBean.getAddress();
                    MdnsDiscover.getInstance().stopSearch();
                    // Probes the found address 500 ms later, reading mCurrentIp when the task
                    // runs. A failed probe reports code 4.
                    ThreadPoolUtils.postDelayed(() -> checkIpValicate(mCurrentIp, new ICallback() {
                        @Override
                        public void onSuccess() {
                            checkDeviceConnected(restDeviceBean.getAddress());
                            MdnsDiscover.getInstance().stopSearch();
                        }

                        @Override
                        public void onFail() {
                            LogUtil.d(TAG, "onFail");
                            mIWifiDeviceConnectListener.onConnectFail(4);
                        }
                    }), 500L);
                    break;
                }
            }
        });
    }

    /**
     * 检查设备是否被重置过,重置过会跳转到pump wifi
     */
    private boolean checkIfDeviceReset() {
        // Returns true and reports code 8 only when the phone is not on the pump SSID and a Wi-Fi
        // scan lists the bed's pump SSID nearby.
        if (mCurrentSelectBed == null) {
            LogUtil.d(TAG, "checkIfDeviceReset null");
            return false;
        }
        if (TextUtils.equals(mCurrentSelectBed.getPumpSsid(), mCurrentWifiSsid)) {
            LogUtil.d(TAG, "connecting pump :" + mCurrentWifiSsid);
            return false;
        }
        //当前不是连接状态,且pump ssid在搜索到的id列表中,回调已经切到pump wifi了
        LogUtil.d(TAG, "start scan---");
        // The scan runs on the calling thread and its result list is searched for the exact pump
        // SSID string.
        if (WifiHelper.getAroundWifiDeviceInfo(ContextUtil.getContext()).contains(mCurrentSelectBed.getPumpSsid())) {
            if (mIWifiDeviceConnectListener != null) {
                mIWifiDeviceConnectListener.onConnectFail(8);
            }
            LogUtil.d(TAG, "find pump ssid");
            return true;
        }
        return false;
    }

    /***
     * 在C类地址中,每次以10的递增往下查找
     * @param mIndex 起始查找下标
     */
    private void getIpByRecycle(final int mIndex) {
        // Scans the home /24 prefix ten addresses at a time, starting just after mIndex, and
        // connects to the first address that answers. An empty mCurrentIp stops the scan, and a
        // start above 255 reports code 4 and sets the state to -1.
        if (TextUtils.isEmpty(mCurrentIp)) {
            return;
        }
        //超过255更新ui显示失败
        if (mIndex > 255) {
            if (mIWifiDeviceConnectListener != null) {
                mIWifiDeviceConnectListener.onConnectFail(4);
            }
            mCurrentConnectState = -1;
            return;
        }
        // The counter is reset and then raised once for each probe in this batch, so it counts the
        // probes still in flight.
        checkIpIndex = 0;
        String ipPrefix = AidWifiRegManger.getInstance().getHomePrefixIp();
        // The limit of ten is tested first, so checkIndex is advanced only for addresses that are
        // probed. For example, mIndex 250 probes .251 to .255 and the next batch starts at 260,
        // which then fails.
        for (int checkIndex = mIndex, index = 0; index < 10 && ++checkIndex <= 255; index++) {
            synchronized (checkIpLock) {
                checkIpIndex++;
            }
            String checkValue = ipPrefix + "." + checkIndex;
            ThreadPoolUtils.post(() -> checkIpValicate(checkValue, new ICallback() {
                @Override
                public void onSuccess() {
                    checkDeviceConnected(checkValue);
                }

                @Override
                public void onFail() {
                    int currentIndex;
                    synchronized (checkIpLock) {
                        checkIpIndex--;
                        currentIndex = checkIpIndex;
                    }
                    // When the last probe of the batch fails, the counter reaches 0 and the next
                    // ten addresses are scanned.
                    if (currentIndex <= 0) {
                        getIpByRecycle(mIndex + 10);
                    }
                }
            }));
        }
    }

    /**
     * 退出页面调用
     */
    public void release(String tag) {
        // Stops the stream on a pool thread, resets connection state so late callbacks see no bed,
        // unregisters tag, and cancels every pending handler task. The stored left and right beds
        // and the listener are kept.
        ThreadPoolUtils.post(() -> {
            HttpHelper.stopEventSource();
        });
        mCurrentIp = "";
        mCurrentWifiSsid = "";
        mCurrentSelectBed = null;
        mCurrentConnectState = -1;
        mNotifyMap.remove(tag);
        mDelayHandler.removeCallbacksAndMessages(null);
    }

    public int getCurrentState() {
        return mCurrentConnectState;
    }

    /**
     * 如果sse 长时间没有收到推送,大半进入超时状态,检测调用有效方法能否访问
     */
    private void connectTimeoutAndLost() {
        // Runs when the watchdog fires. A reachable device leaves the state unchanged and the next
        // SSE event re-arms the watchdog; an unreachable one reports code 5 and sets the state to
        // -1.
        checkIpValicate(mCurrentIp, new ICallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFail() {
                if (mIWifiDeviceConnectListener != null) {
                    mIWifiDeviceConnectListener.onConnectFail(5);
                }
                mCurrentConnectState = -1;
            }
        });
    }

    /**
     * 监听sse
     */
    private void onNotify() {
        // Opens the SSE stream on a pool thread at /api/sse on the device; the IP is read when the
        // task runs.
        ThreadPoolUtils.post(() -> {
            HttpHelper.startEventSource("http://" + mCurrentIp + "/api/sse", mISseHandler);
        });
    }


}
