/*
 * Runs the screen for one Wi-Fi bed device that can hold two pumps, one per bed side (0 and 1).
 * init reads the device id and product code from the intent, points the BLE manager and the model
 * at the device, and picks the pump record to show. The model is built with a reference to this
 * presenter. Public update methods forward states, Wi-Fi type, on-bed flag and failure reasons to
 * the UI through handleToUi. mCurrentDevId, mCurrentSide and mCurrentState are shared by every
 * method, so init must run before the others.
 */
package com.rensavio.feature_springbed.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.rensavio.feature_springbed.R;
import com.rensavio.feature_springbed.model.LocalWifiBedModel;
import com.rensavio.feature_springbed.model.LocalWifiBedResponcity;
import com.rensavio.lib_ble.AidBleManager;
import com.rensavio.lib_commonui.base.AidBasePresenter;
import com.rensavio.lib_commonui.bean.annotation.CheckState;
import com.rensavio.lib_mvp.presenter.IPresenter;
import com.rensavio.lib_network.api.HttpHelper;
import com.rensavio.lib_network.api.HttpProtocolEnum;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_storage.api.DeviceInfoHelper;
import com.rensavio.lib_storage.api.LocalDeviceHelper;
import com.rensavio.lib_storage.dao.AidDeviceBean;
import com.rensavio.lib_storage.dao.AidLocalDeviceBean;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.LogUtil;

import java.util.HashMap;
import java.util.Map;

@CheckState
public class LocalWifiBedPresenter extends AidBasePresenter<LocalWifiBedModel.Callback, LocalWifiBedModel> implements IPresenter{
    private static final String TAG = LocalWifiBedPresenter.class.getSimpleName();
    /**
     * Local device id from the intent, or -1 when the DEVICE_DID extra is absent.
     */
    private long mCurrentDevId;
    /**
     * Last state passed to updateState; only read when the pump switch dialog is built.
     */
    private int mCurrentState;
    private String productCode;
    /**
     * Pump record currently shown. init, updateBedSide and deleteSuccess replace it, and addPump
     * and the HTTP callbacks read its side and fields.
     */
    private AidLocalDeviceBean mCurrentSide;

    @Override
    public LocalWifiBedModel createModel() {
        // The model receives this presenter, so it can call back into the update methods below.
        return new LocalWifiBedResponcity(this);
    }

    public void init(Intent intent) {
        if(intent == null) {
            return;
        }
        mCurrentDevId = intent.getLongExtra("DEVICE_DID", -1);
        productCode = intent.getStringExtra("PRODUCT_CODE");
        // The -1 default from getLongExtra is how a missing id is detected. In that case the model
        // is never switched and mCurrentSide stays null.
        if(mCurrentDevId == -1) {
            LogUtil.d(TAG, "mCurrentDevId null");
            return;
        }
        AidDeviceBean aidDeviceBean = DeviceInfoHelper.findDeviceByLocalId(mCurrentDevId);
        LogUtil.d(TAG, "mCurrentDevId:" + mCurrentDevId);
        if(aidDeviceBean != null) {
            AidBleManager.getInstance().switchDevice(aidDeviceBean.getMac());
        }
        // The model is switched even when no AidDeviceBean exists for the id; only the BLE switch
        // depends on that record.
        getModel().switchDevice(mCurrentDevId);
        // prefer side 0, fall back to side 1
        mCurrentSide = LocalDeviceHelper.getLocalDeviceByDevIdAndSide(mCurrentDevId, 0);
        if(mCurrentSide == null) {
            mCurrentSide = LocalDeviceHelper.getLocalDeviceByDevIdAndSide(mCurrentDevId, 1);
        }
        if(mCurrentSide == null) {
            LogUtil.d(TAG, "mCurrentSide null:" + mCurrentDevId);
            return;
        }
        LogUtil.d(TAG, "mCurrentSide:" + mCurrentDevId);
        // The model is loaded with the chosen pump's SSID before the UI is told which pump and
        // side are shown.
        getModel().updateModelData(mCurrentSide.getPumpSsid());
        handleToUi(()->getUi().onCurrentSide(mCurrentSide.getPumpName(), mCurrentSide.getBedSide()));
    }

    public void refreshConnectState() {
        if(mCurrentSide == null) {
            LogUtil.d(TAG, "mCurrentSide null");
            return;
        }
        // The model refresh uses the side index of the current pump. The name row is updated only
        // when the device record is still stored.
        getModel().refreshState(mCurrentSide.getBedSide());
        AidDeviceBean aidDeviceBean = DeviceInfoHelper.findDeviceByLocalId(mCurrentDevId);
        if(aidDeviceBean != null) {
            getUi().updateName(aidDeviceBean.getNickName(), mCurrentSide.getPumpName());
        }
    }

    public void updateState(int state) {
        mCurrentState = state;
        // Reaching state 2 also asks the model for body and surface state. For example,
        // updateState(2) calls getBodyState and getSurfaceState, then updates the UI with 2 and
        // the current side.
        if(state == 2) {
            refreshDeviceState();
        }
        handleToUi(()->getUi().updateConnectState(state, mCurrentSide.getBedSide()));
    }

    private void refreshDeviceState() {
        getModel().getBodyState();
        getModel().getSurfaceState();
    }

    public void updateWifiType(int wifiType) {
        handleToUi(()->getUi().updateWifiType(wifiType));
    }

    public void updateOnBedState(boolean onBedState) {
        handleToUi(()->getUi().updateOnBed(onBedState));
    }

    public void changeSide(int bedSide) {
        if(mCurrentSide == null) {
            return;
        }
        // Before asking the model to switch sides, checks that a pump is stored for the requested
        // side. If only side 0 exists, changeSide(1) shows noThisPump. mCurrentSide itself is not
        // changed here.
        if(LocalDeviceHelper.getLocalDeviceByDevIdAndSide(mCurrentDevId, bedSide) == null){
            handleToUi(()->getUi().noThisPump());
            return;
        }
        LogUtil.d(TAG, "changeSide:" + bedSide);
        getModel().refreshState(bedSide);
    }

    public void deleteDevice(String pumpSsid) {
        // Refuses to delete the last remaining pump. Otherwise it shows loading and leaves removal
        // of the local record to deleteSuccess.
        if(LocalDeviceHelper.getLocalDeviceSize(mCurrentDevId) <= 1) {
            handleToUi(()->getUi().onlyOnePump());
            return;
        }
        handleToUi(()->getUi().showLoading());
        getModel().deleteDevice(pumpSsid);
    }

    public void showSwitchDlg() {
        if(mCurrentSide == null) {
            return;
        }
        // Combines the model's manager-permission check with the device id, the current side and
        // the last reported state.
        handleToUi(()->getUi().showPumpSwitchDlg(getModel().hasManagerPermit(mCurrentDevId), mCurrentDevId, mCurrentSide.getBedSide(), mCurrentState));
    }

    public void addPump() {
        // A device holds at most two pumps, so adding is refused at a count of two or more.
        if(LocalDeviceHelper.getLocalDeviceSize(mCurrentDevId) >= 2) {
            handleToUi(()->getUi().addFailTwoDevices());
            return;
        }

        AidDeviceBean aidDeviceBean = DeviceInfoHelper.findDeviceByLocalId(mCurrentDevId);
        if(aidDeviceBean == null) {
            return;
        }
        // Releases the model's pump and clears the BLE device before leaving for the scan screen.
        release();
        // The new pump goes on the opposite side of the current one: side 0 gives 1, side 1 gives
        // 0.
        int newBedSide = mCurrentSide.getBedSide() == 0 ? 1 : 0;
        Map<String, Object> params = new HashMap<>();
        params.put("SCANTYPE", "LOCAL_WIFI");
        params.put("BED_SIDE", newBedSide);
        params.put("DEVICE_MAC", aidDeviceBean.getMac());
        params.put("DEVICE_PID", aidDeviceBean.getPid());
        RouterManager.getInstance().jumpActivity("/devicemanager/activity/DeviceScanDeviceActivity", params);
    }

    public void updateFailReason(int failReason) {
        String tips;
        // Maps a failure code to a tip string: 3 asks to join the pump's Wi-Fi, 6 to turn on Wi-Fi
        // and 7 to join the home Wi-Fi. Codes 4, 5, 8 and any unknown code give the not-connected
        // text. Every case breaks, so the position of default does not matter.
        switch (failReason) {
            case 3:
                tips = ContextUtil.getContext().getString(R.string.aid_connect_pump_wifi);
                break;
            case 6:
                tips = ContextUtil.getContext().getString(R.string.aid_open_wifi);
                break;
            case 4:
            case 5:
            default:
                tips = ContextUtil.getContext().getString(R.string.aid_device_not_connected);
                break;
            case 7:
                tips = ContextUtil.getContext().getString(R.string.aid_connect_home_wifi);
                break;
            case 8:
                // Code 8 queues two UI tasks: the reset dialog first, then the fail text set
                // below.
                handleToUi(()->getUi().showResetTipDialog());
                tips = ContextUtil.getContext().getString(R.string.aid_device_not_connected);
                break;
        }
        handleToUi(()->getUi().updateFailReason(tips));
    }

    public void release() {
        getModel().releasePump();
        AidBleManager.getInstance().switchDevice("");
    }

    public void showManulDialog(Context context) {
        getModel().showPumpDialog(context, 1);
    }

    public View getModelView(Context context) {
        return getModel().getModelView(context);
    }

    public void updateViewClickable(boolean enable) {
        getModel().updateModelClickable(enable);
    }

    public String getProductCode() {
        // Falls back to "C004" when the intent had no product code or an empty one.
        return TextUtils.isEmpty(productCode) ? "C004" : productCode;
    }

    public void jumpToModifyLocalDeviceName(String pumpSsid) {
        Map<String, Object> params = new HashMap<>();
        params.put("DEVICE_SSID", pumpSsid);
        RouterManager.getInstance().jumpActivity("/devicesetting/activity/ModifyPumpNameActivity", params);
    }

    public void updateBedSide(String pumpId) {
        LogUtil.d(TAG, "updateBedSide:" + pumpId);
        // The record is looked up by pump id, and the UI is only told about it when the parent
        // device record still exists.
        mCurrentSide = LocalDeviceHelper.getLocalDeviceByPump(pumpId);
        AidDeviceBean aidDeviceBean = DeviceInfoHelper.findDeviceByLocalId(mCurrentDevId);
        if(aidDeviceBean != null) {
            handleToUi(()->getUi().onCurrentSide(mCurrentSide.getPumpName(), mCurrentSide.getBedSide()));
        }
    }

    public void deleteSuccess(String pumpSsid, boolean isNormalDelete) {
        LocalDeviceHelper.deletebyPumpSsid(pumpSsid, isNormalDelete);
        // Deletes the local record, then re-selects a pump in the same order as init: side 0
        // first, then side 1.
        mCurrentSide = LocalDeviceHelper.getLocalDeviceByDevIdAndSide(mCurrentDevId, 0);
        if(mCurrentSide == null) {
            mCurrentSide = LocalDeviceHelper.getLocalDeviceByDevIdAndSide(mCurrentDevId, 1);
        }
        getModel().refreshState(mCurrentSide.getBedSide());
    }

    public void switchToDirectAndConnect() {
        // The home Wi-Fi fields are cleared before the params are built, so the upload sends empty
        // home SSID, password and IP values.
        mCurrentSide.setHomeSsid("");
        mCurrentSide.setHomePsw("");
        mCurrentSide.setHomeIp("");
        HashMap<String, Object> params = new HashMap<>();
        params.put("dnasId", mCurrentSide.getDnasId());
        params.put("apName", mCurrentSide.getPumpName());
        params.put("apSsid", mCurrentSide.getPumpSsid());
        params.put("apId", mCurrentSide.getApId());
        params.put("homeWifiSsid", mCurrentSide.getHomeSsid());
        params.put("homeWifiPswd", mCurrentSide.getHomePsw());
        params.put("homeWifiIp", mCurrentSide.getHomeIp());
        params.put("belongUid", mCurrentSide.getBelongUid());
        HttpHelper.doHttp(HttpProtocolEnum.UPDATE_SUB_DEVICE_INFO, params, new HttpHelper.IHttpResult<Object>() {
            @Override
            public void onSuccess(Object obj) {
                LogUtil.d(TAG, "upload net success");
                // On success the cleared record is saved locally and the model is refreshed for
                // its side.
                LocalDeviceHelper.insertOrUpdate(mCurrentSide);
                getModel().refreshState(mCurrentSide.getBedSide());
            }

            @Override
            public void onFail(String reason, String errCode) {
                LogUtil.d(TAG, "onFail:" + errCode);
                // On failure the record is marked with state 2 before saving, so the local copy is
                // stored and the model refreshed in both outcomes.
                mCurrentSide.refreshState(2);
                LocalDeviceHelper.insertOrUpdate(mCurrentSide);
                getModel().refreshState(mCurrentSide.getBedSide());
            }
        });
    }

    public void updateSurfaceError() {
        handleToUi(()->getUi().updateSurfaceError());
    }

    public boolean checkPumpSettingDlg() {
        LogUtil.d(LocalWifiBedPresenter.class.getSimpleName(), "checkPumpSettingDlg");
        // Returns whatever the model's own check reports; this method adds only a log line.
        return getModel().checkPumpSettingDlg();
    }
}
