/*
 * Backs the device-sharing screen: it resolves the current device from the BLE manager's MAC,
 * loads home members from local storage, and calls the share query, add and delete endpoints,
 * reporting each result to ShareDevicePresenter. The isDoubleBed and isShareable flags are cached
 * from the last queryShareStatus or deleteShare response, so they only mean something after one of
 * those callbacks has run. For products whose protocol type key is LOCAL_WIFI, a successful share
 * also rewrites the owner uid of the left and right local pumps and uploads each one, storing the
 * upload outcome locally.
 */
package com.rensavio.feature_sharedevice.modle;

import android.content.Intent;
import android.text.TextUtils;

import com.rensavio.feature_sharedevice.adapter.GvMemberAdapter;
import com.rensavio.feature_sharedevice.bean.ShareDeviceBean;
import com.rensavio.feature_sharedevice.presenter.ShareDevicePresenter;
import com.rensavio.lib_ble.AidBleManager;
import com.rensavio.lib_network.api.HttpHelper;
import com.rensavio.lib_network.api.HttpProtocolEnum;
import com.rensavio.lib_router.homemanager.HomeManagerServer;
import com.rensavio.lib_storage.api.DeviceInfoHelper;
import com.rensavio.lib_storage.api.HomeInfoHelper;
import com.rensavio.lib_storage.api.LocalDeviceHelper;
import com.rensavio.lib_storage.api.ProductInfoHelper;
import com.rensavio.lib_storage.api.UserInfoHelper;
import com.rensavio.lib_storage.dao.AidDeviceBean;
import com.rensavio.lib_storage.dao.AidLocalDeviceBean;
import com.rensavio.lib_storage.dao.AidProductInfoBean;
import com.rensavio.lib_storage.dao.AidUserBean;
import com.rensavio.lib_storage.dao.HomeInfo;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.SpUtils;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareDeviceRepository implements ShareDeviceModel {
    private static final String TAG = "ShareDeviceRepository";
    private final ShareDevicePresenter shareDevicePresenter;
    /**
     * Filled by ARouter.inject in the constructor; queryShareStatus returns at once while it is
     * null.
     */
    @Autowired
    HomeManagerServer homeManagerServer;

    /**
     * Set only from a successful share-status response whose shareType is "DOUBLE"; false until
     * then.
     */
    private boolean isDoubleBed;
    /**
     * Cached answer from the last status query or deletion; isShareable may still override it for
     * local WiFi devices.
     */
    private boolean isShareable;

    /**
     * Looked up by the current BLE MAC at construction and, when none is found, built by
     * queryShareStatus from intent extras; shareBed and handleHomeMemberInfos read it directly.
     */
    private AidDeviceBean device;

    public ShareDeviceRepository(ShareDevicePresenter shareDevicePresenter) {
        ARouter.getInstance().inject(this);
        this.shareDevicePresenter = shareDevicePresenter;
        device = DeviceInfoHelper.findDeviceByMac(AidBleManager.getInstance().getCurrentMac());
    }

    @Override
    public boolean isDoubleBed() {
        return isDoubleBed;
    }

    /**
     * Local WiFi devices need a pump count check first: with one stored local pump this returns
     * false whatever the cached flag says, while with two or more, or for other protocols, the
     * cached flag decides.
     */
    @Override
    public boolean isShareable() {
        // 本地 WiFi 设备需至少有两个本地泵才可共享
        if (device != null) {
            AidProductInfoBean productInfoBean = ProductInfoHelper.getProductByPid(device.getPid());
            if (productInfoBean != null && TextUtils.equals(productInfoBean.getProtocolTypeKey(), "LOCAL_WIFI")) {
                AidDeviceBean aidDeviceBean = DeviceInfoHelper.findDeviceByDevId(device.getDid());
                if (aidDeviceBean != null) {
                    List<AidLocalDeviceBean> localDeviceListByMac = LocalDeviceHelper.getLocalDeviceListByMac(aidDeviceBean.getMac());
                    if (localDeviceListByMac == null || localDeviceListByMac.size() < 2) {
                        return false;
                    }
                }
            }
        }
        return isShareable;
    }

    @Override
    public void deleteShare(Long dbid) {
        Map<String, Object> param = new HashMap<>();
        param.put("dbid", dbid);

        HttpHelper.doHttp(HttpProtocolEnum.DELETE_SHARE, param, new HttpHelper.IHttpResult<Object>() {
            @Override
            public void onSuccess(Object deleteShareBean) {
                LogUtil.i(TAG, "delete share success");
                // A binding was just removed, so a slot is free again without waiting for a new
                // status query.
                isShareable = true;
                shareDevicePresenter.onDeleteShare("");
            }

            @Override
            public void onFail(String code, String errMsg) {
                super.onFail(code, errMsg);
                shareDevicePresenter.onDeleteShare(errMsg);
            }
        });
    }

    @Override
    public void queryShareStatus(Intent intent) {
        if (homeManagerServer == null) return;
        int gid = SpUtils.getInt("gid");
        if (gid == 0) return;
        homeManagerServer.getCurrentHomeMembersInfos(gid);
        int pid = intent.getIntExtra("DEVICE_PID", 0);
        long did = intent.getLongExtra("DEVICE_DID", 0);
        // 如果device为空 手动设置device的值
        if (device == null) {
            if (pid == 0 || did == 0) return;
            device = new AidDeviceBean();
            device.setDid(did);
            device.setGid(homeManagerServer.getGid());
            device.setPid(pid);
        }
        Map<String, Object> param = new HashMap<>();
        param.put("did", device.getDid());
        param.put("gid", device.getGid());
        param.put("pid", device.getPid());
        HttpHelper.doHttp(HttpProtocolEnum.QUERY_SHARE_STATUS, param, new HttpHelper.IHttpResult<ShareDeviceBean>() {
            @Override
            public void onSuccess(ShareDeviceBean shareDeviceBean) {
                if (shareDeviceBean == null) {
                    LogUtil.e(TAG, "shareDeviceBean is null");
                    return;
                }
                System.out.println(shareDeviceBean.getDeviceNickName());
                // Both flags are recomputed from the response before the presenter is told, so its
                // handler sees current values through isDoubleBed and isShareable.
                isDoubleBed = TextUtils.equals(shareDeviceBean.getShareType(), "DOUBLE");
                // Zero or one existing binding leaves room for another share; two bindings fill
                // the device.
                isShareable = shareDeviceBean.getUserDeviceBindList().size() < 2;
                shareDevicePresenter.onQueryShareStatus(shareDeviceBean);
            }
        });
    }

    @Override
    public void getHomeMember() {
        int gid = SpUtils.getInt("gid");
        if (gid == 0) return;
        List<HomeInfo> arrGid = HomeInfoHelper.getHomeInfoByGid(gid);
        handleHomeMemberInfos(arrGid);
    }

    /**
     * 将家庭成员转换为 aid 的用户信息
     */
    private void handleHomeMemberInfos(List<HomeInfo> homeInfos) {
        if (homeInfos.size() == 0) return;
        List<AidUserBean> temp = new ArrayList<>();
        homeInfos.forEach(homeInfo -> {
            AidUserBean aidUserBean = UserInfoHelper.getUserByUid(homeInfo.getUid());
            if (aidUserBean != null) {
                temp.add(aidUserBean);
            }
        });
        if (temp.size() == 0) return;
        AidUserBean userBean = UserInfoHelper.getUserByUid(device.getBelongUid());
        try {
            temp.remove(userBean); // 去除设备的所属用户
        } catch (NullPointerException e) {
            LogUtil.e(TAG, e.getMessage());
        }
        shareDevicePresenter.onGetHomeMember(temp);
    }

    @Override
    public void shareBed(GvMemberAdapter.ShareMember user) {
        Map<String, Object> param = new HashMap<>();
        param.put("did", device.getDid());
        param.put("gid", device.getGid());
        param.put("pid", device.getPid());
        param.put("bindUid", user.getBindUid());
        param.put("useRange", user.getUseRange());
        HttpHelper.doHttp(HttpProtocolEnum.QUERY_SHARE_ADD, param, new HttpHelper.IHttpResult<Object>() {
            @Override
            public void onSuccess(Object shareDeviceBean) {
                LogUtil.i(TAG, "share bed success");
                // The presenter is told before the local pump update starts, so the screen does
                // not wait for the pump uploads.
                shareDevicePresenter.onShareBed(user.getUseRange());
                // 更新充气泵数据
                AidProductInfoBean productInfoBean = ProductInfoHelper.getProductByPid(device.getPid());
                if (productInfoBean != null && TextUtils.equals(productInfoBean.getProtocolTypeKey(), "LOCAL_WIFI")) {
                    resetLocalDeviceBelongUid(user);
                }
            }
        });
    }

    /**
     * Side 0 is the left pump and side 1 the right. The chosen side gets the shared member's uid;
     * the other side gets the current user's uid only if its owner uid is 0 or less. For example,
     * "R" with uid 42 and a left pump owner of 0 uploads the right pump as 42 and the left as the
     * current user. A missing chosen-side pump stops before the other side is touched.
     */
    private void resetLocalDeviceBelongUid(GvMemberAdapter.ShareMember user) {
        // 本地泵与云端不同步，通过 useRange 判断是左泵还是右泵，以在云端更新 belongUid,本地则更新 belongUid 和 uploadState
        if (TextUtils.equals(user.getUseRange(), "L")) {
            // 更新左泵的 belongUid
            AidLocalDeviceBean leftPumpBean = LocalDeviceHelper.getLocalDeviceByDevIdAndSide(device.getId(), 0);
            if (leftPumpBean == null) return;
            leftPumpBean.setBelongUid(user.getBindUid());
            uploadLocalDevice(leftPumpBean);
            // 更新右泵的 belongUid
            AidLocalDeviceBean rightPumpBean = LocalDeviceHelper.getLocalDeviceByDevIdAndSide(device.getId(), 1);
            if (rightPumpBean == null) return;
            // 如果右泵的 belongUid 小于等于0 才需要重新设置
            if (rightPumpBean.getBelongUid() <= 0) {
                rightPumpBean.setBelongUid(ContextUtil.getUid());
                uploadLocalDevice(rightPumpBean);
            }
        } else if (TextUtils.equals(user.getUseRange(), "R")) {
            // 更新右泵的 belongUid
            AidLocalDeviceBean rightPumpBean = LocalDeviceHelper.getLocalDeviceByDevIdAndSide(device.getId(), 1);
            if (rightPumpBean == null) return;
            rightPumpBean.setBelongUid(user.getBindUid());
            uploadLocalDevice(rightPumpBean);
            AidLocalDeviceBean leftPumpBean = LocalDeviceHelper.getLocalDeviceByDevIdAndSide(device.getId(), 0);
            if (leftPumpBean == null) return;
            // 如果左泵的 belongUid 小于等于0 才需要重新设置
            if (leftPumpBean.getBelongUid() <= 0) {
                leftPumpBean.setBelongUid(ContextUtil.getUid());
                uploadLocalDevice(leftPumpBean);
            }
        }
    }

    /**
     * Sends the pump's network and owner fields to the sub-device update endpoint, then saves the
     * record locally whatever the outcome.
     */
    private void uploadLocalDevice(AidLocalDeviceBean aidLocalDeviceBean) {
        Map<String, Object> params = new HashMap<>();
        params.put("dnasId", aidLocalDeviceBean.getDnasId());
        params.put("apName", aidLocalDeviceBean.getPumpName());
        params.put("apSsid", aidLocalDeviceBean.getPumpSsid());
        params.put("apId", aidLocalDeviceBean.getApId());
        params.put("homeWifiSsid", aidLocalDeviceBean.getHomeSsid());
        params.put("homeWifiPswd", aidLocalDeviceBean.getHomePsw());
        params.put("homeWifiIp", aidLocalDeviceBean.getHomeIp());
        params.put("belongUid", aidLocalDeviceBean.getBelongUid());

        LogUtil.d(TAG, "belong_uid:" + params.get("belongUid"));
        HttpHelper.doHttp(HttpProtocolEnum.UPDATE_SUB_DEVICE_INFO, params, new HttpHelper.IHttpResult<Object>() {
            @Override
            public void onSuccess(Object obj) {

                LogUtil.d(TAG, "uploadLocalDevice success");
                // On success upload state 0 is stored, and on failure 2, so the local record shows
                // how the last upload ended.
                aidLocalDeviceBean.setUploadState(0);

                LocalDeviceHelper.insertOrUpdate(aidLocalDeviceBean);
            }

            @Override
            public void onFail(String code, String msg) {

                LogUtil.d(TAG, "uploadLocalDevice onFail:" + msg);
                aidLocalDeviceBean.setUploadState(2);

                LocalDeviceHelper.insertOrUpdate(aidLocalDeviceBean);
            }
        });
    }
}
