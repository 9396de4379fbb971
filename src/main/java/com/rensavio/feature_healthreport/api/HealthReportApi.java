/*
 * Decides whether to pop up the daily health report dialog and fills it with data.
 * showHealthDialog checks a stored on/off switch, loads the current hour's health record for the
 * logged-in user, and skips if the dialog was already shown today. It then parses two JSON
 * snapshots from that record into HealthCompareBean objects. From them it builds a value map and a
 * comparison map and passes both, with a score and a tag label, to HealthyReportDialog. The user
 * ids come from the injected userManagerServer, so injection must happen before the first call.
 */
package com.rensavio.feature_healthreport.api;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.text.TextUtils;

import com.rensavio.feature_healthreport.view.HealthyReportDialog;
import com.rensavio.lib_commonui.bean.HealthCompareBean;
import com.rensavio.lib_commonui.bean.enums.HealthDataEnum;
import com.rensavio.lib_commonui.helper.ConfigHelper;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_router.healthreport.HealthReportServer;
import com.rensavio.lib_router.usermanager.UserManagerServer;
import com.rensavio.lib_storage.api.HealthDataHelper;
import com.rensavio.lib_storage.dao.AidHealthData;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.DateUtil;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.SpUtils;
import com.alibaba.android.arouter.facade.annotation.Autowired;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@Route(path = "/healthreport/HealthReportServer")
public class HealthReportApi implements HealthReportServer {
    private static final String TAG = "HealthReportApi";
    @Autowired
    UserManagerServer userManagerServer;

    @Override
    public void showHealthDialog(Context context, boolean isShowNow) {
        // The switch defaults to true when unset; a stored false stops only automatic calls, while
        // isShowNow true always passes this gate.
        if (!SpUtils.getBoolean("iS_HEALTH_DIALOG_SHOW", true) && !isShowNow) {
            LogUtil.i(TAG, "close health report dialog");
            return;
        }

        // The lookup key has hour resolution (pattern yyyy-MM-dd HH), so only a record stored for
        // the current hour matches.
        String timeS = DateUtil.dateTostr(new Date(System.currentTimeMillis()), "yyyy-MM-dd HH");
        AidHealthData healthData = HealthDataHelper.getHealthData(userManagerServer.getGid(), userManagerServer.getUid(), timeS);
        if (healthData == null) {
            LogUtil.d(TAG, "no data:" + timeS);
            return;
        }


        String nowTime = DateUtil.longToString(System.currentTimeMillis(), "yyyy-MM-dd");
        // The per-user day stamp is written after show, so a second automatic call on the same day
        // returns here; isShowNow bypasses this check.
        String key = "OPEN_REPORT_DAY" + ContextUtil.getUid();
        if (!isShowNow && TextUtils.equals(nowTime, SpUtils.getString(key))) {
            LogUtil.d(TAG, "当天已开启过");
            return;
        }

        String lastDayString = healthData.getYesterdayData();
        String avgString = healthData.getSomedayData();
        // Returning before the dialog is built also leaves the day stamp unwritten, so a later
        // call on the same day can still show the report.
        if (TextUtils.isEmpty(avgString)) {
            return;
        }

        HealthyReportDialog dialog = new HealthyReportDialog(context);
        dialog.show();
        SpUtils.save(key, nowTime);

        // The previous-day snapshot is optional; when it is absent every comparison below uses 0
        // as the old value.
        HealthCompareBean dayBeanL = TextUtils.isEmpty(lastDayString) ? null : ContextUtil.getGson().fromJson(lastDayString, HealthCompareBean.class);
        HealthCompareBean dayBeanT = TextUtils.isEmpty(avgString) ? null : ContextUtil.getGson().fromJson(avgString, HealthCompareBean.class);

        if (dayBeanT == null) {
            return;
        }

        Map<HealthDataEnum, Float> dataMap = new HashMap<>();
        // Sleep length is divided by 60 before display and comparison, e.g. a stored 480 becomes
        // 8.0.
        dataMap.put(HealthDataEnum.SLEEP_TIME, dayBeanT.getSleepLong() * 1f / 60);
        dataMap.put(HealthDataEnum.BREATHE_TIME, dayBeanT.getBreathAvg() * 1f);
        dataMap.put(HealthDataEnum.SNORE, dayBeanT.getSnoreCountSize() * 1f);
        dataMap.put(HealthDataEnum.BODY_MOVE, dayBeanT.getBodyMoveSize() * 1f);
        dataMap.put(HealthDataEnum.HEART_RATE, dayBeanT.getHeartBeatAvg() * 1f);

        Map<HealthDataEnum, Integer> compareMap = new HashMap<>();
        // Each entry compares the previous value with the current one, e.g. no previous snapshot
        // and a current sleep of 480 compares 0.0 against 8.0.
        compareMap.put(HealthDataEnum.SLEEP_TIME, HealthDataEnum.SLEEP_TIME.compareData(dayBeanL == null ? 0f : dayBeanL.getSleepLong() * 1f / 60, dayBeanT.getSleepLong() * 1f / 60));
        compareMap.put(HealthDataEnum.BREATHE_TIME, HealthDataEnum.BREATHE_TIME.compareData(dayBeanL == null ? 0f : dayBeanL.getBreathAvg(), dayBeanT.getBreathAvg()));
        compareMap.put(HealthDataEnum.SNORE, HealthDataEnum.BREATHE_TIME.compareData(dayBeanL == null ? 0f : dayBeanL.getSnoreCountSize(), dayBeanT.getSnoreCountSize()));
        compareMap.put(HealthDataEnum.BODY_MOVE, HealthDataEnum.BREATHE_TIME.compareData(dayBeanL == null ? 0f : dayBeanL.getBodyMoveSize(), dayBeanT.getBodyMoveSize()));
        compareMap.put(HealthDataEnum.HEART_RATE, HealthDataEnum.BREATHE_TIME.compareData(dayBeanL == null ? 0f : dayBeanL.getHeartBeatAvg(), dayBeanT.getHeartBeatAvg()));

        // Only the first text tag is shown; it is replaced by its configured label when that label
        // is non-empty, otherwise the raw key is kept, and with no keys the tag stays empty.
        String[] textTagKeys = dayBeanT.getTextTagKeys();
        String tagText = "";
        if (textTagKeys != null && textTagKeys.length > 0) {
            tagText = textTagKeys[0];
            Map<String, String> labelMap = ConfigHelper.getInstance().getLabelMap();
            if (!TextUtils.isEmpty(labelMap.get(tagText))) {
                tagText = labelMap.get(tagText);
            }
        }
        dialog.updateData(dataMap, compareMap, dayBeanT.getScore(), healthData.getReportDid(), healthData.getHomeCompareData(), tagText);
    }

    @Override
    public void init(Context context) {
        // Hands this service to the router manager.
        RouterManager.getInstance().initRouter(this);
    }

}
