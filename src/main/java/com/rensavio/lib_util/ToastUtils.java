/*
 * Shows short toasts with the custom toast_layout view. Each call inflates a new view, sets its
 * text and attaches it to one shared static Toast, which is created on first use.
 */
package com.rensavio.lib_util;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

public class ToastUtils {

    public static Toast toast;

    public static void showText(String str) {

        View view = LayoutInflater.from(ContextUtil.getContext()).inflate(R.layout.toast_layout, null);
        TextView toastText = view.findViewById(R.id.toast_text);
        toastText.setText(str);

        // The Toast is created once with LENGTH_SHORT, and later calls reuse it by giving it the
        // newly inflated view.
        if (toast == null) {

            toast = new Toast(ContextUtil.getContext());
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.setView(view);
        toast.show();

    }

    public static void showText(@StringRes int str) {

        View view = LayoutInflater.from(ContextUtil.getContext()).inflate(R.layout.toast_layout, null);
        TextView toastText = view.findViewById(R.id.toast_text);
        // With an int argument, TextView.setText loads the string resource for that id.
        toastText.setText(str);

        if (toast == null) {

            toast = new Toast(ContextUtil.getContext());
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.setView(view);
        toast.show();
    }
}
