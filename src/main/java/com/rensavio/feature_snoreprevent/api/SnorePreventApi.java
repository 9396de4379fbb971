/*
 * Exposes the snore-prevention feature as a routed service. init fills the BLE and user-manager
 * fields through ARouter, and onJumpto opens the snore screen, behind a tip dialog until its OK is
 * tapped. onRefeshData reads the device's SnoreConf setting over BLE and reports it as an on/off
 * flag plus a level label. init must run before onRefeshData, because without the injected BLE
 * service a refresh does nothing and the callback is never called.
 */
package com.rensavio.feature_snoreprevent.api;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.rensavio.feature_snoreprevent.R;
import com.rensavio.feature_snoreprevent.view.SnorePreventActivity;
import com.rensavio.feature_snoreprevent.view.SnoreTipDlg;
import com.rensavio.lib_router.blecommand.BleCommandServer;
import com.rensavio.lib_router.blecommand.IReadDeviceCallback;
import com.rensavio.lib_router.snoreprevent.SnorePreventServer;
import com.rensavio.lib_router.usermanager.UserManagerServer;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.SpUtils;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/snoreprevent/SnorePreventServer")
public class SnorePreventApi implements SnorePreventServer {

    private final static String TAG = "SnorePreventApi";

    BleCommandServer bleCommandServer;
    UserManagerServer userManagerServer;

    @Override
    public void init(Context context) {
        // Assigns bleCommandServer and userManagerServer; until this runs both stay null.
        ARouter.getInstance().inject(this);
    }

    @Override
    public void onJumpto(Context context) {
        // The flag defaults to true, so the first visit shows the tip, and only the OK handler
        // stores false, so the tip keeps appearing until OK is tapped.
        if (SpUtils.getBoolean("snore is first start", true)) {
            SnoreTipDlg dlg = new SnoreTipDlg(context);
            dlg.setOkButtonText(context.getString(R.string.aid_known_it));
            dlg.setOkClickListener(v -> {
                SpUtils.save("snore is first start", false);
                context.startActivity(new Intent(context, SnorePreventActivity.class));
                dlg.dismiss();
            });
            dlg.show();
        } else {
            context.startActivity(new Intent(context, SnorePreventActivity.class));
        }

    }

    @Override
    public void onRefeshData(IOnDataRefresh callback) {
        getSnoreState(callback);
    }

    @Override
    public void release() {

    }

    /**
     * Each refresh starts its own empty label list, and getSnoreLevel adds at most one label to
     * it.
     */
    private void getSnoreState(IOnDataRefresh callback) {
        List<String> list = new ArrayList<>();
        getSnoreLevel(list, callback);
    }

    /**
     * The read is asynchronous; when the BLE service is missing nothing is read and the callback
     * is never called.
     */
    private void getSnoreLevel(List<String> list, IOnDataRefresh onDataRefresh) {
        LogUtil.d(TAG, "getSnoreLevel");
        if (bleCommandServer != null) {
            bleCommandServer.readConfigControl("SnoreConf", new IReadDeviceCallback<Integer>() {
                @Override
                public void onResult(Integer integer) {
                    LogUtil.d(TAG, "getSnoreLevel：" + integer);
                    String levelStr = "";
                    // Levels 0 to 3 map to a label; any other value, e.g. 5, leaves levelStr
                    // empty, so the list stays empty and the callback is skipped.
                    switch (integer) {
                        case 0:
                            levelStr = ContextUtil.getContext().getString(R.string.aid_close);
                            break;
                        case 1:
                            levelStr = ContextUtil.getContext().getString(R.string.aid_low_frequen);
                            break;
                        case 2:
                            levelStr = ContextUtil.getContext().getString(R.string.aid_middel_frequen);
                            break;
                        case 3:
                            levelStr = ContextUtil.getContext().getString(R.string.aid_high_frequen);
                            break;
                    }

                    if (!TextUtils.isEmpty(levelStr)) {
                        list.add(levelStr);
                    }

                    if (onDataRefresh != null && list.size() > 0) {
                        // Any nonzero level counts as open, e.g. 2 gives (true, [middle label])
                        // while 0 gives (false, [close label]).
                        onDataRefresh.onRefresh(integer != 0, list);
                    }
                }

                @Override
                public void onFail() {
                    LogUtil.d(TAG, "getSnoreLevel onFail");
                    if (onDataRefresh != null && list.size() > 0) {
                        onDataRefresh.onRefresh(false, list);
                    }
                }
            });
        }

    }
}
