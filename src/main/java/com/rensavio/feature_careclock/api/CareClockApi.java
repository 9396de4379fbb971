/*
 * Other modules reach this class through the careclock route, and init must run first. init
 * injects bleCommandServer and creates a CareClockResponcity with no presenter, which onRefeshData
 * and release depend on. onJumpto shows a tip dialog once before opening CareClockActivity.
 * onRefeshData reads the AlarmClock config from the watch, and refreshClock parses it, stores the
 * alarms for the connected device and sends the caller a one-line summary.
 */
package com.rensavio.feature_careclock.api;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.rensavio.feature_careclock.R;
import com.rensavio.feature_careclock.model.CareClockResponcity;
import com.rensavio.feature_careclock.view.CareClockActivity;
import com.rensavio.feature_careclock.view.CareClockTipDlg;
import com.rensavio.lib_ble.AidBleManager;
import com.rensavio.lib_router.blecommand.BleCommandServer;
import com.rensavio.lib_router.blecommand.IReadDeviceCallback;
import com.rensavio.lib_router.careclock.CareClockServer;
import com.rensavio.lib_storage.api.CareClockDbHelper;
import com.rensavio.lib_storage.dao.AidClockBean;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.SpUtils;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/careclock/CareClockServer")
public class CareClockApi implements CareClockServer {
    private static final String TAG = "CareClockApi";
    /**
     * Null until init calls ARouter inject, so onRefeshData needs init to have run.
     */
    BleCommandServer bleCommandServer;
    private CareClockResponcity careClockResponcity;

    @Override
    public void onJumpto(Context context) {
        // The flag defaults to true and is cleared only in the OK listener, so the tip appears
        // again on each call until OK is tapped.
        if (SpUtils.getBoolean("CARECLOCK_IS_FIRST", true)) {
            LogUtil.d(TAG, "onJumpto dlg");
            CareClockTipDlg dlg = new CareClockTipDlg(context);
            dlg.setOkButtonText(context.getString(R.string.aid_known_it));
            dlg.setOkClickListener(v -> {
                SpUtils.save("CARECLOCK_IS_FIRST", false);
                jumpToNext(context);
                dlg.dismiss();
            });
            dlg.show();
        } else {
            LogUtil.d(TAG, "onJumpto act");
            jumpToNext(context);
        }
    }

    private void jumpToNext(Context context) {
        Intent intent = new Intent(context, CareClockActivity.class);
        context.startActivity(intent);
    }

    /**
     * 提供外部获取所有闹钟的接口
     *
     * @param onDataRefresh 刷新信息回调
     */
    @Override
    public void onRefeshData(IOnDataRefresh onDataRefresh) {
        // onFail does nothing, so the caller gets no callback when the read fails.
        bleCommandServer.readConfigControl("AlarmClock", new IReadDeviceCallback<String>() {
            @Override
            public void onResult(String result) {
                LogUtil.d(TAG, "readConfigControl:" + result);
                // With no callback the result is only logged; nothing is parsed or stored.
                if (onDataRefresh == null) return;
                refreshClock(result, onDataRefresh);
            }

            @Override
            public void onFail() {

            }
        });
    }

    @Override
    public void release() {
        careClockResponcity.release();
    }

    /**
     * Always gives the callback a one-item list. An empty string or zero parsed alarms yields the
     * close text with false; otherwise it yields the count text with true, so two parsed alarms
     * give the count string formatted with 2, plus true.
     */
    public void refreshClock(String result, IOnDataRefresh onDataRefresh) {
        List<String> result1 = new ArrayList<>();
        if (TextUtils.isEmpty(result)) {
            result1.add(ContextUtil.getContext().getString(R.string.aid_close));
            onDataRefresh.onRefresh(false, result1);

        } else {
            List<AidClockBean> aidClockBeans = careClockResponcity.initCareClockStringToBean(result);
            LogUtil.d(TAG, "refreshClock:" + JSON.toJSONString(aidClockBeans));
            // Passes the parsed alarms, empty or not, to the database under the current MAC before
            // reporting to the caller.
            CareClockDbHelper.refreshData(AidBleManager.getInstance().getCurrentMac(), aidClockBeans);
            int currentSize = aidClockBeans.size();
            if (currentSize == 0) {
                result1.add(ContextUtil.getContext().getString(R.string.aid_close));
                onDataRefresh.onRefresh(false, result1);
            } else {
                result1.add(ContextUtil.getContext().getString(R.string.aid_current_clock, currentSize));
                onDataRefresh.onRefresh(true, result1);
            }
            LogUtil.d(TAG, "result:" + JSON.toJSONString(result1));
        }
    }

    @Override
    public void init(Context context) {
        ARouter.getInstance().inject(this);
        // With a null presenter, the model's pushes and read results reach no one; here it only
        // parses strings and releases its listener.
        careClockResponcity = new CareClockResponcity(null);
    }
}
