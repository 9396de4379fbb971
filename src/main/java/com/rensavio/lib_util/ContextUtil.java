/*
 * Holds process-wide state as statics: the Application and version passed to init, a shared Gson,
 * the user id and the chosen server id. init must run before initData and before any getter that
 * needs the context, because initData reads the saved server and registers lifecycle callbacks
 * through the stored Application. Those callbacks count the started activities. They tell every
 * registered listener when that count leaves zero or returns to it.
 */
package com.rensavio.lib_util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.gson.Gson;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Application-wide state: the application, the version, the current user and server, and whether
 * the app is in the foreground.
 */
public class ContextUtil {

    private static final String SERVER_PREFS = "server";
    private static final String SERVER_ID = "serverId";

    private static Application mApplication;
    private static String mVersionName;
    private static int mVersionCode;
    private static final Gson mGson = new Gson();
    /**
     * Stays -1 until setUid is called, so callers can treat it as no user.
     */
    private static long mUid = -1;
    /**
     * Loaded by initData from the server preferences, or 0 when nothing was saved.
     * setmCurrentServerId keeps it in step with them.
     */
    private static int mCurrentServerId;
    /**
     * Copy-on-write, so a listener may register or unregister while the callbacks iterate over the
     * list.
     */
    private static final List<IAppStateListener> mAppStateListeners = new CopyOnWriteArrayList<>();

    /**
     * Set while the 3D control view is touched, so the scroll view around it does not scroll.
     */
    public static boolean isScrollUseByControlView;

    public interface IAppStateListener {
        void onAppPause();

        void onAppResume();
    }

    public static void init(Application application, String versionName, int versionCode) {
        mApplication = application;
        mVersionName = versionName;
        mVersionCode = versionCode;
    }

    /**
     * Reads the chosen server back and starts tracking whether the app is in the foreground.
     */
    public static void initData() {
        mCurrentServerId = serverPrefs().getInt(SERVER_ID, 0);
        mApplication.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Number of activities between onStart and onStop; only the lifecycle callbacks read
            // and change it.
            private int mStarted;

            @Override
            public void onActivityStarted(Activity activity) {
                // The post-increment makes listeners fire only on the step from 0 to 1, e.g. when
                // the first activity starts, and not when a second one starts over it.
                if (mStarted++ == 0) {
                    for (IAppStateListener listener : mAppStateListeners) {
                        listener.onAppResume();
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The pre-decrement makes listeners fire when the last started activity stops, on
                // the step from 1 to 0.
                if (--mStarted == 0) {
                    for (IAppStateListener listener : mAppStateListeners) {
                        listener.onAppPause();
                    }
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private static SharedPreferences serverPrefs() {
        return mApplication.getSharedPreferences(SERVER_PREFS, Context.MODE_PRIVATE);
    }

    public static Context getContext() {
        return mApplication;
    }

    public static Application getApplication() {
        return mApplication;
    }

    public static Gson getGson() {
        return mGson;
    }

    public static long getUid() {
        return mUid;
    }

    public static void setUid(long uid) {
        mUid = uid;
    }

    public static int getCurrentServerId() {
        return mCurrentServerId;
    }

    /**
     * Saved at once: the server switch exits the process right after.
     */
    public static void setmCurrentServerId(int serverId) {
        mCurrentServerId = serverId;
        // commit writes synchronously on the caller's thread, unlike apply.
        serverPrefs().edit().putInt(SERVER_ID, serverId).commit();
    }

    public static String getVersionName() {
        return mVersionName;
    }

    public static int getAppVersionCode() {
        return mVersionCode;
    }

    public static void setIAppStateListener(IAppStateListener listener) {
        // There is no duplicate check: a listener added twice is told twice, and one unregister
        // removes only one entry.
        mAppStateListeners.add(listener);
    }

    public static void unregistAppStateListener(IAppStateListener listener) {
        mAppStateListeners.remove(listener);
    }
}
