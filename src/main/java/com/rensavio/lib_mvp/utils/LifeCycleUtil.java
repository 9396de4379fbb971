package com.rensavio.lib_mvp.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.rensavio.lib_mvp.view.Ui;

/**
 * Tells presenters whether their Ui (Activity, Fragment, View or Dialog) is gone, so that posted
 * UI work can be dropped.
 */
public class LifeCycleUtil {

    /**
     * True for null; for an Activity that is finishing or destroyed; for a Fragment that is not
     * added, is being removed or whose Activity is gone; for a View or Dialog whose Activity is
     * gone.
     */
    public static boolean isUiDestroyed(Ui ui) {
        if (ui == null) {
            return true;
        }
        if (ui instanceof Activity) {
            return isActivityDestroyed((Activity) ui);
        }
        if (ui instanceof Fragment) {
            Fragment fragment = (Fragment) ui;
            return !fragment.isAdded() || fragment.isRemoving() || isActivityDestroyed(fragment.getActivity());
        }
        if (ui instanceof View) {
            return isContextDestroyed(((View) ui).getContext());
        }
        if (ui instanceof Dialog) {
            return isContextDestroyed(((Dialog) ui).getContext());
        }
        return false;
    }

    private static boolean isContextDestroyed(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return isActivityDestroyed((Activity) context);
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        // Not an Activity context (e.g. the application): nothing to outlive.
        return false;
    }

    private static boolean isActivityDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
