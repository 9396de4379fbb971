/*
 * Presenter for the device-list home screen: it covers login state, the message badge, the device
 * list, group names, the time-based greeting, and a health summary. Model results come back
 * through public methods such as updateData, updateGroupName and checkCurrentUserData, and each UI
 * update is posted through handleToUi. Health data goes into local storage and is then read back
 * by showHealthDataTip, so the screen always shows the stored record rather than the raw response.
 */
package com.rensavio.feature_devicemanager.presenter;

import android.text.TextUtils;

import com.rensavio.feature_devicemanager.R;
import com.rensavio.feature_devicemanager.bean.HomeHealthResult;
import com.rensavio.feature_devicemanager.model.AidDeviceListModel;
import com.rensavio.feature_devicemanager.model.AidDeviceListResponcity;
import com.rensavio.lib_commonui.bean.HealthCompareBean;
import com.rensavio.lib_commonui.bean.health.HealthScoreBean;
import com.rensavio.lib_commonui.helper.ConfigHelper;
import com.rensavio.lib_mvp.impl.ABaseModelPresenter;
import com.rensavio.lib_mvp.presenter.IPresenter;
import com.rensavio.lib_push.PushManager;
import com.rensavio.lib_storage.api.HealthDataHelper;
import com.rensavio.lib_storage.dao.AidDeviceBean;
import com.rensavio.lib_storage.dao.AidHealthData;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.DateUtil;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.TimeUtils;
import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class AidDeviceListPresenter extends ABaseModelPresenter<AidDeviceListModel.Callback, AidDeviceListModel> implements IPresenter {
    private static final String TAG = AidDeviceListPresenter.class.getSimpleName();

    @Override
    public AidDeviceListModel createModel() {
        return new AidDeviceListResponcity(this);
    }

    /**
     * The message check runs before the login check, so the badge is updated whether or not a user
     * is logged in. Without a login, the model refresh is skipped.
     */
    public void refreshData() {
        getModel().checkMsg(isNew -> {
            handleToUi(() -> {
                getUi().upDateMessageIcon(isNew);
            });
        });
        if (getModel().isLogin() == false) {
            LogUtil.d(TAG, "no login");
            getUi().showNoLogin();
            return;
        }
        getUi().showLogin();
        getModel().refreshData();
    }

    public void release() {
        getModel().release();
    }

    /**
     * The dialog is opened from inside the UI post because it needs the view's Context.
     * isUserCheck is passed through, and the automatic calls in this class pass false.
     */
    public void showHealthReport(boolean isUserCheck) {
        handleToUi(() -> {
            getModel().showHealthDialog(getUi().getContext(), isUserCheck);
        });
    }

    /**
     * Ranges are checked in order, so if two neighbouring ranges both accept a boundary time, the
     * earlier branch wins. For example, 9:15 picks aid_morning2. Times outside 5:00–18:00, such as
     * 22:00 or 3:00, fall to aid_evening.
     */
    private void resetHelloWord() {
        if (TimeUtils.checkTimeDuring("5:00", "8:30")) {
            handleToUi(() -> {
                getUi().updateHelloWord(getUi().getContext().getString(R.string.aid_morning1));
            });
        } else if (TimeUtils.checkTimeDuring("8:30", "11:00")) {
            handleToUi(() -> {
                getUi().updateHelloWord(getUi().getContext().getString(R.string.aid_morning2));
            });
        } else if (TimeUtils.checkTimeDuring("11:00", "14:00")) {
            handleToUi(() -> {
                getUi().updateHelloWord(getUi().getContext().getString(R.string.aid_afternoon1));
            });
        } else if (TimeUtils.checkTimeDuring("14:00", "18:00")) {
            handleToUi(() -> {
                getUi().updateHelloWord(getUi().getContext().getString(R.string.aid_afternoon2));
            });
        } else {
            handleToUi(() -> {
                getUi().updateHelloWord(getUi().getContext().getString(R.string.aid_evening));
            });
        }
    }

    public void registerMessageCallback() {
        // The callback is registered under TAG, and any pushed message turns the badge on,
        // whatever its id or content.
        PushManager.getInstance().setIPushCallback(TAG, (String msgId, String msg) -> {
            handleToUi(() -> {
                getUi().upDateMessageIcon(true);
            });
        });
    }

    /**
     * isHttp is passed through unchanged so the UI can tell which source supplied the list.
     */
    public void updateData(List<AidDeviceBean> beans, boolean isHttp) {
        LogUtil.d(TAG, "updateData:" + new Gson().toJson(beans));
        handleToUi(() -> {
            getUi().updateDeviceList(beans, isHttp);
        });
    }

    public void updateGroupName(String groupName) {
        handleToUi(() -> {
            getUi().updateGroupName(groupName);
        });
    }

    public void updateGroupName(String groupId, String groupName) {
        handleToUi(() -> {
            getUi().updateGroupName(groupId, groupName);
        });
    }

    public boolean checkIsUserLogin() {
        return getModel().isLogin();
    }

    public void unBindDevice(AidDeviceBean aidDeviceBean) {
        getModel().unBindDevice(aidDeviceBean);
    }

    /**
     * Stores a health result in local storage and then shows it from there. The timestamp is cut
     * to the hour ("yyyy-MM-dd HH"). The two comparison objects and the score list are stored as
     * JSON. The tip and the suggestion are stored as raw tag keys, which showHealthDataTip later
     * turns into labels.
     */
    public void checkCurrentUserData(HomeHealthResult homeHealthResult, List<HealthScoreBean> mHealthScoreBeans) {
        // A missing day is stored as an empty string, which the readers take for no data.
        String yesterdayData = homeHealthResult.getYesterday() == null ? "" : JSON.toJSONString(homeHealthResult.getYesterday());
        String sameDayData = homeHealthResult.getSameDay() == null ? "" : JSON.toJSONString(homeHealthResult.getSameDay());
        String healthData = DateUtil.dateTostr(new Date(System.currentTimeMillis()), "yyyy-MM-dd HH");
        String currentHour = healthData;
        LogUtil.d(TAG, "insertData:" + currentHour);
        HealthDataHelper.insertData(getModel().getGid(), homeHealthResult.getReportUid(), homeHealthResult.getReportDid(), currentHour, yesterdayData, sameDayData, JSON.toJSONString(mHealthScoreBeans), initHealthTip(homeHealthResult), initHealthSuggest(homeHealthResult));
        showHealthDataTip();
        showHealthReport(false);
    }

    /**
     * Returns the first text tag key of the same-day data, or "" when the result, the same-day
     * data or the key array is null or empty.
     */
    private String initHealthSuggest(HomeHealthResult homeHealthResult) {
        if (homeHealthResult == null) {
            return "";
        }
        HealthCompareBean sameDayData = homeHealthResult.getSameDay();
        if (sameDayData == null) {
            return "";
        }
        String[] textTagKeys = sameDayData.getTextTagKeys();
        if (textTagKeys == null || textTagKeys.length == 0) {
            return "";
        }
        return textTagKeys[0];
    }

    /**
     * Works like initHealthSuggest but uses the first sleep-quality tag key; any missing level
     * gives "".
     */
    private String initHealthTip(HomeHealthResult homeHealthResult) {
        if (homeHealthResult == null) {
            return "";
        }
        HealthCompareBean sameDayData = homeHealthResult.getSameDay();
        if (sameDayData == null) {
            return "";
        }
        String[] tipStr = sameDayData.getSleepQualityTagKeys();
        if (tipStr == null || tipStr.length == 0) {
            return "";
        }
        return tipStr[0];
    }

    /**
     * The greeting is refreshed on every call. If a local health record exists, it is shown
     * directly; otherwise the model is asked to fetch new data.
     */
    public void refreshHealthData() {
        resetHelloWord();
        if (getModel().getLocalHealthData() == null) {
            getModel().refreshHealthData();
        } else {
            showHealthDataTip();
            showHealthReport(false);
        }
    }

    /**
     * Shows the score and the translated tip and suggestion from the stored record. If the record
     * is missing, its same-day JSON is empty, or parsing gives null, the method falls through to
     * noHealthData.
     */
    private void showHealthDataTip() {
        AidHealthData aidHealthDatas = getModel().getLocalHealthData();
        if (aidHealthDatas != null) {
            String sameDayData = aidHealthDatas.getSomedayData();
            if (!TextUtils.isEmpty(sameDayData)) {
                HealthCompareBean healthCompareBean = ContextUtil.getGson().fromJson(sameDayData, HealthCompareBean.class);
                if (healthCompareBean != null) {
                    Map<String, String> map = ConfigHelper.getInstance().getLabelMap();
                    String tag = aidHealthDatas.getHealthTips();
                    // A tag key is replaced by its label only when the label map has a non-empty
                    // value for it; otherwise the raw key is shown.
                    if (!TextUtils.isEmpty(map.get(tag))) {
                        tag = map.get(tag);
                    }
                    // tag is reassigned below, so the lambdas capture these final copies instead.
                    String temp = tag;
                    handleToUi(() -> {
                        getUi().updateScore(healthCompareBean.getScore());
                    });
                    tag = aidHealthDatas.getHealthSuggest();
                    if (!TextUtils.isEmpty(map.get(tag))) {
                        tag = map.get(tag);
                    }
                    String temp2 = tag;
                    handleToUi(() -> {
                        getUi().updateHealthTips(temp, temp2);
                    });
                    return;
                }
            }
        }
        handleToUi(() -> {
            getUi().noHealthData();
        });
    }
}
