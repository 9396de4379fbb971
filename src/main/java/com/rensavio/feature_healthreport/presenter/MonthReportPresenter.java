/*
 * Drives the monthly sleep report screen. initData fixes the report month from a day string. init
 * then either asks the model to load that month for the device or, with an id of -1, parses a
 * bundled example report from assets. updateDayReport and updateNoReport take a loaded report or
 * its absence; they store the bean and push sleep time, score, tags, averages and per-day sleep
 * durations to the view, plus a score-based animation. The calendar dialog feeds
 * updateYearAndMonth, which reloads, and gotoConfigNetwork sends the user to device setup using
 * the lowest-id device of the user.
 */
package com.rensavio.feature_healthreport.presenter;

import android.text.TextUtils;

import com.rensavio.feature_healthreport.bean.DaySleepData;
import com.rensavio.feature_healthreport.bean.HealthReportBean;
import com.rensavio.feature_healthreport.model.MonthReportModel;
import com.rensavio.feature_healthreport.model.MonthReportResponcity;
import com.rensavio.lib_3d.api.Feature3DApi;
import com.rensavio.lib_ble.AidBleManager;
import com.rensavio.lib_commonui.bean.enums.HealthScoreEnum;
import com.rensavio.lib_commonui.bean.health.HealthSectionData;
import com.rensavio.lib_commonui.helper.ConfigHelper;
import com.rensavio.lib_mvp.impl.ABaseModelPresenter;
import com.rensavio.lib_mvp.presenter.IPresenter;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_storage.api.DeviceInfoHelper;
import com.rensavio.lib_storage.api.HomeInfoHelper;
import com.rensavio.lib_storage.api.LocalDeviceHelper;
import com.rensavio.lib_storage.api.ProductInfoHelper;
import com.rensavio.lib_storage.dao.AidDeviceBean;
import com.rensavio.lib_storage.dao.AidLocalDeviceBean;
import com.rensavio.lib_storage.dao.AidProductInfoBean;
import com.rensavio.lib_storage.dao.HomeInfo;
import com.rensavio.lib_util.AssetUtils;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.DateUtil;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.TimeUtils;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonthReportPresenter extends ABaseModelPresenter<MonthReportModel.Callback, MonthReportModel> implements IPresenter {
    private static final String TAG = MonthReportPresenter.class.getSimpleName();

    /**
     * The report on screen. It stays null until an example or a loaded report is set, and
     * getHealthDataStr then returns "".
     */
    private HealthReportBean mCurrentHealthBean;
    /**
     * -1 means no uid was given. getUid falls back to the model's user uid for any value of 0 or
     * less.
     */
    private long mUid = -1;
    private long mDevId;
    /**
     * Normally "yyyy-MM", but updateDayReport replaces it with the bean's day string, which the
     * date header and the day-count lookups then parse.
     */
    private String mReportMonth;
    /**
     * The month the screen opened on. Only initData and a default updateYearAndMonth move it.
     */
    private String mDefaultMonth;
    private int mCurrentYear;
    private int mCurrentMonth;

    @Override
    public MonthReportModel createModel() {
        return new MonthReportResponcity(this);
    }

    public void init() {
        // Date.getYear counts from 1900 and getMonth from 0, so the two additions give the
        // calendar year and a month from 1 to 12.
        final Date date = DateUtil.strToDate(mReportMonth, "yyyy-MM");
        mCurrentYear = date.getYear() + 1900;
        mCurrentMonth = date.getMonth() + 1;
        LogUtil.d(TAG, "mCurrentYear :" + mCurrentYear + " mCurrentMonth:" + mCurrentMonth);
        if (mDevId != -1) {
            getModel().refreshData(mDevId, mReportMonth);
        } else {
            // no device: show the bundled example report
            String tempHealthJson = AssetUtils.readTxt(getUi().getContext(), "default_health_month_report.json");
            // An empty asset or a failed parse leads to the no-report view. Its flag tells whether
            // any device in the family has a nonzero Wi-Fi state.
            if (TextUtils.isEmpty(tempHealthJson)) {
                handleToUi(() -> getUi().updateNoReport(checkAllDeviceConfig()));
            } else {
                mCurrentHealthBean = (HealthReportBean) ContextUtil.getGson().fromJson(tempHealthJson, HealthReportBean.class);
                if (mCurrentHealthBean == null) {
                    handleToUi(() -> getUi().updateNoReport(checkAllDeviceConfig()));
                } else {
                    // The example marker is shown before the views are filled from the example
                    // bean.
                    handleToUi(() -> getUi().showExampleView(true));
                    updateHealthDataView();
                }
            }
        }
    }

    private void initSleepData() {
        List<DaySleepData> sleepDataList = new ArrayList<>();
        sleepDataList.add(new DaySleepData(1, 112, 152, 92));
        sleepDataList.add(new DaySleepData(2, 152, 152, 82));
        sleepDataList.add(new DaySleepData(5, 179, 179, 119));
        sleepDataList.add(new DaySleepData(11, 159, 159, 159));
        sleepDataList.add(new DaySleepData(16, 132, 152, 132));
        sleepDataList.add(new DaySleepData(17, 162, 152, 122));
        sleepDataList.add(new DaySleepData(18, 132, 152, 112));
        sleepDataList.add(new DaySleepData(20, 122, 152, 102));
        sleepDataList.add(new DaySleepData(25, 132, 152, 92));
        sleepDataList.add(new DaySleepData(26, 142, 152, 122));
        sleepDataList.add(new DaySleepData(28, 142, 152, 122));
        sleepDataList.add(new DaySleepData(30, 142, 152, 122));

        handleToUi(() -> getUi().updateDaySleepData(sleepDataList, DateUtil.getDaysOfMonth(DateUtil.strToDate(mReportMonth, "yyyy-MM"))));
    }

    private void initSleepSuggest() {
        List<String> stringList = new ArrayList<>();
        stringList.add("早上被闹钟唤醒时会感到不想起床不想工作；");
        stringList.add("早睡帮助排出体内的毒素垃圾；");
        stringList.add("睡觉前进行按摩可以缓解个人身体疲劳；");
        stringList.add("凭借注意力使心灵保持专注在某一对象事物。");
        handleToUi(() -> getUi().updateSleepSuggest(stringList));
    }

    public void initDialog() {
        getUi().showMonthCalendarDlg(mCurrentYear, mCurrentMonth);
    }

    public String getmReportMonth() {
        return mReportMonth;
    }

    /**
     * The calendar's choice becomes the current year, month and report month, and the month is
     * always reloaded. Only a default choice also moves mDefaultMonth.
     */
    public void updateYearAndMonth(boolean isDefault, int year, int month) {
        mCurrentYear = year;
        mCurrentMonth = month;
        mReportMonth = TimeUtils.dateToYearMonth(year, month);
        if (isDefault) {
            mDefaultMonth = mReportMonth;
        }

        LogUtil.d(TAG, "mReportMonth:" + mReportMonth);
        getModel().refreshData(mDevId, mReportMonth);
    }


    public void initData(long uid, long devId, String reportDay) {
        this.mUid = uid;
        this.mDevId = devId;

        // An empty day means today. Only the year and month of the day are kept.
        if (TextUtils.isEmpty(reportDay)) {
            reportDay = DateUtil.longToString(System.currentTimeMillis(), "yyyy-MM-dd");
        }
        Date date = DateUtil.strToDate(reportDay, "yyyy-MM-dd");
        LogUtil.d(TAG, "reportDay:" + reportDay);
        mReportMonth = DateUtil.dateTostr(date, "yyyy-MM");
        mDefaultMonth = mReportMonth;
    }

    public long getUid() {
        if (mUid <= 0) {
            return getModel().getUserUid();
        } else {
            return mUid;
        }
    }

    public void updateDayReport(HealthReportBean healthReportBean) {
        if (healthReportBean == null) {
            updateNoReport();
        } else {
            LogUtil.d(TAG, "updateDayReport:" + JSON.toJSONString(healthReportBean));
            // The bean's day string replaces the report month, so the header shows whatever the
            // report carries.
            mReportMonth = healthReportBean.getDay();
            this.mCurrentHealthBean = healthReportBean;

            handleToUi(() -> getUi().showExampleView(false));

            updateHealthDataView();
        }
    }

    private void updateHealthDataView() {
        // The average sleep time is in minutes and is split here, so 452 becomes 7 hours and 32
        // minutes. This runs before the UI task, which rechecks the bean for null.
        final int sleepHour = mCurrentHealthBean.getSleepTimeEvavery() / 60;
        final int sleepMin = mCurrentHealthBean.getSleepTimeEvavery() % 60;
        // The animation request runs on its own and is not waiting on the UI task below.
        getAnimatorFile(mCurrentHealthBean.getScore());

        handleToUi(() -> {
            LogUtil.d(TAG, "showHealthView");
            if (mCurrentHealthBean == null) {
                return;
            }

            getUi().updateSleepTime(sleepHour, sleepMin);
            getUi().showHealthView();
            getUi().updateScore(mCurrentHealthBean.getScore());
            getUi().updateCurrentDate(mReportMonth);
            if (mCurrentHealthBean.getSleepQualityTagKeys() != null) {
                getUi().updateSleepQualityTip(initSleepTip(mCurrentHealthBean.getSleepQualityTagKeys().toArray(new String[0])));
            }
            LogUtil.d(TAG, "getTagKeys:" + mCurrentHealthBean.getTagKeys());
            getUi().updateSleepTip(initSleepTip(mCurrentHealthBean.getTagKeys()));
            getUi().updateHeartRate(mCurrentHealthBean.getHeart_beat_avg());
            getUi().updateBreathe(mCurrentHealthBean.getBreath_avg());
            getUi().updateSnore(countAverage(mCurrentHealthBean.getSnore_count()));
            getUi().updateBodyMove(countAverage(mCurrentHealthBean.getBody_move()));
            getUi().updateDaySleepData(mCurrentHealthBean.getDaySleepDuration()
                    , DateUtil.getDaysOfMonth(DateUtil.strToDate(mReportMonth, "yyyy-MM")));
        });
    }

    /**
     * Each tag key is mapped to a label through the config label map, keeping its position. A key
     * with no label leaves a null at that slot, and a null or empty input gives an empty array.
     */
    private String[] initSleepTip(String[] datas) {
        if (datas == null || datas.length == 0) {
            LogUtil.d(TAG, "no tagkeys");
            return new String[0];
        }
        String[] tagStr = new String[datas.length];
        Map<String, String> labelMap = ConfigHelper.getInstance().getLabelMap();
        for (int i = 0; i < datas.length; i++) {
            tagStr[i] = labelMap.get(datas[i]);
        }
        LogUtil.d(TAG, "init sleep:" + JSON.toJSONString(tagStr));
        return tagStr;
    }

    private void getAnimatorFile(int score) {
        HomeInfo familyBean = HomeInfoHelper.getHomeInfoByUidAndGid(getUid(), getModel().getGid());
        String userImage = "";
        if (familyBean != null) {
            userImage = familyBean.getUserGroupImage();
        }
        LogUtil.d(TAG, "userImage:" + userImage);
        // With no home info or an empty group image, the "MALE" image set is used.
        if (TextUtils.isEmpty(userImage)) {
            userImage = "MALE";
        }
        String finalUserImage = userImage;
        ConfigHelper.getInstance().getLocalFeatureFile(userImage, HealthScoreEnum.getAnimatorTypeByScore(score), new ConfigHelper.IFeatureDownloadCallback() {
            @Override
            public void onSuccess(List<String> fileList) {
                // With fewer than two local files, no animation starts. Otherwise slot 1 of the
                // default score files is replaced by a downloaded file whose name contains
                // "_in.json", and the last such file wins.
                if (fileList.size() < 2) {
                    return;
                }
                String[] scoreFileList = Feature3DApi.getInstance()
                        .getFeatureAnimatorFile(finalUserImage, HealthScoreEnum.getAnimatorTypeByScore(score));
                for (String file : fileList) {
                    if (file.contains("_in.json")) {
                        scoreFileList[1] = file;
                    }
                }
                handleToUi(() -> getUi().startAnimator(scoreFileList));
            }
        });
    }

    /**
     * Adds up the non-null values and divides by the full length, so null entries count as zero:
     * 4, null and 8 give 12 / 3 = 4. The integer division truncates.
     */
    private int countAverage(HealthSectionData[] healthSectionData) {
        if (healthSectionData == null || healthSectionData.length == 0) {
            return 0;
        }
        int total = 0;
        for (HealthSectionData data : healthSectionData) {
            if (data == null) {
                continue;
            }
            total += data.getValue();
        }
        return total / healthSectionData.length;
    }

    public void updateNoReport() {
        LogUtil.d(TAG, "updateNoReport");
        handleToUi(() -> {
            getUi().updateNoReport(checkAllDeviceConfig());
            getUi().updateCurrentDate(mReportMonth);
        });
    }

    /**
     * Returns true as soon as one device of the family has a nonzero Wi-Fi state, and false when
     * the family has no devices.
     */
    private boolean checkAllDeviceConfig() {
        List<AidDeviceBean> deviceBeanList = DeviceInfoHelper.findDevicesByFamily(getModel().getGid());
        for (AidDeviceBean deviceBean : deviceBeanList) {
            if (deviceBean.getWifiState() != 0) {
                return true;
            }
        }
        return false;
    }

    public String getHealthDataStr() {
        if (mCurrentHealthBean == null) {
            return "";
        }
        return JSON.toJSONString(mCurrentHealthBean);
    }

    public void gotoConfigNetwork() {
        List<AidDeviceBean> deviceBeanList = DeviceInfoHelper.findDevicesByUser(getUid());
        if (deviceBeanList == null || deviceBeanList.size() == 0) {
            LogUtil.d(TAG, "no device");
            return;
        }
        // Sorting by did in ascending order makes the device with the smallest id the one
        // configured.
        deviceBeanList.sort(Comparator.comparingLong(AidDeviceBean::getDid));
        AidDeviceBean deviceBean = deviceBeanList.get(0);
        String mEthMac = deviceBean.getMac();
        if (TextUtils.isEmpty(mEthMac)) {
            LogUtil.d(TAG, "mac null");
            return;
        }
        AidProductInfoBean aidProductInfoBean = ProductInfoHelper.getProductByPid(deviceBean.getPid());
        // The BLE manager switches to this MAC before the product lookup, so it has already moved
        // even when the product is missing.
        AidBleManager.getInstance().switchDevice(mEthMac);
        if (aidProductInfoBean == null) {
            LogUtil.d(TAG, "aidProductInfoBean null");
            return;
        }

        // A Wi-Fi product passes the MAC, pid and product code to the add-device screen. Other
        // protocols need a stored local device record for the SSID and bed side, and they use its
        // first entry.
        if (TextUtils.equals(aidProductInfoBean.getProtocolTypeKey(), "Wi-Fi")) {
            LogUtil.d(TAG, "gotoConfigDevice 2");
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("DEVICE_MAC", mEthMac);
            dataMap.put("DEVICE_PID", aidProductInfoBean.getPid());
            dataMap.put("PRODUCT_CODE", aidProductInfoBean.getProductCode());
            RouterManager.getInstance().jumpActivity("/devicemanager/activity/AddDeviceActivity", dataMap);
        } else {
            List<AidLocalDeviceBean> localDeviceBeanList = LocalDeviceHelper.getLocalDeviceListByMac(deviceBean.getMac());
            if (localDeviceBeanList.size() == 0) {
                LogUtil.d(TAG, " localDeviceBeanList size null");
                return;
            }
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("DEVICE_SSID", localDeviceBeanList.get(0).getPumpSsid());
            dataMap.put("DEVICE_MAC", deviceBean.getMac());
            dataMap.put("BED_SIDE", localDeviceBeanList.get(0).getBedSide());
            dataMap.put("DEVICE_PID", deviceBean.getPid());
            dataMap.put("SCANTYPE", "LOCAL_WIFI");
            RouterManager.getInstance().jumpActivity("/devicemanager/activity/AddDeviceActivity", dataMap);
        }
    }

    public String getDefaultMonth() {
        return mDefaultMonth;
    }

    /**
     * Chooses the year shown above the month strip.
     */
    public void checkIfScrollToCurrentMonth(int firstYear, int lastYear) {
        // The years of the first and last visible months; -1 for either means there is nothing to
        // scroll to.
        if (firstYear == -1 || lastYear == -1) {
            return;
        }

        // If either edge of the visible range falls in the current year, that year is shown.
        // Otherwise the first visible month's year is shown.
        if (firstYear == mCurrentYear || lastYear == mCurrentYear) {
            handleToUi(() -> getUi().updateYear(mCurrentYear));
        } else {
            handleToUi(() -> getUi().updateYear(firstYear));
        }
    }
}
