/*
 * Connects the share-device screen to its repository: the screen calls request methods here, which
 * forward to the model, and the model reports back through the on* methods. Each on* method posts
 * its result to the screen with handleToUi. onQueryShareStatus, onGetHomeMember and onShareBed
 * first drop the result if the screen is already destroyed. The presenter also holds the owner's
 * bed side, which the screen sets from the query result and later reads when checking a share.
 * Before the status query goes to the model, queryShareStatus resolves the product so that the
 * device image can be shown early.
 */
package com.rensavio.feature_sharedevice.presenter;

import android.content.Intent;

import com.rensavio.feature_sharedevice.adapter.GvMemberAdapter;
import com.rensavio.feature_sharedevice.bean.ShareDeviceBean;
import com.rensavio.feature_sharedevice.modle.ShareDeviceModel;
import com.rensavio.feature_sharedevice.modle.ShareDeviceRepository;
import com.rensavio.lib_ble.AidBleManager;
import com.rensavio.lib_commonui.base.AidBasePresenter;
import com.rensavio.lib_commonui.bean.annotation.CheckState;
import com.rensavio.lib_mvp.presenter.IPresenter;
import com.rensavio.lib_storage.api.DeviceInfoHelper;
import com.rensavio.lib_storage.api.ProductInfoHelper;
import com.rensavio.lib_storage.dao.AidDeviceBean;
import com.rensavio.lib_storage.dao.AidProductInfoBean;
import com.rensavio.lib_storage.dao.AidUserBean;
import com.rensavio.lib_util.LogUtil;

import java.util.List;

@CheckState
public class ShareDevicePresenter extends AidBasePresenter<ShareDeviceModel.Callback, ShareDeviceModel> implements IPresenter {
    private static final String TAG = "ShareDevicePresenter";
    /**
     * The side the owner sleeps on, as set by the screen from the bind list. It stays null until
     * the status result names an owner.
     */
    private String ownerSide;
    /**
     * Starts as "A". The screen treats "A" as no side chosen.
     */
    private String mBedSide = "A";

    public String getOwnerSide() {
        return ownerSide;
    }

    public void setOwnerSide(String ownerSide) {
        this.ownerSide = ownerSide;
    }

    @Override
    public ShareDeviceModel createModel() {
        return new ShareDeviceRepository(this);
    }

    /**
     * The pid comes from the intent if present. If not, it falls back to the device found by
     * DEVICE_DID, and then to the device found by the current BLE MAC. If no device is found, pid
     * stays -1 and the product lookup is still made with it.
     */
    public void queryShareStatus(Intent intent) {
        int pid = intent.getIntExtra("DEVICE_PID", -1);
        if (pid == -1) {
            long did = intent.getLongExtra("DEVICE_DID", 0);
            AidDeviceBean aidDeviceBean = DeviceInfoHelper.findDeviceByDevId(did);
            if (aidDeviceBean == null) {
                aidDeviceBean = DeviceInfoHelper.findDeviceByMac(AidBleManager.getInstance().getCurrentMac());
            }
            LogUtil.d(TAG, "did:" + did);
            if (aidDeviceBean != null) {
                pid = aidDeviceBean.getPid();
                LogUtil.d(TAG, "pid:" + pid);
            }
        }
        AidProductInfoBean product = ProductInfoHelper.getProductByPid(pid);
        if (product != null) {
            String imgUrl = product.getShareIcon();
            LogUtil.d(TAG, "imgUrl:" + imgUrl);
            // The image is shown only when a product was found. The share status query below runs
            // either way.
            handleToUi(() -> getUi().updateDeviceImg(imgUrl));
        }
        getModel().queryShareStatus(intent);
    }

    public void onQueryShareStatus(ShareDeviceBean shareDeviceBean) {
        if (isUiDestroy()) {
            LogUtil.e(TAG, "isUiDestroy");
            return;
        }
        handleToUi(() -> getUi().onQueryShareStatus(shareDeviceBean));
    }

    public void getHomeMember() {
        getModel().getHomeMember();
    }

    public void onGetHomeMember(List<AidUserBean> homeMember) {
        if (isUiDestroy()) {
            LogUtil.e(TAG, "isUiDestroy");
            return;
        }
        handleToUi(() -> getUi().onGetHomeMember(homeMember));
    }

    /**
     * This is called from the bed image clicks on the UI thread, so it calls the screen directly.
     * The screen's updateBedSide stores the side in the selected member.
     */
    public void setBedSide(String side) {
        this.mBedSide = side;
        getUi().updateBedSide(mBedSide);
    }

    public void shareBed(GvMemberAdapter.ShareMember shareMember) {
        getModel().shareBed(shareMember);
    }

    public void onShareBed(String side) {
        if (isUiDestroy()) {
            LogUtil.e(TAG, "isUiDestroy");
            return;
        }
        handleToUi(() -> getUi().onShareBed(side));
    }

    public boolean isDoubleBed() {
        return getModel().isDoubleBed();
    }

    public boolean isShareable() {
        return getModel().isShareable();
    }

    public void deleteShare(Long dbid) {
        getModel().deleteShare(dbid);
    }

    public void onDeleteShare(String errorMsg) {
        handleToUi(() -> getUi().onDeleteShare(errorMsg));
    }

}
