package com.rensavio.lib_push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.SpUtils;
import com.rensavio.standin.push.PushService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's push messages: started when the user is signed in, stopped on sign-out, and handed to
 * the callbacks registered per tag. No push SDK is on board; the push service behind this class is
 * a stand-in (see README, "Stand-ins") through which the backend's new messages arrive.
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
     * Starts push for the signed-in user (the token UserManager saved). The stand-in service hands
     * each new message to every callback in mCallbacks, on the main thread, while mStarted is set;
     * there is no push registration id to send to JPUSH_REGISTER (/app/jpush/saveid) without a push
     * SDK.
     */
    public void init(Context context) {
        mStarted = true;
        PushService.start(SpUtils.getString("user_token"), this::deliver);
        LogUtil.d(TAG, "push started");
    }

    public void stopPush(Context context) {
        mStarted = false;
        PushService.stop();
        LogUtil.d(TAG, "push stopped");
    }

    private void deliver(String msgId, String msg) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mStarted) {
                mCallbacks.values().forEach(callback -> callback.onMessage(msgId, msg));
            }
        });
    }

    /**
     * One callback per tag; a later one for the same tag replaces the earlier.
     */
    public void setIPushCallback(String tag, IPushCallback callback) {
        mCallbacks.put(tag, callback);
    }
}
