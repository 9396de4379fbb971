// Stand-in for WsGo (com.gnepux.wsgo), which no registry serves: the connection settings.
package com.gnepux.wsgo;

import com.gnepux.wsgo.jwebsocket.JWebSocket;
import com.gnepux.wsgo.retry.RetryStrategy;

/**
 * URL, timeouts and ping interval (all in ms), the socket, the retry strategy and the listener.
 */
public class WsConfig {
    private boolean debugMode;
    private String url;
    private long connectTimeout;
    private long readTimeout;
    private long writeTimeout;
    private long pingInterval;
    private JWebSocket webSocket;
    private RetryStrategy retryStrategy;
    private EventListener eventListener;

    public boolean isDebugMode() {
        return debugMode;
    }

    public String getUrl() {
        return url;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public long getWriteTimeout() {
        return writeTimeout;
    }

    public long getPingInterval() {
        return pingInterval;
    }

    public JWebSocket getWebSocket() {
        return webSocket;
    }

    public RetryStrategy getRetryStrategy() {
        return retryStrategy;
    }

    public EventListener getEventListener() {
        return eventListener;
    }

    public static class Builder {
        private final WsConfig mConfig = new WsConfig();

        public Builder debugMode(boolean debugMode) {
            mConfig.debugMode = debugMode;
            return this;
        }

        public Builder setUrl(String url) {
            mConfig.url = url;
            return this;
        }

        public Builder setConnectTimeout(long ms) {
            mConfig.connectTimeout = ms;
            return this;
        }

        public Builder setReadTimeout(long ms) {
            mConfig.readTimeout = ms;
            return this;
        }

        public Builder setWriteTimeout(long ms) {
            mConfig.writeTimeout = ms;
            return this;
        }

        public Builder setPingInterval(long ms) {
            mConfig.pingInterval = ms;
            return this;
        }

        public Builder setWebSocket(JWebSocket webSocket) {
            mConfig.webSocket = webSocket;
            return this;
        }

        public Builder setRetryStrategy(RetryStrategy retryStrategy) {
            mConfig.retryStrategy = retryStrategy;
            return this;
        }

        public Builder setEventListener(EventListener eventListener) {
            mConfig.eventListener = eventListener;
            return this;
        }

        public WsConfig build() {
            return mConfig;
        }
    }
}
