/*
 * Runs the Wi-Fi device scan that comes before adding a device. initView takes bed side, product
 * id and MAC from the base class's mIntentData, fills a missing product id from stored device info
 * for that MAC, and flips the side when the MAC has one local record. scanNext and showSearch ask
 * the model to scan with that product id. The model reports back through updateDevice, onStartScan
 * and scanFailByNetwork. gotoAddActivity forwards the chosen pump SSID with the MAC, side and
 * product id to the add-device route.
 */
package com.rensavio.feature_devicemanager.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.rensavio.feature_devicemanager.model.BaseScanUi;
import com.rensavio.feature_devicemanager.model.WifiScanDeviceModel;
import com.rensavio.feature_devicemanager.model.WifiScanResponity;
import com.rensavio.lib_commonui.bean.annotation.CheckState;
import com.rensavio.lib_mvp.presenter.IPresenter;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_router.bean.AidProductBean;
import com.rensavio.lib_storage.api.DeviceInfoHelper;
import com.rensavio.lib_storage.api.LocalDeviceHelper;
import com.rensavio.lib_storage.dao.AidDeviceBean;
import com.rensavio.lib_storage.dao.AidLocalDeviceBean;
import com.rensavio.lib_util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@CheckState
public class WifiScanDevicePresenter extends BaseScanPresenter<BaseScanUi, WifiScanDeviceModel> implements IPresenter {

    private static final String TAG = "WifiScanDevicePresenter";
    /**
     * Sent as BED_SIDE; it is flipped from the stored side whenever the MAC has exactly one local
     * record.
     */
    private int mBedSide = 0;
    private String mDeviceMac;
    private int mPid;

    @Override
    public WifiScanDeviceModel createModel() {
        return new WifiScanResponity(this);
    }

    @Override
    public void scanNext() {
        // The two UI posts are queued and the scan request goes out right away, without waiting
        // for them.
        handleToUi(() -> getUi().showSearchTip());
        handleToUi(() -> getUi().startScan());
        getModel().scanWifiDevice(mPid);
    }

    @Override
    public void release() {
        getModel().releaseWifiSearch();
    }

    @Override
    public void initView(Intent intent) {
        // Values come from mIntentData held by the base class rather than the intent argument;
        // without it the defaults are 0, -1 and "".
        mBedSide = mIntentData == null ? 0 : mIntentData.getIntExtra("BED_SIDE",0);
        mPid = mIntentData == null ? -1 : mIntentData.getIntExtra("DEVICE_PID",-1);
        mDeviceMac = mIntentData == null ? "" : mIntentData.getStringExtra("DEVICE_MAC");
        // -1 means no DEVICE_PID extra, so the product id is looked up from stored device info for
        // the MAC; it stays -1 if none is found.
        if(mPid == -1){
            AidDeviceBean deviceBean = DeviceInfoHelper.findDeviceByMac(mDeviceMac);
            if(deviceBean != null){
                mPid = deviceBean.getPid();
            }
        }
        List<AidLocalDeviceBean> mList = LocalDeviceHelper.getLocalDeviceListByMac(mDeviceMac);
        // Only exactly one record flips the side (stored 0 becomes 1, any other value becomes 0);
        // zero or two records keep the extra's side.
        if(mList.size() == 1){
            AidLocalDeviceBean tmp = mList.get(0);
            if(tmp != null){
                mBedSide = tmp.getBedSide() == 0 ? 1 : 0;
            }
        }
        LogUtil.d(TAG,"mBedSide:" + mBedSide + " mPid:" + mPid);
        handleToUi(() -> getUi().showWifiTipView(mBedSide));
    }

    @Override
    public void showSearch() {
        handleToUi(() -> getUi().showSearchTip());
        getModel().scanWifiDevice(mPid);
    }

    @Override
    public void startScan(Activity mActivity) {

    }

    @Override
    public void stopScan() {

    }

    @Override
    public void gotoAddActivity(String name, String ssidForPump, String mac,
                                int deciveType, String nowSsid, String pwd,
                                boolean createWifiConfig) {
        // An empty MAC skips the local checks and navigates with the current side and product id.
        if(!TextUtils.isEmpty(mDeviceMac)){
            List<AidLocalDeviceBean> mList = LocalDeviceHelper.getLocalDeviceListByMac(mDeviceMac);
            // Two records mean both sides already hold devices, so the method returns without
            // navigating.
            if(mList.size() >= 2){
                LogUtil.d(TAG,"already two sub device");
                return;
            }else if(mList.size() == 1){
                mBedSide = mList.get(0).getBedSide() == 0 ? 1 : 0;
            }
            // The product id is refreshed from stored device info whenever a record for the MAC
            // exists.
            AidDeviceBean deviceBean = DeviceInfoHelper.findDeviceByMac(mDeviceMac);
            if(deviceBean != null){
                mPid = deviceBean.getPid();
            }
        }
        Map<String,Object> datas = new HashMap<>();
        datas.put("DEVICE_SSID",ssidForPump);
        datas.put("DEVICE_MAC",mDeviceMac);
        LogUtil.d("gotoAddActivity","ssid==>" + ssidForPump);
        datas.put("BED_SIDE",mBedSide);
        datas.put("DEVICE_PID",mPid);
        datas.put("SCANTYPE","LOCAL_WIFI");
        RouterManager.getInstance().jumpActivityClear("/devicemanager/activity/AddDeviceActivity",
                datas);
    }

    public void updateDevice(ArrayList<AidProductBean> devices) {
        // An empty result only updates the search state and leaves the list as it was.
        if(devices.size() == 0){
            handleToUi(() -> getUi().updateSearchState());
            return;
        }
        for (AidProductBean device : devices){
            // Every returned product is flagged as registered before the list reaches the UI.
            device.setRegist(true);
        }
        handleToUi(() -> getUi().updateProductList(devices));
    }

    public void onStartScan() {
        handleToUi(() -> {
            getUi().startScan();
            getUi().showSearchTip();
        });
    }

    public void scanFailByNetwork() {
        handleToUi(() -> getUi().showNetworkFail());
    }
}
