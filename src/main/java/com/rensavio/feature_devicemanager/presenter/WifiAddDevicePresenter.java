/*
 * Drives the Wi-Fi add-device screen. init reads the pump SSID, MAC and product id from the
 * launching Intent, checks whether that pump SSID already has a local record, and picks a side
 * from the MAC's existing records. startRegist then sends either a home-Wi-Fi update or a full add
 * to the model that createModel builds. The model reports progress through updateState and
 * completion through onReigstFinish, and both reach the UI through handleToUi. isStartRegist
 * records that a registration has begun, so the first back press returns to the configuration view
 * instead of leaving.
 */
package com.rensavio.feature_devicemanager.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.rensavio.feature_devicemanager.R;
import com.rensavio.feature_devicemanager.model.AddWifiDeviceModel;
import com.rensavio.feature_devicemanager.model.AddWifiDeviceResponcity;
import com.rensavio.feature_devicemanager.model.BaseAddDeviceUi;
import com.rensavio.lib_commonui.bean.annotation.CheckState;
import com.rensavio.lib_mvp.presenter.IPresenter;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_storage.api.LocalDeviceHelper;
import com.rensavio.lib_storage.dao.AidLocalDeviceBean;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.WifiHelper;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@CheckState
public class WifiAddDevicePresenter extends BaseAddDevicePresenter<BaseAddDeviceUi,AddWifiDeviceModel> implements IPresenter {

    private static final String TAG = "WifiAddDevicePresenter";
    /**
     * Pump SSID from the DEVICE_SSID extra; it is used both for the local-record lookup and as the
     * target of the model calls.
     */
    private String mPumpSsid;
    private String mDeviceMac;
    /**
     * Set by startRegist and cleared by the first onBackClick that follows.
     */
    private boolean isStartRegist = false;
    private int mPid;
    private int addSide;
    /**
     * Side passed to addDevice and to addSuccess; init overrides it from the MAC's local records.
     */
    private int useRange = 0;

    @Override
    public void init(Intent intent) {
        if(intent == null)
            return;
        // Stays -1 when the launching Intent has no DEVICE_PID extra.
        mPid = intent.getIntExtra("DEVICE_PID",-1);
        LogUtil.d(TAG,"mPid===>" + mPid);
        useRange = intent.getIntExtra("BED_SIDE", 0);
        mPumpSsid = intent.getStringExtra("DEVICE_SSID");
        mDeviceMac = intent.getStringExtra("DEVICE_MAC");
        LogUtil.d(TAG,"mPumpSsid:" + mPumpSsid);
        mWifiSsid = WifiHelper.getSsid(ContextUtil.getContext());
        // A stored record for this pump SSID makes startRegist call setHomeWifi instead of
        // addDevice.
        isRegister = LocalDeviceHelper.getLocalDeviceByPump(mPumpSsid) != null;
        LogUtil.d(TAG,"getLocalDeviceByPump:" + JSON.toJSONString(LocalDeviceHelper.getLocalDeviceByPump(mPumpSsid)));
        getUi().updateSsid(mWifiSsid);
        List<AidLocalDeviceBean> mList = LocalDeviceHelper.getLocalDeviceListByMac(mDeviceMac);
        // With exactly one record on this MAC, the other side is chosen: a stored bed side of 0
        // gives useRange 1, and any other value gives 0.
        if(mList != null && mList.size() == 1){
            if(mList.get(0).getBedSide() == 0){
                useRange = 1;
            }else{
                useRange = 0;
            }
        }
        /**
         * 已经注册好的设备连上网络之后 直接跳到下一步
         */
        getUi().showNetConfigView(!isRegister);
        // Area selection appears only when the MAC already has at least one local record and the
        // pump itself is not stored.
        getUi().showSelectArea(mList != null && mList.size() > 0 && !isRegister);
    }

    @Override
    public void startRegist() {
        // The UI is told registration started before the model call is made.
        handleToUi(() -> getUi().onStartRester());
        if(isRegister){
            getModel().setHomeWifi(mPumpSsid,mWifiSsid,mWifiPsw);
        }else{
            getModel().addDevice(mDeviceMac,mPid,mPumpSsid,useRange,mWifiSsid,mWifiPsw,mBedSide);
        }
        isStartRegist = true;
    }

    @Override
    public void updateNickName(String nickName) {

    }

    // state: 0 wifi connect, 1 info send, 2 net config; type: 0 in progress, 1 fail, 2 ok
    public void updateState(int state, int type) {
        // An unknown state or type leaves msg empty, so the method returns without touching the UI
        // (for example state 3, or type 5).
        String msg = "";
        switch (state){
            case 0:
                msg = getWifiStateStr(type);
                break;
            case 1:
                msg = getInforSendStr(type);
                break;
            case 2:
                msg = getDeviceNetConfigStr(type);
                break;
        }
        if(TextUtils.isEmpty(msg))
            return;
        // msg is reassigned above, so the lambda needs this effectively final copy.
        String msgS = msg;
        handleToUi(() -> getUi().updateState(state,msgS,type));
        // A failure at any of the three stages also moves the UI to step 3 and reports
        // registFail(0).
        if(type == 1){
            handleToUi(() -> {
                getUi().setStep(3);
                getUi().registFail(0);
            });
        }
    }

    /**
     * Types outside 0, 1 and 2 return an empty string, which makes updateState skip the UI update.
     */
    private String getDeviceNetConfigStr(int type) {
        switch (type){
            case 0:
                return ContextUtil.getContext().getString(R.string.aid_pump_net_configing);
            case 2:
                return ContextUtil.getContext().getString(R.string.aid_pump_net_config_ok);
            case 1:
                return ContextUtil.getContext().getString(R.string.aid_pump_net_config_fail);
        }
        return "";
    }

    private String getInforSendStr(int type) {
        switch (type){
            case 0:
                return ContextUtil.getContext().getString(R.string.aid_information_sending);
            case 2:
                return ContextUtil.getContext().getString(R.string.aid_wifi_infor_send_ok);
            case 1:
                return ContextUtil.getContext().getString(R.string.aid_wifi_infor_send_fail);
        }
        return "";
    }

    private String getWifiStateStr(int type) {
        switch (type){
            case 0:
                return ContextUtil.getContext().getString(R.string.aid_wifi_connting);
            case 2:
                return ContextUtil.getContext().getString(R.string.aid_wifi_connect_ok);
            case 1:
                return ContextUtil.getContext().getString(R.string.aid_wifi_connect_fail);
        }
        return "";
    }

    @Override
    public void nextStep() {
        getUi().showNetConfigView(true);
    }

    @Override
    public void onBackClick() {
        // After a registration has started, back re-shows the view that init chose; a second press
        // leaves the screen.
        if(isStartRegist){
            isStartRegist = false;
            getUi().showNetConfigView(!isRegister);
        }else{
            getUi().onBack();
        }
    }

    @Override
    public void release() {
        getModel().release();
    }

    @Override
    public void shareBed() {
        List<AidLocalDeviceBean> mList = LocalDeviceHelper.getLocalDeviceListByMac(mDeviceMac);
        // Two or more records mean both sides are taken, so nothing happens. One record selects
        // the opposite side, and none leaves side 0.
        if(mList.size() >= 2)
            return;
        int side = 0;
        if(mList.size() == 1){
            side = mList.get(0).getBedSide() == 0 ? 1 : 0;
        }
        Map<String,Object> datas = new HashMap<>();
        datas.put("BED_SIDE",side);
        datas.put("SCANTYPE","LOCAL_WIFI");
        datas.put("DEVICE_MAC",mDeviceMac);
        datas.put("DEVICE_PID",mPid);
        // The extra keys match the ones WifiScanDevicePresenter.initView reads.
        RouterManager.getInstance().jumpActivity("/devicemanager/activity/DeviceScanDeviceActivity",datas);
    }

    @Override
    public AddWifiDeviceModel createModel() {
        return new AddWifiDeviceResponcity(this);
    }

    public void onReigstFinish() {
        handleToUi(() -> {
            // The lookup runs inside the UI task, so it sees records stored by the finished
            // registration.
            List<AidLocalDeviceBean> mList = LocalDeviceHelper.getLocalDeviceListByMac(mDeviceMac);
            int type = 0;
            // Two records give type 3, one record with bed side 0 gives type 1, and every other
            // case gives 0 (for example one record with side 1).
            if(mList.size() >= 2){
                type = 3;
            }else if(mList.size() == 1 && mList.get(0).getBedSide() == 0){
                type = 1;
            }
            LogUtil.d(TAG,"onReigstFinish:" + type);
            getUi().setStep(4);
            getUi().addSuccess(useRange,type);
        });
    }

    /**
     * Later lookups in shareBed and onReigstFinish use this MAC; init is not re-run.
     */
    public void updateDeviceMac(String deviceMac) {
        mDeviceMac = deviceMac;
    }
}
