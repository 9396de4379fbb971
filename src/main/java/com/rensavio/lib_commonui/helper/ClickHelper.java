/*
 * Attaches throttled click handlers through RxBinding. After a click is delivered, further clicks
 * on the same view within 800 ms are dropped. The second variant also checks the network when each
 * click arrives; if it is down, it shows a no-network toast instead of calling the listener.
 */
package com.rensavio.lib_commonui.helper;

import android.view.View;

import com.rensavio.lib_commonui.R;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.NetworkHelper;
import com.rensavio.lib_util.ToastUtils;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.concurrent.TimeUnit;

public class ClickHelper {

    public static void setAntiShakeClick(final View view, final View.OnClickListener listener) {
        if (view == null) {
            return;
        }
        long delayMills = 800;
        // throttleFirst passes the first click of each 800 ms window and drops the rest, so a
        // double tap calls the listener once.
        RxView.clicks(view).throttleFirst(delayMills, TimeUnit.MILLISECONDS).subscribe(o -> {
            if (null != listener) {
                listener.onClick(view);
            }
        });
    }

    public static void setCheckNetAntiShakeClick(final View view, final View.OnClickListener listener) {
        long delayMills = 800;
        RxView.clicks(view).throttleFirst(delayMills, TimeUnit.MILLISECONDS).subscribe(o -> {
            // Connectivity is read at click time, not when the handler is attached.
            if (!NetworkHelper.isNetWorkAvailable()) {
                ToastUtils.showText(ContextUtil.getContext().getString(R.string.aid_no_network));
                return;
            }
            if (null != listener) {
                listener.onClick(view);
            }
        });
    }
}
