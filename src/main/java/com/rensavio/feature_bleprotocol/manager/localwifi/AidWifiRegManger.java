/*
 * Drives adding a device over Wi-Fi from a lazily created singleton. Scanning keeps SSIDs starting
 * with ReST- or SM- and looks each up as a product. Registration joins the device's access point,
 * reads its info at a fixed address, binds it in the cloud and stores local records. Network setup
 * posts the home credentials, switches the device to indirect mode, returns to the home network
 * and finds the device's new address by mDNS or by probing subnets. The steps chain through HTTP
 * callbacks, thread-pool posts and DelayHandler timers, sharing fields such as mPumpSsid, mPumpIp,
 * mDeviceMac and the home credentials.
 */
package com.rensavio.feature_bleprotocol.manager.localwifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.rensavio.feature_bleprotocol.bean.rest.RestDeviceBean;
import com.rensavio.feature_bleprotocol.dns.MdnsDiscover;
import com.rensavio.feature_protocol.R;
import com.rensavio.lib_commonui.bean.httpbean.AuthResult;
import com.rensavio.lib_commonui.widget.dialog.BaseTipDialog;
import com.rensavio.lib_network.api.HttpHelper;
import com.rensavio.lib_network.api.HttpProtocolEnum;
import com.rensavio.lib_network.api.LocalWifiHttpEnum;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_router.bean.AidProductBean;
import com.rensavio.lib_router.blecommand.WifiCommandServer;
import com.rensavio.lib_router.blecommand.localwifi.IWifiScanListener;
import com.rensavio.lib_router.usermanager.UserManagerServer;
import com.rensavio.lib_storage.api.DeviceInfoHelper;
import com.rensavio.lib_storage.api.LocalDeviceHelper;
import com.rensavio.lib_storage.api.ProductInfoHelper;
import com.rensavio.lib_storage.api.UserInfoHelper;
import com.rensavio.lib_storage.bean.AidApStaDevice;
import com.rensavio.lib_storage.dao.AidDeviceBean;
import com.rensavio.lib_storage.dao.AidLocalDeviceBean;
import com.rensavio.lib_storage.dao.AidProductInfoBean;
import com.rensavio.lib_storage.dao.AidUserBean;
import com.rensavio.lib_util.Constants;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.NetworkHelper;
import com.rensavio.lib_util.ThreadPoolUtils;
import com.rensavio.lib_util.ToastUtils;
import com.rensavio.lib_util.WifiHelper;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.fastjson.JSON;
import com.thanosfisherman.wifiutils.WifiUtils;
import com.thanosfisherman.wifiutils.wifiConnect.ConnectionSuccessListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AidWifiRegManger {
    /**
     * Passed to HttpHelper.setOkHttpDelayTime while the device is searched for on the home
     * network; release, checkNetConfigState and searchForPumpIp set the value back to 5.
     */
    private static final int HTTP_DELAY_TIME = 2;

    private static final String TAG = AidWifiRegManger.class.getSimpleName();
    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to a
     * half-constructed manager.
     */
    private volatile static AidWifiRegManger instance;
    /**
     * Guards only singleton creation in getInstance.
     */
    private static final Object object = new Object();
    /**
     * Guards the probe counters reduceCheck, increaseCheck and checkResult, which pool threads
     * decrement concurrently.
     */
    private static final Object newObject = new Object();
    private WifiCommandServer.IBindDeviceListener mIBindDeviceListener;
    private WifiCommandServer.INetConfigListener mINetConfigListener;
    private WifiScanReceiver mWifiScanReceiver;
    private IWifiScanListener mIScanDeviceListener;//扫描监听者

    /**
     * SSIDs with a device prefix from the latest scan broadcast; refresh clears and refills it on
     * each broadcast, and a non-empty list ends the rescans.
     */
    private final List<String> mScanSsidList = new ArrayList<>();
    /**
     * Products reported during the current scan, deduplicated in updateProdcut by mac, which holds
     * the SSID; startScan clears it, and this same list object is what the listener receives.
     */
    private final ArrayList<AidProductBean> mFindProductList = new ArrayList<>();
    private final DelayHandler mDelayHandler = new DelayHandler();
    /**
     * Attempt counter for the indirect-mode request; -1 means no round is active.
     * sendWifiConnectModel increments it before each try, so tries run with 0, 1, 2 and 3, and
     * checkSendWifiConnectModel gives up after the timeout that follows 3.
     */
    private int mDelayTime = -1;
    private String mHomeSsid;//家庭网ssid
    private String mHomePsw;//家庭网密码
    private String mPumpSsid;//正在操作的ssid
    /**
     * SSID that the switch dialog asks the user to join: the pump SSID during registration and the
     * home SSID during network setup.
     */
    private String mCurrentSetSsid;//正在设置的wifi ssid
    private String mPumpIp;//床垫当前的ip
    private String mDeviceMac;
    private String mSleepBedSide;
    private int mCurrentSide;//左右侧
    private int mPid;//pid
    /**
     * Set by releaseSearch or after the last empty rescan; refresh then ignores non-empty
     * broadcasts, though empty ones are still reported.
     */
    private boolean isStopSearch = false;
    /**
     * Start time of the pending mDNS search in milliseconds; 0 means none is pending, so callbacks
     * that arrive after a match or after the 12 s timer are dropped.
     */
    private long getMdnsTime = 0;

    /**
     * Probes still outstanding in the current batch of the downward subnet walk; the batch moves
     * on only when the count reaches 0.
     */
    private int reduceCheck = 0;
    /**
     * Same count for the upward subnet walk.
     */
    private int increaseCheck = 0;
    /**
     * Set when either walk finds a device; checkCircleIp then starts no further batches in either
     * direction.
     */
    private boolean getIp = false;
    /**
     * Third octet the downward walk is at; below 0 it has finished, which lets the upward walk
     * tell whether it is the last one running.
     */
    private int mCurrentReduceIndex;
    /**
     * Third octet the upward walk is at; above 255 it has finished.
     */
    private int mCurrentIncreaseIndex;
    private final WifiManager mWifiManager;
    /**
     * Timeout in milliseconds for WifiUtils connections to the device SSID.
     */
    private static final long WIFI_CONNECT_TIME_OUT = 25 * 1000;
    /**
     * Message codes for DelayHandler; each one is a timer that one of the flows below arms and
     * cancels.
     */
    private static final int HANDLE_SWITCH_PUMP_CONNECT_MODEL_DELAY = 1;//切换连接模式到设备
    private static final int HANDLE_SEARCH_TIME = 2;
    private static final int HANDLE_SWITCH_HOME_DALAY = 3;
    private static final int HANDLE_DISMISS_DIALOG = 4;
    private static final int HANDLE_MDNS_DELAY = 5;
    /**
     * Milliseconds to wait for a reply to the indirect-mode request before
     * checkSendWifiConnectModel retries it.
     */
    private static final long HANDLE_DELAY_TIME = 2000;

    private AidWifiRegManger() {
        RouterManager.getInstance().initRouter(this);
        mWifiManager = (WifiManager) ContextUtil.getContext().getSystemService(Context.WIFI_SERVICE);
        // The listener only logs the joined SSID when the network type becomes Wi-Fi.
        NetworkHelper.INetworkChangeListener networkChangeListener = networkType -> {
            if (networkType == ConnectivityManager.TYPE_WIFI) {
                LogUtil.d(TAG, "wifi connect:" + WifiHelper.getConnectWifiSsid(ContextUtil.getContext()));
            }
        };
        NetworkHelper.getInstance().setNetworkStateListener(networkChangeListener);
    }

    /**
     * Double-checked locking: the unlocked check keeps later calls cheap, and the second check
     * inside the lock stops two threads from each creating an instance.
     */
    public static AidWifiRegManger getInstance() {
        if (instance == null) {
            synchronized (object) {
                if (instance == null) {
                    instance = new AidWifiRegManger();
                }
            }
        }
        return instance;
    }

    public void release() {
        // Restores the HTTP delay value that searchForHomeWifiHome lowers.
        HttpHelper.setOkHttpDelayTime(5);
        try {
            // Unregistering a receiver that is no longer registered, for example after
            // releaseSearch, throws; the exception is only logged.
            if (mWifiScanReceiver != null) {
                ContextUtil.getContext().unregisterReceiver(mWifiScanReceiver);
            }
        } catch (Exception e) {
            LogUtil.d(TAG, "unregister exception");
        }
        // Dropping the listener means any scan result or product lookup that arrives later reports
        // to nobody.
        mIScanDeviceListener = null;
    }

    /**
     * 开始wifi扫描 查找device ssid
     */
    public void startScan(int pid, IWifiScanListener IScanDeviceListener) {
        // Each scan starts with an empty product list and the stop flag cleared, so products from
        // an earlier scan are reported again.
        mFindProductList.clear();
        isStopSearch = false;
        mPid = pid;
        mIScanDeviceListener = IScanDeviceListener;
        if (mIScanDeviceListener != null) {
            mIScanDeviceListener.onStartScan();
        }
        mScanSsidList.clear();
        // Without Wi-Fi the listener gets an empty list at once and no receiver is registered, so
        // no rescans happen.
        if (!NetworkHelper.isWifiAbalilable()) {
            if (mIScanDeviceListener != null) {
                mIScanDeviceListener.onScanListener(new ArrayList<>());
            }
            LogUtil.d(TAG, "net abailable");
            return;
        }
        LogUtil.d(TAG, "startScan");
        // Checks SSIDs WifiHelper already knows about before the new scan completes; duplicates
        // with later scan results are dropped by updateProdcut's mac check.
        checkFindDevice();
        if (LocalDeviceHelper.checkPumpExist()) {
            WifiHelper.switchToMobile(ContextUtil.getContext());
        }
        mWifiManager.startScan();
        // refresh allows rescans while this counter is below 3.
        searchTime = 0;
        // Scan results arrive in WifiScanReceiver.onReceive, which hands them to refresh on this
        // singleton.
        mWifiScanReceiver = new WifiScanReceiver();
        IntentFilter intentFilter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        ContextUtil.getContext().registerReceiver(mWifiScanReceiver, intentFilter);
    }

    private void checkFindDevice() {
        // Keeps only non-empty SSIDs starting with ReST- or SM-; for example ReST-A1 goes to
        // checkProduct, while HomeNet is logged and skipped.
        List<String> list = WifiHelper.getAroundWifiDeviceInfo(ContextUtil.getContext());
        for (String ssid : list) {
            if (TextUtils.isEmpty(ssid)) {
                LogUtil.d(TAG, "empty ssid:" + ssid);
                continue;
            }
            if (ssid.startsWith("ReST-") || ssid.startsWith("SM-")) {
                if (mScanSsidList.contains(ssid)) {
                    LogUtil.d(TAG, "same ssid:" + ssid);
                    continue;
                }
            } else {
                LogUtil.d(TAG, "error ssid:" + ssid);
                continue;
            }
            checkProduct(ssid);
        }
    }

    public void releaseSearch() {
        // The flag is set before unregistering so a broadcast already queued is ignored by
        // refresh; unregistering when no receiver is registered throws and is only logged.
        isStopSearch = true;
        try {
            ContextUtil.getContext().unregisterReceiver(mWifiScanReceiver);
        } catch (Exception e) {
            LogUtil.e(TAG, "releaseSearch Exception:" + e.getMessage());
        }
    }

    /**
     * Rescans done for the current scan; refresh sets it to 3 once devices are found so that no
     * further rescan is scheduled.
     */
    private int searchTime = 0;

    /**
     * Runs from the HANDLE_SEARCH_TIME message; results return through the same receiver into
     * refresh.
     */
    private void wifiResearch() {
        searchTime++;
        mWifiManager.startScan();
    }

    /**
     * Stores every argument in fields read by the later callbacks, then either reuses a stored
     * binding or joins the device SSID and reads the device info.
     */
    public void startRegist(String deviceMac, int pid, String pumpSsid, int currentSide, String homeSsid, String homePsw, String sleepBedSide) {
        mSleepBedSide = sleepBedSide;
        mDeviceMac = deviceMac;
        mCurrentSide = currentSide;
        // Cleared so the address is taken fresh from the device's info reply in
        // checkDeviceResponce.
        mPumpIp = null;
        mPumpSsid = pumpSsid;
        mHomeSsid = homeSsid;
        mHomePsw = homePsw;
        mCurrentSetSsid = pumpSsid;
        mPid = pid;
        LogUtil.d(TAG, "startRegist:" + mPumpSsid + " mPid:" + pid);
        if (mIBindDeviceListener != null) {
            mIBindDeviceListener.onPumpConnecting();
        }
        // Without Wi-Fi registration stops with failure code 6.
        if (!NetworkHelper.isWifiAbalilable()) {
            if (mIBindDeviceListener != null) {
                mIBindDeviceListener.onConnectPumpFail(6);
            }
            return;
        }
        //本地已经存在了 说明之前绑定过 这次只是不在线
        AidLocalDeviceBean localDeviceByPump = LocalDeviceHelper.getLocalDeviceByPump(mPumpSsid);
        if (localDeviceByPump != null && !TextUtils.isEmpty(mDeviceMac)) {
            mIBindDeviceListener.onConnectPumpOk();
            if (!TextUtils.isEmpty(mHomeSsid)) {
                mIBindDeviceListener.onRegistOk(false, mDeviceMac);
                startConnectNet(mPumpSsid, mHomeSsid, mHomePsw);
            } else {
                if (mIBindDeviceListener != null) {
                    mIBindDeviceListener.onRegistOk(true, mDeviceMac);
                }
            }
            return;
        }

        // Already on the device SSID, so the join step is skipped.
        if (TextUtils.equals(mPumpSsid, WifiHelper.getConnectWifiSsid(ContextUtil.getContext()))) {
            searchWifiIp();
        } else {
            connectCurrentWifiAndRegist();
        }
    }

    /**
     * Joins the device SSID with an empty password and a 25 s timeout. A reported failure is still
     * accepted when the phone is on mPumpSsid afterwards; otherwise failure code 2 is sent.
     */
    private void connectCurrentWifiAndRegist() {
        //连接当前ssid
        WifiUtils.
                withContext(ContextUtil.getContext()).
                connectWith(mPumpSsid, "").
                setTimeout(WIFI_CONNECT_TIME_OUT).
                onConnectionResult(new ConnectionSuccessListener() {
                    @Override
                    public void isSuccessful(boolean isSuccess) {
                        if (isSuccess) {
                            LogUtil.d(TAG, "onConnectionResult success:" + WifiHelper.getConnectWifiSsid(ContextUtil.getContext()));
                            searchWifiIp();
                        } else {
                            LogUtil.d(TAG, "onConnectionResult failed:" + mPumpSsid + " WifiHelper.getConnectWifiSsid(ContextUtil.getContext())):" + WifiHelper.getConnectWifiSsid(ContextUtil.getContext()));
                            if (TextUtils.equals(mPumpSsid, WifiHelper.getConnectWifiSsid(ContextUtil.getContext()))) {
                                LogUtil.d(TAG, "connect success");
                                searchWifiIp();
                            } else {
                                if (mIBindDeviceListener != null) {
                                    mIBindDeviceListener.onConnectPumpFail(2);
                                }
                            }
                        }
                    }
                }).start();
    }

    /**
     * 设置监听
     */
    public void setIBindDeviceListener(WifiCommandServer.IBindDeviceListener IBindDeviceListener) {
        // The listener is read when each callback fires, so replacing it mid-flow redirects the
        // remaining bind callbacks.
        this.mIBindDeviceListener = IBindDeviceListener;
    }

    public void setmINetConfigListener(WifiCommandServer.INetConfigListener INetConfigListener) {
        this.mINetConfigListener = INetConfigListener;
    }

    /**
     * 配网
     *
     * @param pumpSsid
     * @param homeSsid
     * @param homePsw
     */
    public void startConnectNet(String pumpSsid, String homeSsid, String homePsw) {
        mHomeSsid = homeSsid;
        mHomePsw = homePsw;
        // The cached device address is kept only for the same SSID; a different SSID forces
        // sendCurrentHomeWifi to look the address up again.
        if (!TextUtils.equals(mPumpSsid, pumpSsid)) {
            mPumpIp = null;
        }
        mPumpSsid = pumpSsid;
        mCurrentSetSsid = homeSsid;
        // Starts a fresh retry count for the indirect-mode request.
        mDelayTime = -1;
        LogUtil.d(TAG, "startConnectNet:" + mPumpSsid);
        if (TextUtils.isEmpty(mDeviceMac)) {
            AidDeviceBean aidDeviceBean = LocalDeviceHelper.getDeviceByPump(mPumpSsid);
            if (aidDeviceBean == null) {
                if (mINetConfigListener != null) {
                    mINetConfigListener.onNetWorkFail(1);
                }
                return;
            }
            mDeviceMac = aidDeviceBean.getMac();
        }
        if (mINetConfigListener != null) {
            mINetConfigListener.onNetWorking();
        }
        //wifi连接模式下直接发送
        if (TextUtils.equals(WifiHelper.getConnectWifiSsid(ContextUtil.getContext()), mPumpSsid)) {
            WifiHelper.switchToWifi(ContextUtil.getContext());
            sendCurrentHomeWifi();
        } else {
            WifiUtils.
                    withContext(ContextUtil.getContext()).
                    connectWith(mPumpSsid, "").
                    setTimeout(WIFI_CONNECT_TIME_OUT).
                    onConnectionResult(new ConnectionSuccessListener() {
                        @Override
                        public void isSuccessful(boolean isSuccess) {
                            if (isSuccess) {
                                LogUtil.d(TAG, "connect mPumpSsid success");
                                ThreadPoolUtils.postDelayed(() -> sendCurrentHomeWifi(), 1000);
                            } else {
                                LogUtil.d(TAG, "connect mPumpSsid failed");
                                if (mINetConfigListener != null) {
                                    mINetConfigListener.onNetWorkFail(0);
                                }
                            }
                        }
                    }).start();
        }
    }

    private void sendCurrentHomeWifi() {
        LogUtil.d(TAG, "sendCurrentHomeWifi:" + mHomeSsid);
        // Without a known address, Constants.PUMP_AP_IP is used unless the stored record already
        // has a home SSID, in which case its stored home IP is used; no record reports code 1.
        if (TextUtils.isEmpty(mPumpIp)) {
            AidLocalDeviceBean aidLocalDeviceBean = LocalDeviceHelper.getLocalDeviceByPump(mPumpSsid);
            if (aidLocalDeviceBean == null) {
                if (mINetConfigListener != null) {
                    mINetConfigListener.onNetWorkFail(1);
                }
                return;
            }
            mPumpIp = Constants.PUMP_AP_IP;
            if (!TextUtils.isEmpty(aidLocalDeviceBean.getHomeSsid())) {
                mPumpIp = aidLocalDeviceBean.getHomeIp();
            }
        }
        Map<String, Object> _map = new HashMap<>();
        _map.put("ssid", mHomeSsid);
        _map.put("password", mHomePsw);
        // Posts the ssid and password map; success moves on to switching the connection mode,
        // failure reports code 1.
        HttpHelper.doHttp(LocalWifiHttpEnum.SET_DEVICE_WIFI, mPumpIp, _map, new HttpHelper.IHttpResult<Object>() {
            @Override
            public void onSuccess(Object data) {
                sendWifiConnectModel();
                LogUtil.d(TAG, "sendCurrentHomeWifi onSuccess");
            }

            @Override
            public void onFail(String code, String msg) {
                if (mINetConfigListener != null) {
                    mINetConfigListener.onNetWorkFail(1);
                }
                LogUtil.d(TAG, "sendCurrentHomeWifi onFail:" + msg);
            }
        });
    }

    private void sendWifiConnectModel() {
        // The 2000 ms timer is armed before the request, so a reply slower than that makes
        // checkSendWifiConnectModel send the request again.
        mDelayTime++;
        mDelayHandler.removeMessages(HANDLE_SWITCH_PUMP_CONNECT_MODEL_DELAY);
        mDelayHandler.sendEmptyMessageDelayed(HANDLE_SWITCH_PUMP_CONNECT_MODEL_DELAY, HANDLE_DELAY_TIME);
        HttpHelper.doHttp(LocalWifiHttpEnum.SET_DEVICE_WIFI_MODE, mPumpIp, "indirect", new HttpHelper.IHttpResult<Object>() {
            @Override
            public void onSuccess(Object data) {
                mDelayHandler.removeMessages(HANDLE_SWITCH_PUMP_CONNECT_MODEL_DELAY);
                // After the last timeout checkSendWifiConnectModel has reported failure and reset
                // the counter to -1, so a late success is ignored here.
                if (mDelayTime == -1) {
                    LogUtil.d(TAG, "time out");
                    return;
                }
                // Drops the process binding to the device network before looking for the device on
                // the home network.
                releaseWifi();
                searchForHomeWifiHome();
            }

            @Override
            public void onFail(String code, String msg) {
                LogUtil.d(TAG, "onFail:" + msg);
                mDelayHandler.removeMessages(HANDLE_SWITCH_PUMP_CONNECT_MODEL_DELAY);
                if (mINetConfigListener != null) {
                    mINetConfigListener.onNetWorkFail(2);
                }
            }
        });
    }


    /**
     * Looks for the device among _http._tcp.local. services, matching by service name equal to
     * mPumpSsid, and falls back to the subnet probe in checkHomeIp after 12 s.
     */
    private void getHomeIpByMdns() {
        LogUtil.d(TAG, "getHomeIpByMdns");
        getMdnsTime = System.currentTimeMillis();
        mDelayHandler.removeMessages(HANDLE_MDNS_DELAY);
        mDelayHandler.sendEmptyMessageDelayed(HANDLE_MDNS_DELAY, 12 * 1000);
        MdnsDiscover.getInstance().startSearch("_http._tcp.local.", list -> {
            // Any callback cancels the 12 s timer; getMdnsTime then decides whether this callback
            // is still wanted.
            mDelayHandler.removeMessages(HANDLE_MDNS_DELAY);
            if (getMdnsTime == 0) {
                LogUtil.d(TAG, "already get mdns");
                return;
            }
            // A callback arriving 12 s or more after the start starts the subnet probe from here,
            // because the timer was just cancelled.
            if (System.currentTimeMillis() - getMdnsTime >= 12 * 1000) {
                LogUtil.d(TAG, "time out");
                checkHomeIp(1);
                return;
            }
            // An empty result leaves the search running for later callbacks.
            if (list.size() == 0) {
                LogUtil.d(TAG, "responce mdns ip size 0");
                return;
            }
            for (RestDeviceBean restDeviceBean : list) {
                if (TextUtils.equals(restDeviceBean.getName(), mPumpSsid)) {
                    LogUtil.d(TAG, "sendHomeWifiToNet:" + JSON.toJSONString(restDeviceBean));
                    // Zeroing the start time stops further callbacks from handling a second match;
                    // sending waits 1000 ms after switching to Wi-Fi.
                    getMdnsTime = 0;
                    WifiHelper.switchToWifi(ContextUtil.getContext());
                    ThreadPoolUtils.postDelayed(() -> sendHomeWifiToNet(mHomeSsid, mHomePsw, restDeviceBean.getAddress()), 1000);
                    MdnsDiscover.getInstance().stopSearch();
                    break;
                }
            }

        });
    }

    private void releaseWifi() {
        // bindProcessToNetwork(null) removes the process binding so traffic follows the default
        // network again.
        ConnectivityManager connectivityManager = (ConnectivityManager) ContextUtil.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivityManager.bindProcessToNetwork(null);
    }

    private void searchForHomeWifiHome() {
        // Lowers the HTTP delay value for the search; checkNetConfigState restores it.
        HttpHelper.setOkHttpDelayTime(HTTP_DELAY_TIME);
        ThreadPoolUtils.postDelayed(() -> {
            LogUtil.d(TAG, "start checkHomeIp:" + WifiHelper.getIPAddress(ContextUtil.getContext()));
            // Checked 1000 ms after the mode switch. On the home SSID the mDNS search starts
            // directly; on Android 10 and later WifiHelper.wifiAfterQ joins it with a 10 s timer
            // that reports code 4; older versions report code 4 at once.
            if (TextUtils.equals(mHomeSsid, WifiHelper.getConnectWifiSsid(ContextUtil.getContext()))) {
                getHomeIpByMdns();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    mDelayHandler.removeMessages(HANDLE_SWITCH_HOME_DALAY);
                    mDelayHandler.sendEmptyMessageDelayed(HANDLE_SWITCH_HOME_DALAY, 10 * 1000);
                    WifiHelper.wifiAfterQ(ContextUtil.getContext(), mHomeSsid, mHomePsw, new WifiP2pManager.ActionListener() {
                        @Override
                        public void onSuccess() {
                            mDelayHandler.removeMessages(HANDLE_SWITCH_HOME_DALAY);
                            // Dismissal goes through the handler so the dialog is touched on the
                            // main thread.
                            mDelayHandler.sendEmptyMessage(HANDLE_DISMISS_DIALOG);
                            LogUtil.d(TAG, "onSuccess:" + WifiHelper.getIPAddress(ContextUtil.getContext()));
                            getHomeIpByMdns();
                        }

                        @Override
                        public void onFailure(int i) {
                            mDelayHandler.removeMessages(HANDLE_SWITCH_HOME_DALAY);
                            releaseWifi();
                            if (mINetConfigListener != null) {
                                mINetConfigListener.onNetWorkFail(4);
                            }
                        }
                    });
                } else {
                    if (mINetConfigListener != null) {
                        mINetConfigListener.onNetWorkFail(4);
                    }
                }
            }
        }, 1000);
    }


    public String getHomePrefixIp() {
        String ipAddress = WifiHelper.getIPAddress(ContextUtil.getContext());
        if (ipAddress == null || TextUtils.isEmpty(ipAddress)) {
            return "";
        }
        int length = ipAddress.lastIndexOf(".");
        return ipAddress.substring(0, length + 1);
    }

    /**
     * Widens the search to neighbouring third octets. For 192.168.1. the second and third dots are
     * at 7 and 9, so strNode is 1 and the prefix becomes 192.168; reduceIp then starts at 0 and
     * increaseIp at 2.
     */
    public void checkNextNode() {
        String prefixIp = getHomePrefixIp();
        char[] charArray = prefixIp.toCharArray();
        LogUtil.d(TAG, "prefixIp:" + prefixIp);
        int index = 0;
        int formatNode = 0;
        int firstNode = 0;
        int secondNode = 0;
        for (int i = 0; i < charArray.length; i++) {
            char value = charArray[i];
            if (value == '.') {
                index++;
                if (index == 2) {
                    firstNode = i;
                } else if (index == 3) {
                    secondNode = i;
                }
            }
        }
        // With fewer than three dots both positions stay 0 and the third octet stays 0; a parse
        // failure also leaves it 0.
        if (firstNode != secondNode) {
            String strNode = prefixIp.substring(firstNode + 1, secondNode);
            LogUtil.d(TAG, "strNode:" + strNode);
            try {
                int node = Integer.parseInt(strNode);
                formatNode = node;
            } catch (NumberFormatException e) {
                LogUtil.d(TAG, "NumberFormatException");
            }
        }
        prefixIp = prefixIp.substring(0, firstNode);

        LogUtil.d(TAG, "prefixIp:" + prefixIp);
        // Cleared so checkCircleIp probes again after an earlier walk found a device.
        getIp = false;
        reduceIp(prefixIp, formatNode - 1);
        increaseIp(prefixIp, formatNode + 1);
    }

    private void increaseIp(String prefixIp, int node) {
        mCurrentIncreaseIndex = node;
        //最大255
        if (node > 255) {
            // Past 255 this walk ends; it reports code 5 only when the downward walk has already
            // finished, so whichever direction finishes last reports.
            if (mCurrentReduceIndex < 0) {
                mINetConfigListener.onNetWorkFail(5);
            }
            return;
        }
        String currentIp = prefixIp + "." + node;
        checkCircleIp(false, currentIp, 0, new IGetIpResultCallback() {
            @Override
            public void onFail() {
                increaseIp(prefixIp, node + 1);
            }

            @Override
            public void onSuccess(RestDeviceBean restDeviceBean) {
                LogUtil.d(TAG, "onSuccess:" + restDeviceBean);
                getIp = true;
                checkNetConfigState(restDeviceBean);
            }
        });

    }

    /**
     * Mirror of increaseIp walking downward; past 0 it ends and reports code 5 only when the
     * upward walk has already finished.
     */
    private void reduceIp(String prefixIp, int node) {
        mCurrentReduceIndex = node;
        //最小0
        if (node < 0) {
            if (mCurrentIncreaseIndex > 255) {
                mINetConfigListener.onNetWorkFail(5);
            }
            return;
        }
        String currentIp = prefixIp + "." + node;
        LogUtil.d(TAG, "reduceIp:" + currentIp);
        checkCircleIp(true, currentIp, 0, new IGetIpResultCallback() {
            @Override
            public void onFail() {
                reduceIp(prefixIp, node - 1);
            }

            @Override
            public void onSuccess(RestDeviceBean restDeviceBean) {
                LogUtil.d(TAG, "onSuccess:" + restDeviceBean);
                getIp = true;
                checkNetConfigState(restDeviceBean);
            }
        });
    }

    /**
     * Probes hosts node+1 to node+10 of preFixIp in the thread pool. Each unreachable host or
     * failed info request decrements this direction's counter; at 0 the next batch starts at
     * node+10, and past 255 callback.onFail moves the walk to the next octet. A reachable host
     * answering GET_DEVICE_INFO calls callback.onSuccess.
     */
    private void checkCircleIp(boolean isReduce, String preFixIp, int node, IGetIpResultCallback callback) {
        if (getIp) {
            return;
        }
        if (node > 255) {
            callback.onFail();
            return;
        }
        // For node 250 the count is 5 and the loop stops after host 255, so the counter matches
        // the number of probes started.
        int total = Math.min(10, 255 - node);
        synchronized (newObject) {
            if (isReduce) {
                reduceCheck = total;
            } else {
                increaseCheck = total;
            }
        }
        int tempNode = node;
        for (int i = 0; i < 10; i++) {
            tempNode++;
            if (tempNode > 255) {
                return;
            }
            String subIp = preFixIp + "." + tempNode;
            ThreadPoolUtils.post(() -> {
                //遍历所有的ip
                if (!WifiHelper.isIpReachable(subIp.replace("http://",""))) {
                    synchronized (newObject) {
                        if (isReduce) {
                            reduceCheck--;
                            if (reduceCheck > 0) {
                                return;
                            }
                        } else {
                            increaseCheck--;
                            if (increaseCheck > 0) {
                                return;
                            }
                        }
                    }
                    if (getIp) {
                        return;
                    }
                    //不管成败都行
                    LogUtil.d(TAG, "checkResult: onFail:" + node);
                    checkCircleIp(isReduce, preFixIp, node + 10, callback);
                } else {
                    HttpHelper.doHttp(LocalWifiHttpEnum.GET_DEVICE_INFO, subIp, new HttpHelper.IHttpResult<RestDeviceBean>() {
                        @Override
                        public void onSuccess(RestDeviceBean restDeviceBean) {
                            //不管成败都行
                            callback.onSuccess(restDeviceBean);
                        }

                        @Override
                        public void onFail(String code, String msg) {
                            super.onFail(code, msg);
                            int localCheckResult = 0;
                            LogUtil.d(TAG, "onFail: msg:" + msg + " checkResult:" + checkResult);
                            synchronized (newObject) {
                                if (isReduce) {
                                    reduceCheck--;
                                    localCheckResult = reduceCheck;
                                    if (localCheckResult > 0) {
                                        return;
                                    }
                                } else {
                                    increaseCheck--;
                                    localCheckResult = increaseCheck;
                                    if (localCheckResult > 0) {
                                        return;
                                    }
                                }
                            }
                            if (getIp) {
                                return;
                            }
                            //不管成败都行
                            LogUtil.d(TAG, "checkResult: onFail:" + node);
                            checkCircleIp(isReduce, preFixIp, node + 10, callback);
                        }
                    });
                }
            });
        }
    }

    private interface IGetIpResultCallback {
        void onFail();

        void onSuccess(RestDeviceBean restDeviceBean);
    }

    /**
     * Probes the phone's own subnet in batches: checkHomeIp(1) with 192.168.1. tries .2 to .11,
     * then .12 to .21, and so on until node 251 tries .252 to .255; past 255 it widens the search
     * with checkNextNode. An empty prefix stops silently.
     */
    public void checkHomeIp(int node) {
        if (node > 255) {
            LogUtil.d(TAG, "MAX_IP");
            checkNextNode();
            return;
        }
        String homePrefixIp = getHomePrefixIp();
        if (TextUtils.isEmpty(homePrefixIp)) {
            LogUtil.d(TAG, "ip null");
            return;
        }
        int total = Math.min(10, 255 - node);
        synchronized (newObject) {
            // Counts the probes of this batch still outstanding; the batch moves on only when the
            // last one fails.
            checkResult = total;
        }
        int tempNode = node;
        for (int i = 0; i < 10; i++) {
            tempNode++;
            if (tempNode > 255) {
                return;
            }
            int subNode = tempNode;
            ThreadPoolUtils.post(() -> {
                //遍历所有的ip
                String subIp = homePrefixIp + subNode;
                if (!WifiHelper.isIpReachable(subIp.replace("http://",""))) {
                    int localCheckResult;
                    synchronized (newObject) {
                        checkResult--;
                        localCheckResult = checkResult;
                    }
                    //不管成败都行
                    LogUtil.d(TAG, "not reachable:" + subIp + " result:" + checkResult);
                    if (localCheckResult > 0) {
                        return;
                    }
                    LogUtil.d(TAG, "checkResult: onFail:" + node);
                    checkHomeIp(node + 10);
                } else {
                    // A host that answers with device info goes straight to checkNetConfigState.
                    HttpHelper.doHttp(LocalWifiHttpEnum.GET_DEVICE_INFO, subIp, new HttpHelper.IHttpResult<RestDeviceBean>() {
                        @Override
                        public void onSuccess(RestDeviceBean restDeviceBean) {
                            checkNetConfigState(restDeviceBean);
                        }

                        @Override
                        public void onFail(String code, String msg) {
                            super.onFail(code, msg);
                            int localCheckResult = 0;
                            synchronized (newObject) {
                                checkResult--;
                                localCheckResult = checkResult;
                            }
                            LogUtil.d(TAG, "onFail: msg:" + msg + " checkResult:" + localCheckResult);
                            if (localCheckResult > 0) {
                                return;
                            }
                            //不管成败都行
                            LogUtil.d(TAG, "checkResult: onFail:" + node);
                            checkHomeIp(node + 10);
                        }
                    });
                }
            });
        }
    }

    /**
     * Ends the search: restores the HTTP delay value, dismisses the dialog through the handler,
     * and sends the found address on, or reports code 3 when it is empty.
     */
    private void checkNetConfigState(RestDeviceBean restDeviceBean) {

        String address = restDeviceBean.getAddress();
        HttpHelper.setOkHttpDelayTime(5);
        mDelayHandler.sendEmptyMessage(HANDLE_DISMISS_DIALOG);
        if (!TextUtils.isEmpty(address)) {
            sendHomeWifiToNet(mHomeSsid, mHomePsw, address);
        } else {
            if (mINetConfigListener != null) {
                mINetConfigListener.onNetWorkFail(3);
            }
        }
    }

    /**
     * Needs mDeviceMac, a stored device for it and a local record for mPumpSsid, each missing one
     * reporting code 1. The cloud upload happens only when the record has a dnasId above 0 and
     * upload state 0 or 2; otherwise the address is just saved locally as not uploaded.
     */
    private void sendHomeWifiToNet(String homeSsid, String homePsw, String homeIp) {
        if (TextUtils.isEmpty(mDeviceMac)) {
            LogUtil.d(TAG, "mDeviceMac null");
            if (mINetConfigListener != null) {
                mINetConfigListener.onNetWorkFail(1);
            }
            return;
        }
        AidDeviceBean aidDeviceBean = DeviceInfoHelper.findDeviceByMac(mDeviceMac);
        if (aidDeviceBean == null) {
            LogUtil.d(TAG, "aidDeviceBean null:" + mDeviceMac);
            if (mINetConfigListener != null) {
                mINetConfigListener.onNetWorkFail(1);
            }
            return;
        }
        AidLocalDeviceBean aidLocalDeviceBean = LocalDeviceHelper.getLocalDeviceByPump(mPumpSsid);
        if (aidLocalDeviceBean == null) {
            if (mINetConfigListener != null) {
                mINetConfigListener.onNetWorkFail(1);
            }
            return;
        }

        if (aidLocalDeviceBean.getDnasId() > 0) {
            if (aidLocalDeviceBean.getUploadState() == 0 || aidLocalDeviceBean.getUploadState() == 2) {
                Map<String, Object> _map = new HashMap<>();
                _map.put("dnasId", aidLocalDeviceBean.getDnasId());
                _map.put("apName", aidLocalDeviceBean.getPumpName());
                _map.put("apSsid", mPumpSsid);
                _map.put("apId", aidLocalDeviceBean.getApId());
                _map.put("homeWifiSsid", homeSsid);
                _map.put("homeWifiPswd", homePsw);
                _map.put("homeWifiIp", homeIp);
                // A stored owner of 0 or below falls back to the current user's uid.
                _map.put("belongUid", aidLocalDeviceBean.getBelongUid() <= 0 ? (long) userManagerServer.getUid() : aidLocalDeviceBean.getBelongUid());
                LogUtil.d(TAG, "belong_uid:" + _map.get("belongUid"));
                HttpHelper.doHttp(HttpProtocolEnum.UPDATE_SUB_DEVICE_INFO, _map, new HttpHelper.IHttpResult<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        LogUtil.d(TAG, "upload net success");
                        updateLocalNetState(homeIp, true);
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        LogUtil.d(TAG, "onFail:" + msg);
                        updateLocalNetState(homeIp, false);
                    }
                });
                return;
            }
        }
        updateLocalNetState(homeIp, false);
    }

    /**
     * Saves the home SSID, password and address on the local record and passes 0 to refreshState
     * after a successful upload or 2 otherwise; success is reported to the listener in both cases.
     */
    private void updateLocalNetState(String homeIp, boolean isSuccess) {
        AidLocalDeviceBean aidLocalDeviceBean = LocalDeviceHelper.getLocalDeviceByPump(mPumpSsid);
        if (aidLocalDeviceBean == null) {
            LogUtil.d(TAG, "updateLocalNetState:" + mPumpSsid);
            if (mINetConfigListener != null) {
                mINetConfigListener.onNetWorkFail(1);
            }
        } else {
            aidLocalDeviceBean.setHomeSsid(mHomeSsid);
            aidLocalDeviceBean.setHomePsw(mHomePsw);
            aidLocalDeviceBean.setHomeIp(homeIp);
            aidLocalDeviceBean.refreshState(isSuccess ? 0 : 2);
            LocalDeviceHelper.insertOrUpdate(aidLocalDeviceBean);
            if (mINetConfigListener != null) {
                mINetConfigListener.onNetWorkSuccess();
            }
        }
    }

    private void searchWifiIp() {
        // Waits 1000 ms after joining before asking the device for its info.
        ThreadPoolUtils.postDelayed(() -> {
            LogUtil.d(TAG, "searchWifiIp:" + mPumpSsid);
            searchForPumpIp();
        }, 1000);
    }

    private void searchForPumpIp() {
        //搜索设备的ip
        ThreadPoolUtils.post(() -> {
            // Reads device info from the fixed device address; a failure ends registration with
            // onRegistFail.
            HttpHelper.setOkHttpDelayTime(5);
            HttpHelper.doHttp(LocalWifiHttpEnum.GET_DEVICE_INFO, Constants.PUMP_AP_IP, new HttpHelper.IHttpResult<RestDeviceBean>() {
                @Override
                public void onSuccess(RestDeviceBean restDeviceBean) {
                    LogUtil.d(TAG, "searchForPumpIp:onSuccess ");
                    checkDeviceResponce(restDeviceBean);
                }

                @Override
                public void onFail(String code, String msg) {
                    LogUtil.d(TAG, "searchForPumpIp: fail:" + msg);
                    if (mIBindDeviceListener != null) {
                        mIBindDeviceListener.onRegistFail();
                    }
                }
            });
        });
    }

    private void checkDeviceResponce(RestDeviceBean restDeviceBean) {
        if (mIBindDeviceListener != null) {
            mIBindDeviceListener.onConnectPumpOk();
        }
        // The address the device reports is kept for the credential request in
        // sendCurrentHomeWifi.
        mPumpIp = restDeviceBean.getAddress();
        LogUtil.d(TAG, "disconnect----------------------1");

        // Leaves the device network before the cloud calls in uploadDeviceToCloud when the phone
        // is still on it.
        if (TextUtils.equals(WifiHelper.getConnectWifiSsid(ContextUtil.getContext()), mPumpSsid)) {
            WifiHelper.switchToMobile(ContextUtil.getContext());
        }
        uploadDeviceToCloud(restDeviceBean);
    }

    /**
     * Offline fallback, called only when the auth-code request fails (isSuccess false). It stores
     * a local record named by side, creates the device row if the mac is unknown and reads it back
     * for its id, then reports success and starts network setup when a home SSID is set.
     */
    private void saveToLocal(RestDeviceBean restDeviceBean, String mac, boolean isSuccess) {
        AidLocalDeviceBean aidLocalDeviceBean = new AidLocalDeviceBean(mPumpSsid, mHomeSsid, mHomePsw, "");
        aidLocalDeviceBean.setBedSide(mCurrentSide);
        aidLocalDeviceBean.setDeviceMac(mac);
        aidLocalDeviceBean.setPumpName(mCurrentSide == 0 ?
                ContextUtil.getContext().getString(R.string.aid_left_side) + "-AI DREAM" :
                ContextUtil.getContext().getString(R.string.aid_right_side) + "-AI DREAM");
        AidDeviceBean aidDeviceBean = DeviceInfoHelper.findDeviceByMac(mac);
        if (aidDeviceBean == null) {
            AidDeviceBean _aidDeviceBean = new AidDeviceBean();
            _aidDeviceBean.setMac(mac);
            _aidDeviceBean.setNickName(ContextUtil.getContext().getString(R.string.aid_intelligent_bed));
            _aidDeviceBean.setConnectType(1);
            _aidDeviceBean.setProductCode("C004");
            _aidDeviceBean.setPid(mPid);
            _aidDeviceBean.setDid((int) DeviceInfoHelper.initDid());
            _aidDeviceBean.setGid(userManagerServer.getGid());
            _aidDeviceBean.setBindUid(userManagerServer.getUid());
            _aidDeviceBean.setBelongUid(userManagerServer.getUid());
            if (isSuccess) {
                _aidDeviceBean.setUploadState(0);
            } else {
                _aidDeviceBean.setUploadState(1);
            }
            DeviceInfoHelper.insertOrUpdate(_aidDeviceBean);
            // Read back so the stored row's id can be linked to the local record; a failed read
            // ends registration.
            aidDeviceBean = DeviceInfoHelper.findDeviceByMac(mac);
        }
        if (aidDeviceBean == null) {
            LogUtil.d(TAG, "aidDeviceBean null:" + mac);
            if (mIBindDeviceListener != null) {
                mIBindDeviceListener.onRegistFail();
            }
            return;
        }
        aidLocalDeviceBean.setDevId(aidDeviceBean.getId());
        aidLocalDeviceBean.setApId(restDeviceBean.getId());
        if (isSuccess) {
            aidLocalDeviceBean.setUploadState(0);
        } else {
            aidLocalDeviceBean.setUploadState(1);
        }
        aidLocalDeviceBean.setBelongUid(ContextUtil.getUid());
        LogUtil.d(TAG, "save local:" + aidDeviceBean.getBelongUid());
        LocalDeviceHelper.insert(aidLocalDeviceBean);
        if (!isSuccess) {
            if (mIBindDeviceListener != null) {
                mIBindDeviceListener.onRegistOk(TextUtils.isEmpty(mHomeSsid), mDeviceMac);
            }

            if (!TextUtils.isEmpty(mHomeSsid)) {
                startConnectNet(mPumpSsid, mHomeSsid, mHomePsw);
            }
        }
    }

    /**
     * A stored device for mDeviceMac goes straight to bindSubDevice with its did. Otherwise a mac
     * is built from the SSID plus the current time in milliseconds and used to request an auth
     * code; its did then goes to bindDevice, and a request failure falls back to saveToLocal.
     */
    private void uploadDeviceToCloud(RestDeviceBean restDeviceBean) {
        if (mIBindDeviceListener != null) {
            mIBindDeviceListener.onStartRegist();
        }
        AidDeviceBean aidDeviceBean = DeviceInfoHelper.findDeviceByMac(mDeviceMac);
        LogUtil.d(TAG, "aidDeviceBean:" + aidDeviceBean + " aidDeviceBean:" + JSON.toJSONString(aidDeviceBean));
        if (aidDeviceBean != null) {
            bindSubDevice(restDeviceBean, aidDeviceBean.getDid());
        } else {
            mDeviceMac = mPumpSsid + System.currentTimeMillis();
            Map<String, Object> _map = new HashMap<>();
            _map.put("mac", mDeviceMac);
            _map.put("sncode", mDeviceMac);
            _map.put("pid", mPid);
            _map.put("resetStatus", "Y");
            HttpHelper.doHttp(HttpProtocolEnum.DEVICE_GET_AUTHCODE, _map, new HttpHelper.IHttpResult<AuthResult>() {
                @Override
                public void onSuccess(AuthResult authResult) {
                    if (authResult == null) {
                        if (mIBindDeviceListener != null) {
                            mIBindDeviceListener.onRegistFail();
                        }
                        return;
                    }
                    bindDevice(restDeviceBean, mDeviceMac, authResult.getDid());
                }

                @Override
                public void onFail(String code, String msg) {
                    LogUtil.d(TAG, "onFail:" + msg);
                    saveToLocal(restDeviceBean, mDeviceMac, false);
                }
            });
        }
    }

    /**
     * Binds the did to the user's group under the default nickname with the same mac and serial;
     * only success continues to bindSubDevice.
     */
    private void bindDevice(RestDeviceBean restDeviceBean, String mac, long did) {
        Map<String, Object> _map = new HashMap<>();
        _map.put("did", did);
        _map.put("gid", userManagerServer.getGid());
        _map.put("nickName", ContextUtil.getContext().getString(R.string.aid_intelligent_bed));
        _map.put("pid", mPid);
        _map.put("mac", mac);
        _map.put("sncode", mac);
        _map.put("useRange", "A");
        _map.put("resetStatus", "Y");
        HttpHelper.doHttp(HttpProtocolEnum.DEVICE_BIND_USER, _map, new HttpHelper.IHttpResult<Object>() {
            @Override
            public void onSuccess(Object data) {
                bindSubDevice(restDeviceBean, did);
            }

            @Override
            public void onFail(String code, String msg) {
                if (mIBindDeviceListener != null) {
                    mIBindDeviceListener.onRegistFail();
                }
            }
        });
    }

    /**
     * Registers this side of the device, L when mCurrentSide is 0 and R otherwise, with the owner
     * from getBelongId. Success goes on to checkDeviceExist; failure saves the record locally and
     * still starts network setup when a home SSID is set.
     */
    private void bindSubDevice(RestDeviceBean restDeviceBean, long did) {
        Map<String, Object> _map = new HashMap<>();
        _map.put("did", did);
        _map.put("deviceRangeId", mPumpSsid);
        _map.put("deviceRange", mCurrentSide == 0 ? "L" : "R");
        _map.put("apSsid", mPumpSsid);
        _map.put("apId", restDeviceBean.getId());
        long currentBelongId = getBelongId();
        _map.put("belongUid", currentBelongId);
        LogUtil.d(TAG, "currentUid:" + currentBelongId);
        _map.put("apName", mCurrentSide == 0 ?
                ContextUtil.getContext().getString(R.string.aid_left_side) + "-AI DREAM" :
                ContextUtil.getContext().getString(R.string.aid_right_side) + "-AI DREAM");
        HttpHelper.doHttp(HttpProtocolEnum.ADD_SUB_DEVICE_INFO, _map, new HttpHelper.IHttpResult<Object>() {
            @Override
            public void onSuccess(Object data) {
                LogUtil.d(TAG, "bindSubDevice success");
                checkDeviceExist(did);
            }

            @Override
            public void onFail(String code, String msg) {
                LogUtil.d(TAG, "onFail:" + msg);
                saveToLocalDevice(restDeviceBean, did);
                if (!TextUtils.isEmpty(mHomeSsid)) {
                    startConnectNet(mPumpSsid, mHomeSsid, mHomePsw);
                }
            }
        });
    }

    /**
     * Saves or updates the local record for mPumpSsid with upload state 1 and reports success;
     * without a listener nothing is saved.
     */
    private void saveToLocalDevice(RestDeviceBean restDeviceBean, long did) {
        if (mIBindDeviceListener == null) {
            return;
        }
        AidDeviceBean aidDeviceBean = DeviceInfoHelper.findDeviceByMac(mDeviceMac);
        if (aidDeviceBean == null) {
            mIBindDeviceListener.onRegistFail();
            return;
        }
        AidLocalDeviceBean aidLocalDeviceBean = LocalDeviceHelper.getLocalDeviceByPump(mPumpSsid);
        if (aidLocalDeviceBean == null) {
            aidLocalDeviceBean = new AidLocalDeviceBean();
        } else {
            LogUtil.w(TAG, "device exist");
        }
        aidLocalDeviceBean.setApId(restDeviceBean.getId());
        aidLocalDeviceBean.setDid(did);
        aidLocalDeviceBean.setDeviceMac(mDeviceMac);
        aidLocalDeviceBean.setPumpSsid(mPumpSsid);
        aidLocalDeviceBean.setBedSide(mCurrentSide);
        aidLocalDeviceBean.setBelongUid(getBelongId());
        LogUtil.d(TAG, "save local:" + aidLocalDeviceBean.getBelongUid());
        aidLocalDeviceBean.setDevId(aidDeviceBean.getId());
        aidLocalDeviceBean.setUploadState(1);
        aidLocalDeviceBean.setPumpName(mCurrentSide == 0 ?
                ContextUtil.getContext().getString(R.string.aid_left_side) + "-AI DREAM" :
                ContextUtil.getContext().getString(R.string.aid_right_side) + "-AI DREAM");
        LocalDeviceHelper.insertOrUpdate(aidLocalDeviceBean);
        mIBindDeviceListener.onRegistOk(TextUtils.isEmpty(mHomeSsid), mDeviceMac);
    }

    /**
     * Returns the current uid when the mac has no local records or the side is A, and also when
     * mSleepBedSide matches mCurrentSide (L with 0, R with non-zero), after adjusting the first
     * record's owner; other cases return 0, for example L with side 1.
     */
    private long getBelongId() {
        List<AidLocalDeviceBean> localDevices = LocalDeviceHelper.getLocalDeviceListByMac(mDeviceMac);
        if (localDevices.size() == 0 || TextUtils.equals(mSleepBedSide, "A")) {
            return ContextUtil.getUid();
        } else {

            if (TextUtils.equals(mSleepBedSide, "L") && mCurrentSide == 0) {
                checkDeviceBelong(localDevices.get(0));
                return ContextUtil.getUid();
            } else if (TextUtils.equals(mSleepBedSide, "R") && mCurrentSide != 0) {
                checkDeviceBelong(localDevices.get(0));
                return ContextUtil.getUid();
            }
        }
        return 0;
    }

    //第一次设置的时候获取belongid
    private void checkDeviceBelong(AidLocalDeviceBean aidLocalDeviceBean) {
        // A record on the chosen side goes to the current user, and a record on the other side
        // loses the current user as owner; unchanged records return without a write, changed ones
        // are saved with upload state 2.
        if (TextUtils.equals(mSleepBedSide, "L") && aidLocalDeviceBean.getBedSide() == 0) {
            if (aidLocalDeviceBean.getBelongUid() == ContextUtil.getUid()) {
                return;
            }
            aidLocalDeviceBean.setBelongUid(ContextUtil.getUid());
        } else if (TextUtils.equals(mSleepBedSide, "R") && aidLocalDeviceBean.getBedSide() != 0) {
            if (aidLocalDeviceBean.getBelongUid() == ContextUtil.getUid()) {
                return;
            }
            aidLocalDeviceBean.setBelongUid(ContextUtil.getUid());
        } else {
            if (aidLocalDeviceBean.getBelongUid() != ContextUtil.getUid()) {
                return;
            }
            aidLocalDeviceBean.setBelongUid(0);
        }
        aidLocalDeviceBean.setUploadState(2);
        LocalDeviceHelper.insertOrUpdate(aidLocalDeviceBean);
    }

    /**
     * Fetches the device by did; an empty body is routed to onFail, and a found device is stored
     * before refreshApSta.
     */
    private void checkDeviceExist(long did) {
        HashMap<String, Object> _map = new HashMap<>();
        _map.put("did", did);
        HttpHelper.doHttp(HttpProtocolEnum.GET_DEVICE_INFO_BY_ID, _map, new HttpHelper.IHttpResult<AidDeviceBean>() {
            @Override
            public void onSuccess(AidDeviceBean aidDeviceBean) {
                if (null == aidDeviceBean) {
                    onFail("-2", "null data");
                    return;
                }
                DeviceInfoHelper.insertOrUpdate(aidDeviceBean);
                refreshApSta(aidDeviceBean.getDid());
            }

            @Override
            public void onFail(String code, String msg) {
                LogUtil.d(TAG, "onFail:" + msg);
                if (mIBindDeviceListener != null) {
                    mIBindDeviceListener.onRegistFail();
                }
            }
        });
    }

    /**
     * Replaces the local record for each AP/STA entry from the cloud, reusing the existing row id,
     * unless that record has upload state 2, which keeps local changes. Afterwards registration is
     * reported and network setup starts when a home SSID is set.
     */
    private void refreshApSta(long did) {
        Map<String, Object> _map = new HashMap<>();
        _map.put("did", did);
        HttpHelper.doHttp(HttpProtocolEnum.GET_AP_STA_DEVICE_LIST, _map, new HttpHelper.IHttpResult<List<AidApStaDevice>>() {
            @Override
            public void onSuccess(List<AidApStaDevice> aidApStaDevices) {
                LogUtil.d(TAG, "refreshApSta onSuccess:" + aidApStaDevices.size());
                for (AidApStaDevice aidApStaDevice : aidApStaDevices) {
                    AidLocalDeviceBean localDeviceByPump = LocalDeviceHelper.getLocalDeviceByPump(aidApStaDevice.getApSsid());
                    if (localDeviceByPump != null && localDeviceByPump.getUploadState() == 2) {
                        LogUtil.d(TAG, "local data,need upload local");
                    } else {
                        AidLocalDeviceBean aidLocalDeviceBean = aidApStaDevice.getLocalDevice(DeviceInfoHelper.findDeviceByDevId(did).getId());
                        aidLocalDeviceBean.setId(localDeviceByPump == null ? null : localDeviceByPump.getId());
                        aidLocalDeviceBean.setUploadState(0);
                        LocalDeviceHelper.insertOrUpdate(aidLocalDeviceBean);
                    }
                }
                if (mIBindDeviceListener != null) {
                    mIBindDeviceListener.onRegistOk(TextUtils.isEmpty(mHomeSsid), mDeviceMac);
                }
                if (!TextUtils.isEmpty(mHomeSsid)) {
                    startConnectNet(mPumpSsid, mHomeSsid, mHomePsw);
                }
            }

            @Override
            public void onFail(String code, String msg) {
                LogUtil.d(TAG, "refreshApSta onFail:" + msg);
                if (mIBindDeviceListener != null) {
                    mIBindDeviceListener.onRegistFail();
                }
            }
        });
    }

    /**
     * Filled by AidWifiRegManger$$ARouter$$Autowired, which assigns it directly, so it is not
     * private.
     */
    @Autowired(name = "/usermanager/UserManagerServer")
    UserManagerServer userManagerServer;
    /**
     * Only one dialog is tracked; each show replaces it after dismissing the previous one.
     */
    BaseTipDialog tipDialog = null;

    /**
     * Asks the user to join mCurrentSetSsid. OK continues with registration or the mDNS search
     * depending on which SSID that is, or shows a toast and keeps the dialog open when the phone
     * is on another network; cancel reports code 0.
     */
    public void showSwitchWifiDlg(Context context) {
        ThreadPoolUtils.postUI(() -> {
            if (context == null) {
                return;
            }
            if (tipDialog != null && tipDialog.isShowing()) {
                tipDialog.dismiss();
            }
            BaseTipDialog.Builder builder = new BaseTipDialog.Builder(context);
            tipDialog = builder.setTitleText(context.getResources().getString(R.string.aid_tip)).setContentText(context.getString(R.string.aid_tip_to_connect_pump, mCurrentSetSsid))
                    .setOkText(context.getString(R.string.aid_already_connected_to_wifi)).setCancelText(context.
                            getString(R.string.aid_next_day_to_connect)).setOkClickListener(view -> {
                        if (TextUtils.equals(mCurrentSetSsid, WifiHelper.getConnectWifiSsid(context))) {
                            if (mIBindDeviceListener != null) {
                                mIBindDeviceListener.onConnectPumpOk();
                            }
                            if (tipDialog != null && tipDialog.isShowing()) {
                                tipDialog.dismiss();
                            }
                            if (TextUtils.equals(mCurrentSetSsid, mPumpSsid)) {
                                connectCurrentWifiAndRegist();
                            } else if (TextUtils.equals(mCurrentSetSsid, mHomeSsid)) {
                                getHomeIpByMdns();
                            }
                        } else {
                            ToastUtils.showText(context.getString(R.string.aid_wifi_not_right, mCurrentSetSsid));
                        }
                    }).setCancelClick(view -> {
                        if (mIBindDeviceListener != null) {
                            mIBindDeviceListener.onConnectPumpFail(0);
                        }
                    }).build();
            // Touching outside does not close the dialog, so it ends only through its buttons or
            // dismissDialog.
            tipDialog.setCancelOutTouch(false);
            tipDialog.show();
        });
    }


    /**
     * wifi监听receiver
     */
    private static class WifiScanReceiver extends BroadcastReceiver {
        /**
         * Static and holding no manager reference; each broadcast resolves the singleton through
         * getInstance.
         */
        private final WifiManager mWifiManager = (WifiManager) ContextUtil.getContext().getSystemService(Context.WIFI_SERVICE);

        @Override
        public void onReceive(Context context, Intent intent) {
            List<ScanResult> scanResultList = mWifiManager.getScanResults();
            if (scanResultList != null) {
                Map<String, ScanResult> find24Wifi = find24Wifi(scanResultList);
                getInstance().refresh(find24Wifi);
            } else {
                getInstance().refresh(new HashMap<>());
            }
        }

        /**
         * Keyed by SSID, so several access points with the same SSID keep only the last one;
         * results of every frequency are kept.
         */
        private Map<String, ScanResult> find24Wifi(List<ScanResult> scanResults) {
            Map<String, ScanResult> map = new HashMap<>();
            for (ScanResult scanResult : scanResults) {
                map.put(scanResult.SSID, scanResult);
            }
            return map;
        }
    }


    /**
     * An empty result is reported at once, even after stop. Any prefixed SSID ends the rescans;
     * with none, a rescan follows in 2000 ms while searchTime is below 3, which gives three
     * rescans after the first scan, after which an empty list is reported unless checkCurrentWifi
     * is true.
     */
    private void refresh(Map<String, ScanResult> deviceInfoList) {
        if (deviceInfoList.size() == 0) {
            if (mIScanDeviceListener != null) {
                mIScanDeviceListener.onScanListener(new ArrayList<>());
            }
            return;
        }
        if (isStopSearch) {
            LogUtil.d(TAG, "stop search:");
            return;
        }
        mScanSsidList.clear();
        for (String ssid : deviceInfoList.keySet()) {
            if (TextUtils.isEmpty(ssid)) {
                LogUtil.d(TAG, "empty ssid:" + ssid);
                continue;
            }
            if (ssid.startsWith("ReST-") || ssid.startsWith("SM-")) {
                if (mScanSsidList.contains(ssid)) {
                    LogUtil.d(TAG, "same ssid:" + ssid);
                    continue;
                }
                mScanSsidList.add(ssid);
            } else {
                LogUtil.d(TAG, "error ssid:" + ssid);
                continue;
            }
            checkProduct(ssid);
        }
        if (mScanSsidList.size() != 0) {
            mDelayHandler.removeMessages(HANDLE_SEARCH_TIME);
            // Setting the counter to 3 means a later empty broadcast stops the search instead of
            // scheduling another rescan.
            searchTime = 3;
            return;
        }
        LogUtil.d(TAG, "refresh device list:" + JSON.toJSONString(mScanSsidList));
        if (searchTime < 3) {
            mDelayHandler.sendEmptyMessageDelayed(HANDLE_SEARCH_TIME, 2000);
        } else {
            isStopSearch = true;
            if (!checkCurrentWifi()) {
                if (mIScanDeviceListener != null) {
                    mIScanDeviceListener.onScanListener(new ArrayList<>());
                }
            }
        }
    }

    /**
     * A stored pump with a stored device is reported from local data, adding the bound user and
     * product info when those exist. Otherwise the cloud is queried with the product code for
     * mPid, and nothing happens when that product is unknown. The SSID is placed in the bean's
     * mac.
     */
    private void checkProduct(String aidScanDeviceInfo) {
        LogUtil.d(TAG, "checkProduct:" + aidScanDeviceInfo);
        AidLocalDeviceBean localDeviceByPump = LocalDeviceHelper.getLocalDeviceByPump(aidScanDeviceInfo);
        if (localDeviceByPump != null) {
            AidDeviceBean deviceBean = DeviceInfoHelper.findDeviceByLocalId(localDeviceByPump.getDevId());
            if (deviceBean != null) {
                LogUtil.d(TAG, "find device exist:");
                AidProductBean aidProductBean = new AidProductBean();
                aidProductBean.setProductCode(deviceBean.getProductCode());
                aidProductBean.setMac(aidScanDeviceInfo);
                aidProductBean.setBindUid(deviceBean.getBindUid());
                AidUserBean user = UserInfoHelper.getUserByUid(deviceBean.getBindUid());
                if (user != null) {
                    aidProductBean.setBindUserMobileEncrypt(user.getMobileEncrypt());
                }
                AidProductInfoBean _productInfoBean = ProductInfoHelper.getProductByPid(deviceBean.getPid());
                if (_productInfoBean != null) {
                    AidProductBean.ProductInfo productInfoResDto = new AidProductBean.ProductInfo();
                    productInfoResDto.setCategoryName(_productInfoBean.getCategoryName());
                    productInfoResDto.setCategoryId(_productInfoBean.getCategoryId());
                    productInfoResDto.setHomePageImg(_productInfoBean.getHomePageImg());
                    productInfoResDto.setPid(_productInfoBean.getPid());
                    productInfoResDto.setPmodel(_productInfoBean.getPmodel());
                    productInfoResDto.setPname(_productInfoBean.getPname());
                    productInfoResDto.setPanelName(_productInfoBean.getPanelName());
                    aidProductBean.setProductInfoResDto(productInfoResDto);
                }
                updateProdcut(aidProductBean);
                return;
            }
        }
        AidProductInfoBean aidProductInfoBean = ProductInfoHelper.getProductByPid(mPid);
        if (aidProductInfoBean == null) {
            LogUtil.d(TAG, "aidProductInfoBean null");
            return;
        }
        Map<String, Object> _map = new HashMap<>();
        _map.put("deviceRangeId", aidScanDeviceInfo);
        _map.put("brandCode", "DREAM1");
        _map.put("productCode", aidProductInfoBean.getProductCode());
        HttpHelper.doHttp(HttpProtocolEnum.SCAN_DEVICE_BY_RANGDE, _map, new HttpHelper.IHttpResult<AidProductBean>() {
            @Override
            public void onSuccess(AidProductBean aidProductBean) {
                LogUtil.d(TAG, "onSuccess:" + aidScanDeviceInfo);
                if (aidProductBean == null) {
                    LogUtil.d(TAG, "null data");
                    return;
                }
                aidProductBean.setMac(aidScanDeviceInfo);
                updateProdcut(aidProductBean);
            }

            @Override
            public void onFail(String code, String msg) {
                LogUtil.d(TAG, "onFail:" + msg);
                WifiHelper.switchToMobile(ContextUtil.getContext());
            }
        });
    }

    /**
     * True only with a scan listener set and a stored pump, which suppresses the final empty
     * report in refresh.
     */
    private boolean checkCurrentWifi() {
        if (mIScanDeviceListener == null) {
            return false;
        }
        return LocalDeviceHelper.checkPumpExist();
    }

    /**
     * Adds a product unless one with the same mac is already listed, then hands the whole growing
     * list to the listener.
     */
    private void updateProdcut(AidProductBean aidProductBean) {
        LogUtil.d(TAG, "find:" + JSON.toJSONString(mFindProductList) + " aidProductBean:" + JSON.toJSONString(aidProductBean));
        for (AidProductBean _aidProductBean : mFindProductList) {
            if (TextUtils.equals(aidProductBean.getMac(), _aidProductBean.getMac())) {
                return;
            }
        }
        LogUtil.d(TAG, "add");
        mFindProductList.add(aidProductBean);
        if (mIScanDeviceListener != null) {
            mIScanDeviceListener.onScanListener(mFindProductList);
        }
    }


    /**
     * Probes still outstanding in the current checkHomeIp batch, guarded by newObject.
     */
    private int checkResult = 0;

    /**
     * Bound to the main looper, so every timer and the work it starts run on the UI thread.
     */
    private static class DelayHandler extends Handler {
        public DelayHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLE_SWITCH_PUMP_CONNECT_MODEL_DELAY) {
                LogUtil.d(TAG, "HANDLE_SWITCH_PUMP_CONNECT_MODEL_DELAY");
                getInstance().checkSendWifiConnectModel();
            } else if (msg.what == HANDLE_SEARCH_TIME) {
                getInstance().wifiResearch();
            } else if (msg.what == HANDLE_SWITCH_HOME_DALAY) {
                getInstance().switchHomeWifiDalay();
            } else if (msg.what == HANDLE_DISMISS_DIALOG) {
                getInstance().dismissDialog();
            } else if (msg.what == HANDLE_MDNS_DELAY) {
                // Clearing the start time makes any later mDNS callback return early before the
                // subnet probe starts from node 1.
                getInstance().getMdnsTime = 0;
                getInstance().checkHomeIp(1);
            }
        }
    }


    /**
     * Runs when no reply came within 2000 ms: while the counter is below 3 it sends the request
     * again, otherwise it reports code 2 and resets the counter to -1.
     */
    private void checkSendWifiConnectModel() {
        if (mDelayTime >= 3) {
            if (mINetConfigListener != null) {
                mINetConfigListener.onNetWorkFail(2);
            }
            mDelayTime = -1;
            return;
        }
        mDelayHandler.removeMessages(HANDLE_SWITCH_PUMP_CONNECT_MODEL_DELAY);
        getInstance().sendWifiConnectModel();
    }

    /**
     * Runs on the main thread through HANDLE_DISMISS_DIALOG.
     */
    private void dismissDialog() {
        LogUtil.d(TAG, "dismissDialog " + 1);
        if (tipDialog != null && tipDialog.isShowing()) {
            LogUtil.d(TAG, "dismissDialog " + 2);
            tipDialog.dismiss();
        }
    }

    /**
     * Runs when the 10 s timer set before wifiAfterQ fires without a callback from that call; it
     * reports code 4.
     */
    private void switchHomeWifiDalay() {
        if (mINetConfigListener != null) {
            mINetConfigListener.onNetWorkFail(4);
        }
    }
}
