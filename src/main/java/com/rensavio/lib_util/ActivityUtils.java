/*
 * Helpers that act on the current Android Activity or Context. They set system UI flags and the
 * status bar colour, and they look up layout, string, view-id and drawable resources by name
 * through Resources.getIdentifier, each with its own fallback when nothing is found. They can also
 * find a non-paused Activity by reflecting on the framework's ActivityThread, and they read the
 * display size in pixels.
 */
package com.rensavio.lib_util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class ActivityUtils {
    /**
     * Tag passed to LogUtil for messages from this class.
     */
    private static final String TAG = "ActivityUtils";

    /**
     * 沉浸状态栏
     * @param activity
     * @param darkMode true 时不使用浅色状态栏样式
     */
    public static void setTextColor(Activity activity, boolean darkMode) {
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        // setSystemUiVisibility replaces the whole flag set. Both branches lay content out behind
        // the status bar; only the else branch adds LIGHT_STATUS_BAR, which draws dark icons for a
        // light background.
        if (darkMode) {
            decorView.setSystemUiVisibility(0
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            decorView.setSystemUiVisibility(0
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 布局延伸到状态栏，并设置状态栏颜色
     * @param activity
     * @param color 颜色资源id
     */
    public static void setTransparentNavigation(Activity activity, int color) {
        Window window = activity.getWindow();
        window.getDecorView().setSystemUiVisibility(0
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // color is a colour resource id, not an ARGB value; it is resolved through
        // Resources.getColor before it is applied.
        window.setStatusBarColor(activity.getResources().getColor(color));
    }

    /**
     * 获取Activity的layout id
     * @param context
     * @param name
     * @return
     */
    public static int getLayoutId(Context context, String name) {
        LogUtil.d(TAG, "getLayoutId:" + name);
        Resources resources = context.getResources();
        // getIdentifier returns 0 when no layout has this name, and callers receive that 0
        // unchanged.
        return resources.getIdentifier(name, "layout", context.getPackageName());
    }

    public static String getStringResourceByName(Context context, String aString)
    {
        String packageName = context.getPackageName();
        // An unknown name gives resId 0, and getString(0) throws NotFoundException, so the method
        // returns "" instead.
        int resId = context.getResources().getIdentifier(aString, "string", packageName);
        try {
            return context.getString(resId);
        } catch (Resources.NotFoundException exception) {
            // 找不到id
            LogUtil.w(TAG, "NotFoundException:" + aString);
            return "";
        }
    }

    public static int getViewIdByName(Context context, String aString)
    {
        String packageName = context.getPackageName();
        try {
            int resId = context.getResources().getIdentifier(aString, "id", packageName);
            // getIdentifier reports a miss as 0 instead of throwing, so the miss is turned into
            // NotFoundException to share the catch that returns -1.
            if (resId == 0) {
                throw new Resources.NotFoundException(aString);
            }
            return resId;
        } catch (Resources.NotFoundException exception) {
            // 找不到id
            LogUtil.w(TAG, "NotFoundException");
            return -1;
        }
    }

    public static Drawable getImageResourceByName(Context context, String aString)
    {
        String packageName = context.getPackageName();
        int resId = context.getResources().getIdentifier(aString, "drawable", packageName);
        Drawable ret = null;
        try {
            // The drawable resource type is tried first; if it gives null or throws, the same name
            // is looked up as a mipmap. null means neither type was found.
            ret = context.getDrawable(resId);
        } catch (Resources.NotFoundException exception) {
            // 找不到id
            LogUtil.w(TAG,"drawable NotFoundException:" + aString);
        }
        if (ret != null) {
            return ret;
        }
        resId = context.getResources().getIdentifier(aString, "mipmap", packageName);
        try {
            ret = context.getDrawable(resId);
        } catch (Resources.NotFoundException exception) {
            // 找不到id
            LogUtil.w(TAG,"mipmap NotFoundException:" + aString);
        }
        return ret;
    }

    public static Activity getCurrentActivity(){
        Activity activity;
        try {
            // Reads the hidden ActivityThread.mActivities map by reflection and returns the
            // Activity of the first record whose paused field is false, in the map's iteration
            // order. It returns null if every record is paused or any reflective step fails.
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map<Object, Object> activities = (Map<Object, Object>) activitiesField.get(activityThread);
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    activity = (Activity) activityField.get(activityRecord);
                    return activity;
                }
            }
        } catch (ClassNotFoundException | InvocationTargetException | NoSuchMethodException | NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }
    public static int getScreenWidth(Activity activity) {
        int width;
        Point point = new Point();
        // Display.getSize fills the Point in pixels; getScreenHeight below reads the y value of
        // the same call.
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        width = point.x; //屏幕宽（像素，如：1080px）
        return width;
    }
    public static int getScreenHeight(Activity activity) {
        int height;
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        height = point.y;//屏幕高（像素，如：1920px）
        return height;
    }
}
