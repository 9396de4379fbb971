// Stand-in for WsGo (com.gnepux.wsgo), which no registry serves: the socket itself, on OkHttp's WebSocket.
package com.gnepux.wsgo.jwebsocket;

import com.gnepux.wsgo.WsConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * One WebSocket at a time. A socket this side closed, or one replaced by a newer connect, reports
 * nothing more.
 */
public class JWebSocket {

    /** What the current socket reports, on OkHttp's threads. */
    public interface Callback {
        void onOpen();

        void onMessage(String text);

        void onClosing(int code, String reason);

        void onFailure(Throwable cause);
    }

    private WebSocket mSocket;

    public static JWebSocket create() {
        return new JWebSocket();
    }

    public synchronized void connect(WsConfig config, Callback callback) {
        disconnect(1000, "reconnect");
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(config.getConnectTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(config.getReadTimeout(), TimeUnit.MILLISECONDS)
                .writeTimeout(config.getWriteTimeout(), TimeUnit.MILLISECONDS)
                .pingInterval(config.getPingInterval(), TimeUnit.MILLISECONDS)
                .build();
        mSocket = client.newWebSocket(new Request.Builder().url(config.getUrl()).build(),
                new WebSocketListener() {
                    @Override
                    public void onOpen(WebSocket webSocket, Response response) {
                        if (isCurrent(webSocket, false)) {
                            callback.onOpen();
                        }
                    }

                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        if (isCurrent(webSocket, false)) {
                            callback.onMessage(text);
                        }
                    }

                    @Override
                    public void onClosing(WebSocket webSocket, int code, String reason) {
                        webSocket.close(1000, null);
                        if (isCurrent(webSocket, true)) {
                            callback.onClosing(code, reason);
                        }
                    }

                    @Override
                    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                        if (isCurrent(webSocket, true)) {
                            callback.onFailure(t);
                        }
                    }
                });
    }

    public synchronized boolean send(String text) {
        return mSocket != null && mSocket.send(text);
    }

    /** Closes the current socket; codes WebSocket forbids (such as negative ones) go out as 1000. */
    public synchronized void disconnect(int code, String reason) {
        if (mSocket == null) {
            return;
        }
        WebSocket socket = mSocket;
        mSocket = null;
        try {
            socket.close(code, reason);
        } catch (IllegalArgumentException e) {
            socket.close(1000, reason);
        }
    }

    private synchronized boolean isCurrent(WebSocket webSocket, boolean ended) {
        if (webSocket != mSocket) {
            return false;
        }
        if (ended) {
            mSocket = null;
        }
        return true;
    }
}
