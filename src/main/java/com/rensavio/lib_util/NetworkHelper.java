/*
 * Reports connectivity through static queries on the ConnectivityManager. Through one lazily
 * created instance, it also pushes each connectivity broadcast to registered listeners. Listeners
 * are added by initNetworkReceiver or its alias setNetworkStateListener, and the first such call
 * also registers a single broadcast receiver on the application context. On each broadcast the
 * receiver reads the current state and hands the same value to every listener.
 */
package com.rensavio.lib_util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The phone's network state, and listeners told of every connectivity change: they get the
 * ConnectivityManager.TYPE_* of the active network, or 100 (NO_NETWORK).
 */
public class NetworkHelper {

    private static final String TAG = "NetworkHelper";

    /**
     * The state given when no network is connected.
     */
    private static final int NO_NETWORK = 100;

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile NetworkHelper instance;

    private final List<INetworkChangeListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Guarded by the synchronized initNetworkReceiver, so concurrent first calls register the
     * receiver only once.
     */
    private boolean mReceiverRegistered;

    public interface INetworkChangeListener {
        void onNetworkStateChange(int state);
    }

    public static NetworkHelper getInstance() {
        if (instance == null) {
            synchronized (NetworkHelper.class) {
                if (instance == null) {
                    instance = new NetworkHelper();
                }
            }
        }
        return instance;
    }

    private static ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) ContextUtil.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static boolean isNetWorkAvailable() {
        NetworkInfo info = getConnectivityManager().getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifiAbalilable() {
        // Looks at the Wi-Fi network itself, so it can be true while another network is the active
        // one.
        NetworkInfo info = getConnectivityManager().getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    /**
     * The ConnectivityManager.TYPE_* of the active network, or NO_NETWORK.
     */
    public static int getNetWorkState() {
        NetworkInfo info = getConnectivityManager().getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getType() : NO_NETWORK;
    }

    /**
     * Adds the listener and makes sure the connectivity receiver is registered.
     */
    public synchronized void initNetworkReceiver(INetworkChangeListener listener) {
        // Duplicates are ignored, so a listener is notified once per change.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
        if (!mReceiverRegistered) {
            ContextUtil.getContext().registerReceiver(new NetworkReceiver(),
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            mReceiverRegistered = true;
        }
    }

    public void setNetworkStateListener(INetworkChangeListener listener) {
        initNetworkReceiver(listener);
    }

    public void unregsistListener(INetworkChangeListener listener) {
        // Only drops the listener; the receiver stays registered.
        mListeners.remove(listener);
    }

    private class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The state is read fresh from the ConnectivityManager rather than from the intent's
            // extras.
            int state = getNetWorkState();
            LogUtil.d(TAG, "network state:" + state);
            for (INetworkChangeListener listener : mListeners) {
                listener.onNetworkStateChange(state);
            }
        }
    }
}
