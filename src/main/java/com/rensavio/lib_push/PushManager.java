package com.rensavio.lib_push;

import android.content.Context;

import com.rensavio.lib_util.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's push messages: started when the user is signed in, stopped on sign-out, and handed to
 * the callbacks registered per tag. No push SDK is on board; the push service behind this class is
 * a stand-in (see STANDINS.md) through which the backend's new messages arrive.
 */
public class PushManager {

    private static final String TAG = "PushManager";
    private static volatile PushManager instance;

    private final Map<String, IPushCallback> mCallbacks = new ConcurrentHashMap<>();
    /**
     * Messages reach the callbacks only while push is started.
     */
    private volatile boolean mStarted;

    public interface IPushCallback {
        void onMessage(String msgId, String msg);
    }

    public static PushManager getInstance() {
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null) {
                    instance = new PushManager();
                }
            }
        }
        return instance;
    }

    /**
     * Starts push for the signed-in user. The stand-in service hands each new message to every
     * callback in mCallbacks while mStarted is set; there is no push registration id to send to
     * JPUSH_REGISTER (/app/jpush/saveid) without a push SDK.
     */
    public void init(Context context) {
        mStarted = true;
        LogUtil.d(TAG, "push started");
    }

    public void stopPush(Context context) {
        mStarted = false;
        LogUtil.d(TAG, "push stopped");
    }

    /**
     * One callback per tag; a later one for the same tag replaces the earlier.
     */
    public void setIPushCallback(String tag, IPushCallback callback) {
        mCallbacks.put(tag, callback);
    }
}
