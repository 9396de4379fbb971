/*
 * Keeps one WebSocket connection, built on the WsGo library, to a push server whose URL ends with
 * a token. Incoming messages other than heartbeat echoes go to a data listener, and connection
 * state goes to a state listener: 2 on connect, -1 on disconnect or after repeated closes. init
 * must supply a token before connect is called, and connect starts the real WsGo connect two
 * seconds later. All timed work (connecting, heartbeats every ten seconds, and releasing the
 * socket ten seconds after the app is paused) runs as messages on one main-looper Handler. The
 * isConnectd flag, usually changed under lock, gates whether heartbeats are sent.
 */
package com.rensavio.lib_websocket.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.rensavio.lib_util.Constants;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.LogUtil;
import com.gnepux.wsgo.EventListener;
import com.gnepux.wsgo.WsConfig;
import com.gnepux.wsgo.WsGo;
import com.gnepux.wsgo.jwebsocket.JWebSocket;
import com.gnepux.wsgo.retry.RetryStrategy;

public class AidWebSoctetHelper {
    private static final String TAG = AidWebSoctetHelper.class.getSimpleName();
    private static volatile AidWebSoctetHelper instance;
    private IWebSocketDataListener mIWebSocketDataListener;
    private IStateListener mIStateListener;
    private static final Object object = new Object();

    private static final Object lock = new Object();

    private static final String WEB_SOCKET_URL = "ws://10.10.0.82:9890/ws/";


    /**
     * Ten seconds, used for the connect, read and write timeouts and for the library's ping
     * interval.
     */
    private final static long WEBSOCKET_TIMNE = 1000 * 10;
    private static final long HEART_BEAT_TIME = 1000 * 10;

    private final static long WEBSOCKET_RECONNECT_TIME = 1000 * 2;

    /**
     * When onClose has run this many times since the last connect() call, it reports -1 instead of
     * scheduling another connect.
     */
    private final static int MAX_RECONNECT_TIME = 3;

    private static final int HANDLE_BEART_BEAT = 1;
    private static final int HANDLE_START_SEND_BEAT = 2;
    private static final int HANDLE_RELEASE_SOCKET = 3;
    private static final int HANDLE_CONNECT_DEVICE = 4;


    private boolean isConnectd = false;

    /**
     * Counts onClose events; connect() resets it to zero.
     */
    private int mConnectTime;

    private String mCurrentToken;

    /**
     * Gson form of Ping; an incoming message equal to it is taken as a heartbeat echo and not
     * forwarded.
     */
    private final static String HEART_BEAT_STRING = ContextUtil.getGson().toJson(new Ping());

    /**
     * Library retries wait a constant two seconds whatever the retry count.
     */
    private final RetryStrategy mRetryStrategy = new RetryStrategy() {
        @Override
        public long calculateDelay(long retryCount) {
            return WEBSOCKET_RECONNECT_TIME;
        }
    };


    private static class Ping {
        private String type = "PING";
    }

    public interface IWebSocketDataListener {
        void onReceiveData(String data);
    }

    public interface IStateListener {
        void onConncetState(int state);
    }


    /**
     * 200ms 后发送心跳，并安排下一次心跳
     */
    private void sendHeartBeat() {
        // Removing both codes before rescheduling keeps at most one of each queued. The send fires
        // 200ms later and the next tick 10s later, so with a connect at t=0 heartbeats go out at
        // about 10.2s, 20.2s and so on.
        if (!isConnectd()) {
            return;
        }
        workHandler.removeMessages(HANDLE_START_SEND_BEAT);
        workHandler.removeMessages(HANDLE_BEART_BEAT);
        workHandler.sendEmptyMessageDelayed(HANDLE_START_SEND_BEAT, 200);
        workHandler.sendEmptyMessageDelayed(HANDLE_BEART_BEAT, HEART_BEAT_TIME);
    }

    private void startHeartBeat() {
        // Schedules only the first tick, with no send, so the first heartbeat goes out ten seconds
        // after connecting.
        workHandler.removeMessages(HANDLE_BEART_BEAT);
        workHandler.sendEmptyMessageDelayed(HANDLE_BEART_BEAT, HEART_BEAT_TIME);
    }

    public static AidWebSoctetHelper getInstance() {
        if (instance == null) {
            synchronized (object) {
                if (instance == null) {
                    instance = new AidWebSoctetHelper();
                }
            }
        }
        return instance;
    }


    private final EventListener mEventListener = new EventListener() {
        @Override
        public void onConnect() {
            LogUtil.d(TAG, "onConnect");
            // Set under lock so the heartbeat send, which checks the flag under the same lock,
            // sees a consistent value.
            synchronized (lock) {
                isConnectd = true;
            }
            if (mIStateListener != null) {
                mIStateListener.onConncetState(2);
            }
            startHeartBeat();
        }

        @Override
        public void onMessage(String text) {
            if (TextUtils.equals(text, HEART_BEAT_STRING)) {
                LogUtil.d(TAG, "receive heart beat");
                return;
            }
            LogUtil.d(TAG, "onMessage:" + text);
            if (mIWebSocketDataListener != null) {
                mIWebSocketDataListener.onReceiveData(text);
            }
        }

        @Override
        public void onSend(String text, boolean isSuccess) {
            LogUtil.d(TAG, "onSend:" + text + " success:" + isSuccess);
        }

        @Override
        public void onReconnect(long retryCount, long delay) {
            LogUtil.d(TAG, "onReconnect:" + retryCount);
        }

        @Override
        public void onDisConnect(Throwable cause) {
            LogUtil.d(TAG, "onDisConnect");
            synchronized (lock) {
                isConnectd = false;
            }
            // Dropping every pending message stops the heartbeat loop and cancels any queued
            // reconnect or release.
            workHandler.removeCallbacksAndMessages(null);
            if (mIStateListener != null) {
                mIStateListener.onConncetState(-1);
            }
        }

        @Override
        public void onClose(int code, String reason) {
            LogUtil.d(TAG, "onClose:" + reason);
            // Incremented before the check: the first two closes schedule a reconnect in 2s, and
            // the third reaches 3 and reports -1.
            mConnectTime++;
            workHandler.removeCallbacksAndMessages(null);
            synchronized (lock) {
                isConnectd = false;
            }
            if (mConnectTime >= MAX_RECONNECT_TIME) {
                if (mIStateListener != null) {
                    mIStateListener.onConncetState(-1);
                }
            } else {
                workHandler.sendEmptyMessageDelayed(HANDLE_CONNECT_DEVICE, 2000);
            }
        }
    };

    /**
     * Returns true for a null or empty token, meaning init has not yet run or was last given an
     * empty token.
     */
    public boolean checkTokenEmpty() {
        LogUtil.d(TAG, "mCurrentToken empty:" + TextUtils.isEmpty(mCurrentToken));
        return TextUtils.isEmpty(mCurrentToken);
    }

    public void init(String token) {
        // A token was already set, so a WsGo instance may exist; pending work is dropped and that
        // instance is destroyed, with IllegalStateException from the library only logged.
        if (!TextUtils.isEmpty(mCurrentToken)) {
            workHandler.removeCallbacksAndMessages(null);
            try {
                WsGo.getInstance().destroyInstance();
            } catch (IllegalStateException e) {
                LogUtil.w(TAG, "exception");
            }
        }

        mCurrentToken = token;
        // An empty token is still stored, so checkTokenEmpty reports true. The socket is
        // disconnected and no new WsGo instance is built.
        if (TextUtils.isEmpty(token)) {
            disConnect();
            return;
        }
        LogUtil.d(TAG, "token received");
        String pushUrl;
        if (Constants.isIP) {
            pushUrl = WEB_SOCKET_URL + token;
        } else {
            pushUrl = "ws://" + getDimain() + "ws" + "/" + token;
        }
        // Logs the URL with the token cut off its end.
        LogUtil.d(TAG, "pushUrl:" + pushUrl.substring(0, pushUrl.length() - token.length()));
        WsGo.init(new WsConfig.Builder()
                .debugMode(true)
                .setUrl(pushUrl)
                .setConnectTimeout(WEBSOCKET_TIMNE)
                .setReadTimeout(WEBSOCKET_TIMNE)
                .setWriteTimeout(WEBSOCKET_TIMNE)
                .setPingInterval(WEBSOCKET_TIMNE)
                .setWebSocket(JWebSocket.create())
                .setRetryStrategy(mRetryStrategy)
                .setEventListener(mEventListener)
                .build()
        );

        InitAppState();
    }

    // 进入后台 10s 后再断开连接，回到前台则取消断开
    private void InitAppState() {
        ContextUtil.setIAppStateListener(new ContextUtil.IAppStateListener() {
            @Override
            public void onAppPause() {
                // A resume within ten seconds removes this message, so the socket is released only
                // after a longer pause; resuming does not reconnect.
                workHandler.sendEmptyMessageDelayed(HANDLE_RELEASE_SOCKET, 10000);
            }

            @Override
            public void onAppResume() {
                workHandler.removeMessages(HANDLE_RELEASE_SOCKET);
            }
        });
    }

    /**
     * Bound to the main looper, so every scheduled connect, heartbeat and release runs on the main
     * thread.
     */
    private final Handler workHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_CONNECT_DEVICE:
                    LogUtil.d(TAG, "connect()");
                    WsGo.getInstance().connect();
                    break;
                case HANDLE_RELEASE_SOCKET:
                    // Clears the other queued messages first so heartbeats and reconnects stop
                    // along with the socket.
                    removeCallbacksAndMessages(null);
                    LogUtil.d(TAG, "disconnect by app");
                    try {
                        WsGo.getInstance().disconnect(-100, "disconnect by app");
                    } catch (IllegalStateException e) {
                        LogUtil.d(TAG, "already desotry");
                    }
                    isConnectd = false;
                    break;
                case HANDLE_START_SEND_BEAT:
                    LogUtil.d(TAG, "start send beat:");
                    synchronized (lock) {
                        // If the connection dropped before the 200ms send delay ran out, all
                        // pending messages are removed and handling returns, which ends the
                        // heartbeat loop.
                        if (!isConnectd) {
                            removeCallbacksAndMessages(null);
                            return;
                        }
                        WsGo.getInstance().send(HEART_BEAT_STRING);
                    }
                    break;
                case HANDLE_BEART_BEAT:
                    getInstance().sendHeartBeat();
                    break;
            }
        }
    };

    private String getDimain() {
        // Server ids 1 and 2 pick their own hosts and any other id picks the default. Each host
        // ends in a slash so that init can append "ws/" and the token.
        int serverId = ContextUtil.getCurrentServerId();
        String dimain;
        switch (serverId) {
            case 1:
                dimain = "test.push-server.example/";
                break;
            case 2:
                dimain = "sat.push-server.example/";
                break;
            default:
                dimain = "push-server.example/";
        }
        return dimain;
    }

    public void setmIWebSocketDataListener(IWebSocketDataListener mIWebSocketDataListener) {
        this.mIWebSocketDataListener = mIWebSocketDataListener;
    }

    public void setIStateListener(IStateListener mIStateListener) {
        this.mIStateListener = mIStateListener;
    }

    public boolean isConnectd() {
        return isConnectd;
    }

    public void connect() {
        LogUtil.d(TAG, "connect:" + isConnectd);
        // When already connected, the state listener gets 2 again and no new connection is
        // started.
        if (isConnectd) {
            if (mIStateListener != null) {
                mIStateListener.onConncetState(2);
            }
            return;
        }
        // Resetting the close counter gives the new attempt its full three closes before giving
        // up; pending messages are cleared so only this connect stays queued.
        mConnectTime = 0;
        workHandler.removeCallbacksAndMessages(null);
        workHandler.sendEmptyMessageDelayed(HANDLE_CONNECT_DEVICE, 2000);
    }

    public void disConnect() {
        // Acts only while connected, clearing the flag before asking WsGo to disconnect; library
        // IllegalStateException is only logged.
        if (isConnectd) {
            isConnectd = false;
            LogUtil.d(TAG, "disconnect by app");
            try {
                WsGo.getInstance().disconnect(-100, "disconnect by app");
            } catch (IllegalStateException e) {
                LogUtil.w(TAG, "exception");
            }
        }
    }
}
