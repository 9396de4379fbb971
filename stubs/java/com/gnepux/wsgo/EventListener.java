// Stand-in for WsGo (com.gnepux.wsgo), which no registry serves: the socket's events.
package com.gnepux.wsgo;

/**
 * What happens to the socket. Called on the socket's own threads, not on the main thread.
 */
public interface EventListener {

    void onConnect();

    void onMessage(String text);

    void onSend(String text, boolean success);

    /** A retry is scheduled: the retryCount-th, delay ms from now. */
    void onReconnect(long retryCount, long delay);

    /** The connection failed or broke. */
    void onDisConnect(Throwable cause);

    /** The server closed the connection. */
    void onClose(int code, String reason);
}
