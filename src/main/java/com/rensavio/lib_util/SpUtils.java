/*
 * Static key-value storage over one SharedPreferences file and a single shared editor, both chosen
 * by init. The get and save methods read these fields with no null check, so init must run before
 * them; clearData is the only one that returns quietly when init has not run. Objects are stored
 * as JSON text, and initKey builds keys scoped by user and device.
 */
package com.rensavio.lib_util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonSyntaxException;

public class SpUtils {


    private static final String TAG = SpUtils.class.getSimpleName();

    private static SharedPreferences mSharedPreferences;
    private static SharedPreferences.Editor mEditor;

    /**
     * Calling init again points every later call at the file with the new name.
     */
    public static void init(String name) {

        mSharedPreferences = ContextUtil.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
    }

    public static void clearData() {

        if (mEditor == null) {
            return;
        }
        mEditor.clear();
        // apply writes in the background, while each save method uses commit, which writes
        // synchronously on the calling thread.
        mEditor.apply();
    }

    /**
     * A value of -1 leaves that part out of the key. For example, key "token", userId 12 and
     * deviceId -1 give "token-uid-12".
     */
    public static String initKey(long userId, long deviceId, String key) {

        StringBuilder path = new StringBuilder();
        path.append(key);
        if (userId != -1) {

            path.append("-uid-");
            path.append(userId);
        }
        if (deviceId != -1) {

            path.append("-did-");
            path.append(deviceId);
        }

        return path.toString();
    }

    public static void save(String key, boolean value) {

        mEditor.putBoolean(key, value);
        mEditor.commit();
    }

    public static boolean getBoolean(String key) {

        return mSharedPreferences.getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {

        return mSharedPreferences.getBoolean(key, defaultValue);
    }

    public static void save(String key, int value) {

        mEditor.putInt(key, value);
        mEditor.commit();
    }

    public static int getInt(String key) {

        // A missing key returns -1, which looks the same as a stored -1.
        return mSharedPreferences.getInt(key, -1);
    }

    public static void save(String key, String value) {

        mEditor.putString(key, value);
        mEditor.commit();
    }

    public static String getString(String key) {

        String s = mSharedPreferences.getString(key, "");
        return s;
    }

    public static String getString(String key, String def) {

        String s = mSharedPreferences.getString(key, def);
        return s;
    }


    public static <T> void save(String key, T value) {

        // The value is turned into a JSON string with fastjson and stored through save(String,
        // String).
        String str = JSON.toJSONString(value);
        save(key, str);
    }

    /**
     * The stored string is parsed with the Gson instance from ContextUtil. A missing or empty
     * entry, or a JsonSyntaxException, gives null.
     */
    public static <T> T getObject(String key, Class<T> cls) {

        String data = getString(key);
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            T t = ContextUtil.getGson().fromJson(data, cls);
            return t;
        } catch (JsonSyntaxException e) {
            LogUtil.d(TAG, "getObject");
        }
        return null;
    }
}
