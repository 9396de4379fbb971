// Stand-in for WsGo (com.gnepux.wsgo), which no registry serves: the client front, on OkHttp's WebSocket.
package com.gnepux.wsgo;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.gnepux.wsgo.jwebsocket.JWebSocket;

/**
 * One WebSocket client built by init. A failed or broken connection is retried after the
 * RetryStrategy's delay until disconnect; a close by the server is only reported.
 */
public class WsGo {
    private static final String TAG = "WsGo";
    private static WsGo sInstance;
    private final WsConfig mConfig;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mRetry = this::open;
    private volatile boolean mWanted;
    private long mRetryCount;

    private WsGo(WsConfig config) {
        mConfig = config;
    }

    public static synchronized void init(WsConfig config) {
        sInstance = new WsGo(config);
    }

    public static synchronized WsGo getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("WsGo.init has not been called");
        }
        return sInstance;
    }

    public void connect() {
        mWanted = true;
        mRetryCount = 0;
        mHandler.removeCallbacks(mRetry);
        open();
    }

    public void send(String text) {
        boolean success = mConfig.getWebSocket().send(text);
        log("send " + success + ": " + text);
        mConfig.getEventListener().onSend(text, success);
    }

    public void disconnect(int code, String reason) {
        mWanted = false;
        mHandler.removeCallbacks(mRetry);
        log("disconnect " + code + ": " + reason);
        mConfig.getWebSocket().disconnect(code, reason);
    }

    /** Disconnects and forgets this client; getInstance then fails until the next init. */
    public void destroyInstance() {
        disconnect(1000, "destroy");
        synchronized (WsGo.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }

    private void open() {
        EventListener listener = mConfig.getEventListener();
        mConfig.getWebSocket().connect(mConfig, new JWebSocket.Callback() {
            @Override
            public void onOpen() {
                log("connected");
                mRetryCount = 0;
                listener.onConnect();
            }

            @Override
            public void onMessage(String text) {
                log("message: " + text);
                listener.onMessage(text);
            }

            @Override
            public void onClosing(int code, String reason) {
                log("closed by server " + code + ": " + reason);
                listener.onClose(code, reason);
            }

            @Override
            public void onFailure(Throwable cause) {
                log("failure: " + cause);
                listener.onDisConnect(cause);
                if (mWanted && mConfig.getRetryStrategy() != null) {
                    mRetryCount++;
                    long delay = mConfig.getRetryStrategy().calculateDelay(mRetryCount);
                    listener.onReconnect(mRetryCount, delay);
                    mHandler.postDelayed(mRetry, delay);
                }
            }
        });
    }

    private void log(String msg) {
        if (mConfig.isDebugMode()) {
            Log.d(TAG, msg);
        }
    }
}
