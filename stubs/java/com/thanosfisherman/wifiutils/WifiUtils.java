// Stand-in for WifiUtils (com.thanosfisherman.wifiutils), which no registry serves: joins a Wi-Fi
// network through Android's WifiManager.
package com.thanosfisherman.wifiutils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.thanosfisherman.wifiutils.wifiConnect.ConnectionSuccessListener;

/**
 * withContext(ctx).connectWith(ssid, pwd).setTimeout(ms).onConnectionResult(l).start() adds the
 * network (open when the password is empty, WPA-PSK otherwise), enables it, then checks every
 * half second whether the phone is on that SSID, and reports true as soon as it is, or false
 * when the timeout passes.
 */
public class WifiUtils {
    private static final long POLL_MS = 500;
    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mSsid;
    private String mPassword;
    private long mTimeoutMs = 30000;
    private ConnectionSuccessListener mListener;

    private WifiUtils(Context context) {
        mContext = context.getApplicationContext();
    }

    public static WifiUtils withContext(Context context) {
        return new WifiUtils(context);
    }

    public WifiUtils connectWith(String ssid, String password) {
        mSsid = ssid;
        mPassword = password;
        return this;
    }

    public WifiUtils setTimeout(long timeoutMs) {
        mTimeoutMs = timeoutMs;
        return this;
    }

    public WifiUtils onConnectionResult(ConnectionSuccessListener listener) {
        mListener = listener;
        return this;
    }

    public void start() {
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = quoted(mSsid);
        if (mPassword == null || mPassword.isEmpty()) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = quoted(mPassword);
        }
        int networkId = wifiManager.addNetwork(config);
        wifiManager.enableNetwork(networkId, true);
        long deadline = SystemClock.uptimeMillis() + mTimeoutMs;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String current = wifiManager.getConnectionInfo().getSSID();
                if (quoted(mSsid).equals(current) || mSsid.equals(current)) {
                    mListener.isSuccessful(true);
                } else if (SystemClock.uptimeMillis() >= deadline) {
                    mListener.isSuccessful(false);
                } else {
                    mHandler.postDelayed(this, POLL_MS);
                }
            }
        });
    }

    private static String quoted(String text) {
        return "\"" + text + "\"";
    }
}
