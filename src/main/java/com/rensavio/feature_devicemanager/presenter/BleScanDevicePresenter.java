/*
 * Scans for BLE devices and keeps the products whose code starts with the type chosen in initView.
 * Scan and Bluetooth-state listeners are registered in createModel and removed in release.
 * Refreshed scan results go to the model, and updateDevice merges the results it gets into
 * resultProduct without duplicates. mScanTime counts finished scan rounds, so an empty result
 * after at least one round counts as a finished search, and scanNext then starts over.
 * gotoAddActivity hands the chosen device to the add screen through extras that
 * BleAddDevicePresenter.init reads.
 */
package com.rensavio.feature_devicemanager.presenter;

import android.app.Activity;
import android.content.Intent;

import com.rensavio.feature_devicemanager.model.BaseScanUi;
import com.rensavio.feature_devicemanager.model.BleScanDeviceModel;
import com.rensavio.feature_devicemanager.model.BleScanDeviceResponcity;
import com.rensavio.lib_ble.AidBleDevice;
import com.rensavio.lib_ble.AidBleManager;
import com.rensavio.lib_ble.callback.IAidBleScanListener;
import com.rensavio.lib_commonui.bean.annotation.CheckState;
import com.rensavio.lib_mvp.presenter.IPresenter;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_router.bean.AidProductBean;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.PermissionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@CheckState(checkBtOpenState = true)
public class BleScanDevicePresenter extends BaseScanPresenter<BaseScanUi, BleScanDeviceModel> implements IPresenter {

    /**
     * Accumulates across scan rounds and is cleared only by reScan.
     */
    private final ArrayList<AidProductBean> resultProduct = new ArrayList<>();
    private static final String TAG = BleScanDevicePresenter.class.getSimpleName();
    private String mSeletType;
    private int mScanTime = 0;
    private final IAidBleScanListener mIAidBleScanListener = new IAidBleScanListener() {
        @Override
        public void onScanChange(int state) {
            LogUtil.d(TAG, "onScanChange:" + state);
            // state 2: a scan round has finished
            if (state == 2) {
                mScanTime++;
            }
        }

        @Override
        public void onScanRefresh(List<AidBleDevice> devices) {
            getModel().createDevice(devices);
        }

    };
    /**
     * Any Bluetooth change, on or off, triggers startScan, which reports bleDisable when Bluetooth
     * is off.
     */
    private final AidBleManager.IBtStateChangeListener mIBtStateChangeListener = new AidBleManager.IBtStateChangeListener() {

        @Override
        public void onStateChange(boolean open) {
            LogUtil.d(TAG, "onStateChange:" + open);
            startScan();
        }
    };

    @Override
    public BleScanDeviceModel createModel() {
        // Listeners are registered here rather than in a constructor, so they live from model
        // creation until release.
        AidBleManager.getInstance().registerScanListener(mIAidBleScanListener);
        AidBleManager.getInstance().registerBleStateChange(mIBtStateChangeListener);
        return new BleScanDeviceResponcity(this);
    }

    /**
     * Starts the permission check on the activity, and returns without scanning when permission is
     * not yet held.
     */
    public void startScan(Activity activity){
        AidBleManager.getInstance().checkBluetoothPermission(activity);
        if (!AidBleManager.getInstance().hasBluetoothPermission(activity)){
            LogUtil.w(TAG,"has no permit");
            return;
        }
        this.startScan();
    }

    private void startScan() {
        if (!AidBleManager.getInstance().checkBluetoothEnable(ContextUtil.getContext())) {
            LogUtil.w(TAG, "ble disable");
            handleToUi(() -> getUi().bleDisable());
            return;
        }
        LogUtil.d(TAG, "startScan");
        handleToUi(() -> getUi().startScan());
        AidBleManager.getInstance().scanBle();
    }

    public boolean isScanFinish(){
        // Example: no matching products with mScanTime 1 returns true; with mScanTime 0 the first
        // round has not ended, so it returns false.
        return resultProduct.size() == 0 && mScanTime > 0;
    }

    public void updateDevice(ArrayList<AidProductBean> result) {
        LogUtil.d(TAG,"updateDevice:"+result.size()+" mScanTime:"+mScanTime);
        for(AidProductBean bean:result){
            // initView must have set mSeletType first; startsWith throws NullPointerException on a
            // null prefix. Duplicates are detected with AidProductBean.equals.
            if(bean.getProductCode().startsWith(mSeletType)){
                if(!resultProduct.contains(bean)){
                    resultProduct.add(bean);
                }
            }
        }
        // An empty list before any round has finished shows nothing, so the searching state stays
        // on screen.
        if(resultProduct.size() == 0){
            if(mScanTime > 0) {
                handleToUi(() -> getUi().updateSearchState());
            }
        }else {
            handleToUi(() -> getUi().updateProductList(resultProduct));
        }
    }

    @Override
    public void stopScan() {
        AidBleManager.getInstance().stopScan();
    }

    @Override
    public void release() {
        AidBleManager.getInstance().unregisterScanListener(mIAidBleScanListener);
        AidBleManager.getInstance().unregisterBleStateChangeListener(mIBtStateChangeListener);
    }

    @Override
    public void initView(Intent intent) {
        mSeletType = intent.getStringExtra("SELETE_PRODUCT_KEY");
    }

    @Override
    public void showSearch() {
        // Resetting the round count here keeps isScanFinish false for this call unless a round
        // ended in between.
        mScanTime = 0;
        scanNext();
    }

    @Override
    public void gotoAddActivity(String productCode,String mac,String panelName, int pid, String productName,String shareType, boolean forceRegist) {
        Map<String, Object> params = new HashMap<>();
        params.put("PANEL_NAME", panelName);
        params.put("DEVICE_MAC",mac);
        params.put("DEVICE_PID",pid);
        params.put("DEVICE_PRODICT_NAME",productName);
        params.put("DEVICE_SHARE_TYPE",shareType);
        params.put("PRODUCT_CODE",productCode);
        params.put("IS_FORCE_REGIST",forceRegist);
        RouterManager.getInstance().jumpActivity("/devicemanager/activity/AddDeviceActivity", params);
    }

    @Override
    public void scanNext() {
        if(isScanFinish()){
            reScan();
            return;
        }
        if (!AidBleManager.getInstance().checkBluetoothEnable(ContextUtil.getContext())) {
            LogUtil.w(TAG, "ble disable");
            getUi().showBtDiasbleDlg();
            return;
        }
        if (!AidBleManager.getInstance().checkBluetoothEnable(ContextUtil.getContext())) {
            LogUtil.w(TAG, "ble disable");
            getUi().showBtDiasbleDlg();
            return;
        }
        // Checked after Bluetooth, so only one dialog shows per call.
        if (!PermissionUtils.isLocationOpen()) {
            LogUtil.w(TAG, "Location disable");
            getUi().showOpenLocationDlg();
            return;
        }
        this.startScan();
    }

    public void reScan() {
        // Clears the count and results so a new search starts empty.
        mScanTime = 0;
        resultProduct.clear();
        getUi().startScan();
        this.startScan();
    }
}
