/*
 * Model behind the device-list screen. It first pushes the current family's stored devices to the
 * presenter, then fetches that family's list from the cloud, writes it into local storage, removes
 * stored devices the cloud no longer reports, and pushes the list again. It also fetches today's
 * family health scores, unbinds devices, and passes health-dialog and message checks on to
 * services injected through ARouter. The constructor injects those services and registers for
 * device state changes, which re-push the stored list; release unregisters that listener. Calls
 * that need the user-manager service check for it first and then return early or give an empty
 * list, zero, false or null.
 */
package com.rensavio.feature_devicemanager.model;

import android.content.Context;
import android.text.TextUtils;

import com.rensavio.feature_devicemanager.bean.DeviceInformation;
import com.rensavio.feature_devicemanager.bean.DeviceListResult;
import com.rensavio.feature_devicemanager.bean.HomeHealthResult;
import com.rensavio.feature_devicemanager.bean.WifiInfoHttpInfo;
import com.rensavio.feature_devicemanager.presenter.AidDeviceListPresenter;
import com.rensavio.lib_commonui.bean.HealthCompareBean;
import com.rensavio.lib_commonui.bean.health.HealthScoreBean;
import com.rensavio.lib_commonui.helper.ConfigHelper;
import com.rensavio.lib_network.api.HttpHelper;
import com.rensavio.lib_network.api.HttpProtocolEnum;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_router.blecommand.BleCommandServer;
import com.rensavio.lib_router.healthreport.HealthReportServer;
import com.rensavio.lib_router.message.MessageServer;
import com.rensavio.lib_router.usermanager.UserManagerServer;
import com.rensavio.lib_storage.api.DeviceInfoHelper;
import com.rensavio.lib_storage.api.HealthDataHelper;
import com.rensavio.lib_storage.api.LocalDeviceHelper;
import com.rensavio.lib_storage.api.ProductInfoHelper;
import com.rensavio.lib_storage.api.UserInfoHelper;
import com.rensavio.lib_storage.bean.AidApStaDevice;
import com.rensavio.lib_storage.dao.AidDeviceBean;
import com.rensavio.lib_storage.dao.AidHealthData;
import com.rensavio.lib_storage.dao.AidLocalDeviceBean;
import com.rensavio.lib_storage.dao.AidProductInfoBean;
import com.rensavio.lib_storage.dao.AidUserBean;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.DateUtil;
import com.rensavio.lib_util.LogUtil;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AidDeviceListResponcity implements AidDeviceListModel {
    private final static String TAG = AidDeviceListResponcity.class.getSimpleName();

    @Autowired
    UserManagerServer userManagerServer;

    @Autowired
    BleCommandServer bleCommandServer;

    @Autowired
    HealthReportServer healthReportServer;

    @Autowired
    MessageServer messageManagerServer;

    private final AidDeviceListPresenter mAidDeviceListPresenter;

    /**
     * Passed to updateGroupNickName on each refreshData. It forwards a renamed family name, or a
     * deleted home's gid and name, to the presenter.
     */
    private final UserManagerServer.IOnGroupNickNameUpdate mIOnGroupNickNameUpdate = new UserManagerServer.IOnGroupNickNameUpdate() {
        @Override
        public void onUpdate(String familyName) {
            mAidDeviceListPresenter.updateGroupName(familyName);
        }

        @Override
        public void onHomeDeleted(String gid, String familyName) {
            mAidDeviceListPresenter.updateGroupName(gid, familyName);
        }
    };

    /**
     * Kept in a field so release can unregister the same object that the constructor registered,
     * because a new method reference would be a different instance.
     */
    private final BleCommandServer.IDeviceStateChangeListener iIDeviceStateChangeListener = this::refreshDevice;

    public AidDeviceListResponcity(AidDeviceListPresenter presenter) {
        // Runs before the null check below so the service fields read there have already been
        // looked up. If bleCommandServer is still null, no state listener is registered.
        RouterManager.getInstance().initRouter(this);
        mAidDeviceListPresenter = presenter;
        if (null != bleCommandServer) {
            bleCommandServer.registDeviceStateChange(iIDeviceStateChangeListener);
        }
    }

    @Override
    public void release() {
        if (null != bleCommandServer) {
            bleCommandServer.unregistDeviceStateChange(iIDeviceStateChangeListener);
        }
    }

    //刷新设备列表
    private void refreshDevice() {
        // Makes no network call; it pushes the stored list with the success flag set.
        List<AidDeviceBean> devices = getDeviceFromLocal();
        mAidDeviceListPresenter.updateData(devices, true);
    }

    @Override
    public void refreshData() {
        //获取家庭名字
        checkHomeName();
        refreshCloudData();
    }


    //同步LOCAL_WIFI设备下的本地子设备
    private void refreshApStaDevice(final AidDeviceBean aidDeviceBean) {
        // Syncs only devices whose product protocol key is LOCAL_WIFI. A null device, a pid not in
        // product storage, or any other protocol returns before a request is made.
        if (null == userManagerServer) return;
        if (null == aidDeviceBean) return;

        AidProductInfoBean aidProductInfoBean = ProductInfoHelper.getProductByPid(aidDeviceBean.getPid());
        if (null == aidProductInfoBean) return;
        if (!TextUtils.equals(aidProductInfoBean.getProtocolTypeKey(), "LOCAL_WIFI"))
            return;

        Map<String, Object> params = new HashMap<>();
        params.put("did", aidDeviceBean.getDid());
        HttpHelper.doHttp(HttpProtocolEnum.GET_AP_STA_DEVICE_LIST, params, new HttpHelper.IHttpResult<List<AidApStaDevice>>() {
            @Override
            public void onSuccess(List<AidApStaDevice> datas) {
                AidLocalDeviceBean localDevice;
                // For each sub-device the server reports, a stored record with upload state 2 is
                // skipped so the cloud copy does not replace it. Otherwise the cloud record is
                // linked to the parent device's local id and written.
                for (AidApStaDevice pumpDevice : datas) {
                    AidLocalDeviceBean local = LocalDeviceHelper.getLocalDeviceByPump(pumpDevice.getApSsid());
                    if (null != local && local.getUploadState() == 2) {
                        LogUtil.d(TAG, "local data,need upload local");
                        continue;
                    }
                    localDevice = pumpDevice.getLocalDevice(aidDeviceBean.getId());
                    // Reuses the stored record's id when one exists for this AP SSID, and uses
                    // null for a sub-device not seen before.
                    localDevice.setId(null == local ? null : local.getId());
                    // Sub-devices carry the parent device's MAC, not their own.
                    localDevice.setDeviceMac(aidDeviceBean.getMac());
                    LocalDeviceHelper.insertOrUpdate(localDevice);
                }
            }
        });
    }

    @Override
    public void refreshHealthData() {
        if (null == userManagerServer) return;
        // Requests the current family's health data for today, with the day formatted as
        // yyyy-MM-dd.
        Map<String, Object> params = new HashMap<>();
        params.put("gid", userManagerServer.getGid());
        params.put("day", DateUtil.dateTostr(new Date(System.currentTimeMillis()), "yyyy-MM-dd"));
        HttpHelper.doHttp(HttpProtocolEnum.GET_HOME_HEALTH_DATA, params, new HttpHelper.IHttpResult<List<HomeHealthResult>>() {
            @Override
            public void onSuccess(List<HomeHealthResult> datas) {
                LogUtil.d(TAG, "homeHealthResult:" + JSON.toJSON(datas));
                // An empty or null result or a failure is only logged, and the presenter is not
                // told.
                if (null != datas && datas.size() > 0)
                    initHomeHealthData(datas);
            }

            @Override
            public void onFail(String code, String msg) {
                LogUtil.d(TAG, "homeHealthResult onFail:" + msg);
            }
        });

    }

    @Override
    public int getGid() {
        // Returns 0 without the service. getDeviceFromLocal treats only -1 as "no family", so 0 is
        // still used as a family id there.
        return (null == userManagerServer) ? 0 : userManagerServer.getGid();
    }

    @Override
    public void showHealthDialog(Context context, boolean show) {
        if (healthReportServer != null) {
            healthReportServer.showHealthDialog(context, show);
        }
    }

    @Override
    public void checkMsg(MessageServer.ICheckMessageCallback callback) {
        if (null != messageManagerServer) {
            messageManagerServer.checkMsg(callback);
        }
    }

    private void initHomeHealthData(List<HomeHealthResult> datas) {
        if (null == userManagerServer) {
            LogUtil.d(TAG, "userManagerServer is null");
            return;
        }
        List<HealthScoreBean> healthScoreBeans = new ArrayList<>();
        HomeHealthResult currentData = null;
        HealthScoreBean bean;

        // The entry whose report uid equals the logged-in uid becomes currentData; if several
        // match, the last one wins. Every other member is turned into a score bean, and members
        // that initHealthScore rejects are dropped.
        for (HomeHealthResult homeHealthResult : datas) {
            if (homeHealthResult.getReportUid() == userManagerServer.getUid()) {
                currentData = homeHealthResult;
                continue;
            }

            bean = initHealthScore(homeHealthResult);
            if (null != bean) {
                healthScoreBeans.add(bean);
            }
        }

        // Nothing reaches the presenter unless the current user's own entry is present, even when
        // other members have scores.
        if (null != currentData) {
            mAidDeviceListPresenter.checkCurrentUserData(currentData, healthScoreBeans);
        } else {
            LogUtil.d(TAG, "health data null");
        }
    }

    /**
     * Returns null when the member is not in local user storage or has no same-day score, so that
     * member is left out of the list.
     */
    private HealthScoreBean initHealthScore(final HomeHealthResult reportData) {
        AidUserBean userBean = UserInfoHelper.getUserByUid(reportData.getReportUid());
        if (null == userBean) return null;

        final HealthScoreBean healthScoreBean = new HealthScoreBean();
        healthScoreBean.setName(userBean.getNick());
        healthScoreBean.setHeadUrl(userBean.getUserImg());

        HealthCompareBean dayHealthCompare = reportData.getSameDay();
        if (null == dayHealthCompare) return null;
        int today = dayHealthCompare.getScore();
        healthScoreBean.setScore(String.valueOf(today));

        HealthCompareBean yesterdayDataCompare = reportData.getYesterday();
        int lastDay = yesterdayDataCompare != null ? yesterdayDataCompare.getScore() : -1;

        // The compare code is 1 for a rise, 4 for a fall and 0 otherwise. For example, 80 today
        // after 72 gives 1, and 70 after 72 gives 4. Equal scores or a missing yesterday (lastDay
        // -1) give 0, so a real yesterday score of -1 also counts as missing.
        if (lastDay != -1 && today != lastDay) {
            if (today > lastDay) {
                healthScoreBean.setCompare(1);
            } else {
                healthScoreBean.setCompare(4);
            }
        } else {
            healthScoreBean.setCompare(0);
        }

        return healthScoreBean;
    }

    @Override
    public void unBindDevice(final AidDeviceBean aidDeviceBean) {
        // aidDeviceBean must not be null, because its did is read before any request is made.
        Map<String, Object> params = new HashMap<>();
        params.put("did", aidDeviceBean.getDid());
        // The device and its stored sub-devices are deleted locally whether the server call
        // succeeds or fails. The only difference is the success flag sent with the refreshed list.
        HttpHelper.doHttp(HttpProtocolEnum.DEVICE_UNBIND_USER, params, new HttpHelper.IHttpResult<Object>() {
            @Override
            public void onSuccess(Object data) {
                LogUtil.d(TAG, "unBindDevice success");
                DeviceInfoHelper.delete(aidDeviceBean);
                LocalDeviceHelper.deleteByDevId(aidDeviceBean.getId());
                mAidDeviceListPresenter.updateData(getDeviceFromLocal(), true);
            }

            @Override
            public void onFail(String code, String msg) {
                LogUtil.d(TAG, "onFail:" + msg);
                DeviceInfoHelper.delete(aidDeviceBean);
                LocalDeviceHelper.deleteByDevId(aidDeviceBean.getId());
                mAidDeviceListPresenter.updateData(getDeviceFromLocal(), false);
            }
        });
    }

    @Override
    public boolean isLogin() {
        return null != userManagerServer && userManagerServer.isUserLogin();
    }

    @Override
    public AidHealthData getLocalHealthData() {
        if (null == userManagerServer) return null;
        // Looks up the stored record for the current family, user and hour, keyed by a yyyy-MM-dd
        // HH string. For example, a quarter past two in the afternoon gives a key ending in 14.
        final String currentHour = DateUtil.dateTostr(new Date(System.currentTimeMillis()), "yyyy-MM-dd HH");
        return HealthDataHelper.getHealthData(userManagerServer.getGid(), userManagerServer.getUid(), currentHour);
    }

    //检测家庭名字是否变更
    private void checkHomeName() {
        if (null != userManagerServer) {
            userManagerServer.updateGroupNickName(mIOnGroupNickNameUpdate);
        }
    }

    //刷新云端数据
    private void refreshCloudData() {
        //先加载本地数据，再刷新云端数据
        List<AidDeviceBean> localDevices = getDeviceFromLocal();
        mAidDeviceListPresenter.updateData(localDevices, true);
        // Without the service, the stored list pushed above is the only update the presenter gets.
        if (null == userManagerServer) {
            LogUtil.w(TAG, "userManagerServer null");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("gid", userManagerServer.getGid());
        HttpHelper.doHttp(HttpProtocolEnum.DEVICE_GET_DEVICES_BYGID, params, new HttpHelper.IHttpResult<DeviceListResult>() {
            @Override
            public void onSuccess(DeviceListResult deviceListResult) {
                // A null body or a null device list is treated as success, and the stored list is
                // shown again unchanged.
                if (null == deviceListResult || null == deviceListResult.getHpDeviceDtoList()) {
                    mAidDeviceListPresenter.updateData(getDeviceFromLocal(), true);
                } else {
                    List<AidDeviceBean> aidDeviceBeans = deviceListResult.getHpDeviceDtoList();
                    LogUtil.d(TAG, "deviceListResult gid:" + deviceListResult.getGid() + " count:" + aidDeviceBeans.size());
                    Map<String, Object> productCodePIdMap = new HashMap<>();   //存放产品code与pid的映射关系
                    Map<String, AidDeviceBean> productCodeDeviceMap = new HashMap<>();
                    // Each cloud device is stamped with the response's gid and uid and stored. The
                    // stored copy found by MAC then starts the LOCAL_WIFI sub-device sync, and the
                    // device gets its own Wi-Fi state request. Both requests finish after this
                    // loop, so the pushes below may come before their results are written.
                    for (AidDeviceBean deviceBean : aidDeviceBeans) {
                        LogUtil.d(TAG, "check authCode:--->" + (null != deviceBean.getDeviceAuthCode()));
                        deviceBean.setGid(deviceListResult.getGid());
                        deviceBean.setBindUid(deviceListResult.getUid());
                        DeviceInfoHelper.insertOrUpdate(deviceBean);
                        refreshApStaDevice(DeviceInfoHelper.findDeviceByMac(deviceBean.getMac()));
                        updateDeviceWifiState(deviceBean);
                        // Both maps are keyed by product code, so when several devices share a
                        // product only the last one is kept.
                        productCodePIdMap.put(deviceBean.getProductCode(), deviceBean.getPid());
                        productCodeDeviceMap.put(deviceBean.getProductCode(), deviceBean);
                    }
                    ConfigHelper.getInstance().initProductConfig();
                    ConfigHelper.getInstance().refreshSynCloud();

                    // Stored devices of this family that are absent from the cloud list are
                    // deleted. The match uses AidDeviceBean's equals.
                    List<AidDeviceBean> familyDevices = DeviceInfoHelper
                            .findDevicesBySynFamily(deviceListResult.getGid());
                    for (AidDeviceBean d : familyDevices) {
                        if (!aidDeviceBeans.contains(d)) {
                            DeviceInfoHelper.delete(d);
                        }
                    }
                    initBedControl();
                    // Pushed after the deletions so that devices removed in the cloud disappear
                    // from the screen.
                    mAidDeviceListPresenter.updateData(getDeviceFromLocal(), true);
                }
            }

            @Override
            public void onFail(String code, String msg) {
                LogUtil.d(TAG, "refreshCloudData fail:" + code + " msg:" + msg);
                // On failure the screen keeps the stored list, flagged as unsuccessful.
                mAidDeviceListPresenter.updateData(getDeviceFromLocal(), false);
            }
        });
    }

    private void initBedControl() {
        // Repeats the router injection before reading userManagerServer, which makes this method
        // depend on that lookup as it stands now.
        RouterManager.getInstance().initRouter(this);
        if (null == userManagerServer) {
            LogUtil.d(TAG, "userManagerServer null");
            return;
        }

        //收集当前家庭与用户下设备涉及的产品类型
        List<AidDeviceBean> allDevice = DeviceInfoHelper.findDevicesByFamilyAndUser(userManagerServer.getGid(), ContextUtil.getUid());
        if (null == allDevice || allDevice.size() == 0) {
            LogUtil.d(TAG, "allDevice null");
            return;
        }

        // Wi-Fi products add their share type and LOCAL_WIFI products add the literal LOCAL_WIFI,
        // each value at most once. Other protocols and pids not in product storage add nothing.
        List<String> products = new ArrayList();
        for (AidDeviceBean deviceBean : allDevice) {
            AidProductInfoBean aidProductInfoBean = ProductInfoHelper.getProductByPid(deviceBean.getPid());
            if (null == aidProductInfoBean) {
                LogUtil.d(TAG, "aidProductInfoBean null");
                continue;
            }
            LogUtil.d(TAG, "aidProductInfoBean:" + JSON.toJSONString(aidProductInfoBean));
            if (TextUtils.equals(aidProductInfoBean.getProtocolTypeKey(), "Wi-Fi")) {
                String shareType = aidProductInfoBean.getShareType();
                if (!products.contains(shareType)) {
                    products.add(shareType);
                }
            } else if (TextUtils.equals(aidProductInfoBean.getProtocolTypeKey(), "LOCAL_WIFI")) {
                if (!products.contains("LOCAL_WIFI")) {
                    products.add("LOCAL_WIFI");
                }
            }
        }

    }

    private void updateDeviceWifiState(AidDeviceBean deviceBean) {
        // A null device or a negative did is rejected with a warning before any request is made.
        if (null == deviceBean || deviceBean.getDid() < 0) {
            LogUtil.w(TAG, "error device");
            return;
        }
        //更新wifi信息
        Map<String, Object> params = new HashMap<>();
        params.put("did", deviceBean.getDid());
        HttpHelper.doHttp(deviceBean.getDid(), HttpProtocolEnum.GET_WIFI_CONFIG, params, new HttpHelper.IHttpResult<WifiInfoHttpInfo>() {
            @Override
            public void onSuccess(WifiInfoHttpInfo datas) {
                if (null == datas) return;
                // Stores the Wi-Fi state and SSID under the did that the server returns, not the
                // did that was requested.
                DeviceInfoHelper.updateWifiInfo(datas.getDid(), datas.getWifiState(), datas.getWifiSsid());
            }
        });
    }

    /**
     * Copies the server's device information into the given bean, stores it, re-syncs its
     * LOCAL_WIFI sub-devices and pushes the refreshed list. A null answer changes nothing.
     */
    private void updateDeviceImfo(final AidDeviceBean aidDeviceBean) {
        if (null == aidDeviceBean || aidDeviceBean.getDid() < 0) {
            LogUtil.w(TAG, "error device");
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("did", aidDeviceBean.getDid());
        HttpHelper.doHttp(HttpProtocolEnum.GET_DEVICE_INFO_BY_ID, params, new HttpHelper.IHttpResult<DeviceInformation>() {
            @Override
            public void onSuccess(DeviceInformation deviceListResult) {
                if (null == deviceListResult) {
                    return;
                }
                deviceListResult.updateInfo(aidDeviceBean);
                DeviceInfoHelper.insertOrUpdate(aidDeviceBean);
                refreshApStaDevice(DeviceInfoHelper.findDeviceByMac(aidDeviceBean.getMac()));
                mAidDeviceListPresenter.updateData(getDeviceFromLocal(), true);
            }
        });
    }

    /**
     * Returns a new empty list when the service is missing or the gid is -1. Otherwise it returns
     * the stored devices of that family, which every presenter update in this class is built from.
     */
    private List<AidDeviceBean> getDeviceFromLocal() {
        if (null == userManagerServer) {
            LogUtil.w(TAG, "userManagerServer null");
            return new ArrayList<>();
        }
        if (userManagerServer.getGid() == -1)
            return new ArrayList<>();
        return DeviceInfoHelper.findDevicesByFamily(userManagerServer.getGid());
    }
}
