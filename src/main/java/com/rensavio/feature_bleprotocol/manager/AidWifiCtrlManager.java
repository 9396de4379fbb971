/*
 * Keeps one process-wide WebSocket link to the device controller and passes its events on to
 * registered listeners. Connecting first asks an HTTP endpoint for a token, then initialises and
 * opens the socket with it. Connection-state changes and incoming text both arrive through
 * callbacks installed once in the private constructor. State listeners receive 1 when a connect
 * starts, 2 when the socket is already up and -1 when the token step fails, plus whatever states
 * the socket helper reports. It also builds the device write and read HTTP URLs, choosing between
 * an IP-style and a service-name path.
 */
package com.rensavio.feature_bleprotocol.manager;

import android.text.TextUtils;

import com.rensavio.lib_ble.AidBleManager;
import com.rensavio.lib_network.api.HttpHelper;
import com.rensavio.lib_network.api.HttpProtocolEnum;
import com.rensavio.lib_network.httpbean.NettyTokenBean;
import com.rensavio.lib_router.blecommand.IWifiCtrlListener;
import com.rensavio.lib_router.blecommand.IWifiDataListener;
import com.rensavio.lib_storage.api.DeviceInfoHelper;
import com.rensavio.lib_storage.dao.AidDeviceBean;
import com.rensavio.lib_util.Constants;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_websocket.api.AidWebSoctetHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AidWifiCtrlManager {
    // 单例
    private static volatile AidWifiCtrlManager instance;
    private final static Object object = new Object();

    private static final String TAG = AidWifiCtrlManager.class.getSimpleName();
    private static final String DEVICE_CONTROL_SERVERNAME = "amelectricbed";
    private static final String DEVICE_CONTROL_PORT = "82:9253";
    // 通过GET方法获取单片机状态的路径
    private static final String DEVICE_READ_STATE_URL = "/app/propertysnapshot/getlocalprop/";
    private static final int HANDLE_RECEIVE_DATA = 1;
    // 存储Wifi通信连接状态的监听器
    private final List<IWifiCtrlListener> mControlListener = new CopyOnWriteArrayList<>();
    // 监听透传消息的监听器
    private final List<IWifiDataListener> mControlDataListener = new CopyOnWriteArrayList<>();


    // 接收数据监听器
    private final AidWebSoctetHelper.IWebSocketDataListener mIWebSocketDataListener = text -> {
        // Runs on whatever thread the socket helper delivers text on. The CopyOnWriteArrayList
        // lets listeners unregister during this loop without a ConcurrentModificationException.
        for (IWifiDataListener iWifiDataListener : mControlDataListener) {
            iWifiDataListener.onReceiveData(text);
        }
    };

    /**
     * Field initialisers run before this body, so mIWebSocketDataListener is already set when it
     * is handed to the socket helper.
     */
    private AidWifiCtrlManager() {
        // 监听Ws是否有响应
        AidWebSoctetHelper.getInstance().setmIWebSocketDataListener(mIWebSocketDataListener);
        // 监听Ws连接状态的改变
        AidWebSoctetHelper.IStateListener iStateListener = this::refreshState;

        // 设置ws连接与断开状态回调
        AidWebSoctetHelper.getInstance().setIStateListener(iStateListener);
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked null check see a fully built
     * instance, and the second check inside the lock stops two threads from both constructing one.
     */
    public static AidWifiCtrlManager getInstance(){
        if (instance == null){
            synchronized (object){
                if (instance == null){
                    instance = new AidWifiCtrlManager();
                }
            }
        }
        return instance;
    }

    /**
     * 连接WifiController  创建长连接
     */
    public void startConnect(IWifiCtrlListener listener) {
        // The listener is added before any state is pushed, so the caller itself receives the 2 or
        // 1 sent below. A listener that is already present is not added twice.
        if (!mControlListener.contains(listener)){
            mControlListener.add(listener);
        }

        // 不做频繁建立连接
        if (AidWebSoctetHelper.getInstance().isConnectd()) {
            // Already connected: report state 2 to every listener and skip a new token request.
            refreshState(2);
            return;
        }

        // State 1 tells listeners an attempt is under way before the asynchronous token request
        // starts.
        refreshState(1);
        connectWifiCtrl();
    }

    /**
     * 注册透传接收监听
     * @param listener
     */
    public void registerWifiDataListener(IWifiDataListener listener) {
        if (!mControlDataListener.contains(listener)){
            mControlDataListener.add(listener);
        }
    }

    /**
     * 反注册透传接收监听
     * @param listener
     */
    public void unregisterWifiDataListener(IWifiDataListener listener) {
        mControlDataListener.remove(listener);
    }

    /**
     * 注册通信连接监听
     * @param listener
     */
    public void registWifiConnectListener(IWifiCtrlListener listener) {
        if (!mControlListener.contains(listener)){
            mControlListener.add(listener);
        }
    }

    /**
     * 反注册通信连接监听
     * @param listener
     */
    public void unregisterListener(IWifiCtrlListener listener) {
        mControlListener.remove(listener);
    }

    /**
     * 透传Ws连接状态给已注册的所有监听器
     * @param state
     */
    private void refreshState(int state) {
        // Every registered listener gets the same state, including ones registered by other
        // callers, not only the one passed to startConnect.
        for (IWifiCtrlListener wifiConnectListener: mControlListener) {
            wifiConnectListener.onState(state);
        }
    }

    /**
     * 连接WifiController
     */
    public void connectWifiCtrl() {
        LogUtil.d(TAG, "connectWifiCtrl");
        // 请求HTTP接口拿到ws token，再用它连接WebSocket
        HttpHelper.doHttp(HttpProtocolEnum.NETTY_GET_TOKEN, null, new HttpHelper.IHttpResult<NettyTokenBean>() {
            @Override
            public void onSuccess(NettyTokenBean tokenBean) {
                LogUtil.d(TAG, "connectWifiCtrl:" + (tokenBean != null));
                // A null bean or an empty token ends the attempt with state -1, and no socket is
                // opened.
                if (tokenBean == null || TextUtils.isEmpty(tokenBean.getWsToken())) {
                    refreshState(-1);
                    return;
                }

                // The token is passed to init before connect is called. From here the socket
                // helper's state listener reports the outcome, not this callback.
                AidWebSoctetHelper.getInstance().init(tokenBean.getWsToken());
                AidWebSoctetHelper.getInstance().connect();
            }
            @Override
            public void onFail(String code, String msg) {
                LogUtil.d(TAG, "onFail:" + msg);
                // An HTTP failure is reported as the same -1 state as a missing token, and only
                // msg is logged.
                refreshState(-1);
            }
        });
    }

    /**
     * 判断当前设备是否在线且Ws已连接
     * @return
     */
    public boolean isWifiControlConnected(){
        AidDeviceBean devicebean = DeviceInfoHelper.findDeviceByMac(AidBleManager.getInstance().getCurrentMac());
        // True only when a stored device record exists for the current BLE MAC, its online flag is
        // non-zero and the socket reports connected. A MAC with no record gives false.
        return (null != devicebean && devicebean.getOnline()!=0 && AidWebSoctetHelper.getInstance().isConnectd());
    }

    /**
     * 得到wifi控制的POST接口地址
     * @param version
     * @return
     */
    public String getWifiWriteUrl(long version, String cmd) {
        // With Constants.isIP set, the DEVICE_CONTROL_PORT segment takes the place of the service
        // name. No separator is added between base URL, segment, cmd and version.
        if (Constants.isIP) {
            return HttpHelper.getHttpUrl() + DEVICE_CONTROL_PORT + cmd + version;
        }
        return HttpHelper.getHttpUrl() + DEVICE_CONTROL_SERVERNAME + cmd + version;
    }

    /**
     * 得到wifi信息读取的GET地址
     * @param version
     * @return
     */
    public String getWifiReadUrl(String version, int state) {
        if (Constants.isIP) {
            // The read path is base URL, then port or service-name segment, then
            // DEVICE_READ_STATE_URL, then state. For state 3 it ends in
            // /app/propertysnapshot/getlocalprop/3.
            return HttpHelper.getHttpUrl() + DEVICE_CONTROL_PORT + DEVICE_READ_STATE_URL + state;
        }
        return HttpHelper.getHttpUrl() + DEVICE_CONTROL_SERVERNAME + DEVICE_READ_STATE_URL + state;
    }
}
