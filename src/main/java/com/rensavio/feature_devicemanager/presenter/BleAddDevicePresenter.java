/*
 * Drives adding a Bluetooth device as a step machine: connect over BLE, register the device, bind
 * it under a nickname, then send Wi-Fi credentials. init reads the target MAC, the product code
 * and whether the device is already stored, then registers a connection listener. startRegist
 * resets to the connect step, and startAction runs whichever step mCurrentStep names. The
 * connection listener and the public update methods receive state codes and show a message for
 * each one. On success they advance mCurrentStep and call startAction again, so each success
 * starts the next step. mCurrentStep tracks the work in progress, while mCurrentPosition tracks
 * the screen the UI shows: 1 at start, 3 after a failure and 4 after completion.
 */
package com.rensavio.feature_devicemanager.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.rensavio.feature_devicemanager.R;
import com.rensavio.feature_devicemanager.model.AddBleDeviceModel;
import com.rensavio.feature_devicemanager.model.AddDeviceResponcity;
import com.rensavio.feature_devicemanager.model.BaseAddDeviceUi;
import com.rensavio.lib_ble.AidBleManager;
import com.rensavio.lib_ble.callback.IAidBleConnectListener;
import com.rensavio.lib_commonui.bean.annotation.CheckState;
import com.rensavio.lib_mvp.presenter.IPresenter;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_storage.api.DeviceInfoHelper;
import com.rensavio.lib_storage.api.ProductInfoHelper;
import com.rensavio.lib_storage.dao.AidDeviceBean;
import com.rensavio.lib_storage.dao.AidProductInfoBean;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.WifiHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

@CheckState(checkBtOpenState = true)
public class BleAddDevicePresenter extends BaseAddDevicePresenter<BaseAddDeviceUi, AddBleDeviceModel> implements IPresenter {


    /**
     * Taken from the intent, or from the BLE manager's current MAC when the extra is empty; used
     * for storage lookups in init and reTry.
     */
    private String mCurrentMac;
    private int mCurrentStep = STEP_CONNECT_BLE;
    private String mNickName;
    private static final String TAG = BleAddDevicePresenter.class.getSimpleName();
    /**
     * Step indices are passed as the first argument of updateState and registFail, so the UI keys
     * its status rows by these values; mCurrentStep++ depends on their order 0 to 3.
     */
    private static final int STEP_CONNECT_BLE = 0;
    private static final int DEVICE_BLE_REGIST = 1;
    private static final int STEP_DEVICE_BIND = 2;
    private static final int STEP_CONFIG_NETWORK = 3;
    /**
     * Screen index for setStep: failures set 3, completion sets 4, nextStep adds one and
     * onBackClick steps back.
     */
    private int mCurrentPosition = 1;
    /**
     * When true, a device already in storage is still treated as unregistered, so the full
     * register-and-bind sequence runs.
     */
    private boolean isForceRegist;
    private String mPanelName;
    private int mPid;
    private String productCode;
    // Connection states: -1 failed, 1 connecting, 2 connected
    private final IAidBleConnectListener mIAidBleConnectListener = (mac, state) -> {
        // Maps connection state to the UI status code: -1 becomes 1 (failed), 1 becomes 0 (in
        // progress) and 2 becomes 2 (succeeded); state 0 changes nothing.
        switch (state) {
            case -1:
                mCurrentPosition = 3;
                handleToUi(() -> {
                    getUi().registFail(STEP_CONNECT_BLE);
                    getUi().setStep(mCurrentPosition);
                });
                handleToUi(() -> getUi().updateState(STEP_CONNECT_BLE,
                        getString(R.string.ble_connect_fail),
                        1));
                break;
            case 0:
                break;
            case 1:
                handleToUi(() -> getUi().updateState(STEP_CONNECT_BLE,
                        getString(R.string.ble_connecting),
                        0));
                break;
            case 2:
                handleToUi(() -> getUi().updateState(STEP_CONNECT_BLE,
                        getString(R.string.ble_connect_success),
                        2));
                LogUtil.d(TAG, "isRegister:" + isRegister);
                // An unregistered device goes from step 0 to 1 (registration). A registered one
                // jumps to 3, skipping registration and binding.
                if (!isRegister) {
                    mCurrentStep++;
                } else {
                    mCurrentStep = STEP_CONFIG_NETWORK;
                }
                startAction();
                break;
            default:
                break;
        }

    };

    @Override
    public AddBleDeviceModel createModel() {
        return new AddDeviceResponcity(this);
    }

    @Override
    public void init(Intent intent) {
        // A null intent returns before the connection listener is registered, so no connection
        // callbacks arrive afterwards.
        if (null == intent) {
            return;
        }
        isForceRegist = intent.getBooleanExtra("IS_FORCE_REGIST",false);
        mCurrentMac = intent.getStringExtra("DEVICE_MAC");
        if (TextUtils.isEmpty(mCurrentMac)) {
            mCurrentMac = AidBleManager.getInstance().getCurrentMac();
        }
        LogUtil.d(TAG, "mCurrentMac:" + mCurrentMac);
        productCode = intent.getStringExtra("PRODUCT_CODE");
        AidDeviceBean deviceBean = DeviceInfoHelper.findDeviceByMac(mCurrentMac);
        // Registered means a stored device exists for this MAC and no forced registration was
        // requested.
        isRegister = deviceBean != null && !isForceRegist;
        mPid = intent.getIntExtra("DEVICE_PID", -1);
        mPanelName = intent.getStringExtra("DEVICE_PRODICT_NAME");
        String mShareType = intent.getStringExtra("DEVICE_SHARE_TYPE");
        mWifiSsid = WifiHelper.getSsid(ContextUtil.getContext());
        getUi().updateSsid(mWifiSsid);
        // Without an explicit product code, the code comes from the stored device's pid; with no
        // stored device it stays empty.
        if (TextUtils.isEmpty(productCode) && deviceBean != null) {
            AidProductInfoBean mProductInfoBean = ProductInfoHelper.getProductByPid(deviceBean.getPid());
            if (mProductInfoBean != null) {
                productCode = mProductInfoBean.getProductCode();
            }
        }
        // Selects this MAC and product code in the BLE manager, which the connectBle call in
        // startAction then uses.
        AidBleManager.getInstance().switchDevice(mCurrentMac,productCode);
        LogUtil.d(TAG, "isRegister:" + isRegister + "mac:" + mCurrentMac+" productCode:"+productCode);
        mCurrentPosition = 1;
        getUi().setStep(mCurrentPosition);
        // Registered under TAG so that release can remove it with the same key.
        AidBleManager.getInstance().registerConnectListener(TAG, mIAidBleConnectListener);
        AidProductInfoBean mProductInfoBean = ProductInfoHelper.getProductByPid(mPid);
        // A registered device goes straight to the network-config view with a refreshed SSID list;
        // otherwise the product name and share option are shown.
        if (isRegister) {
            getModel().refreshSsidList();
            getUi().showNetConfigView(isRegister);
        } else {
            if (mProductInfoBean != null) {
                mPanelName = mProductInfoBean.getPname();
                getUi().updateProductName(mPanelName);
            }
            LogUtil.d(TAG, "mShareType:" + mPanelName);
            getUi().setShareView("SINGLE".equals(mShareType));
        }
    }

    /**
     * Falls back in order: the product code from init, then the stored device's code for the
     * manager's current MAC, then a fixed default when nothing is stored.
     */
    public String getProductCode(){
        String code = "";
        if(TextUtils.isEmpty(productCode)){
            AidDeviceBean deviceBean = DeviceInfoHelper.findDeviceByMac(AidBleManager.getInstance().getCurrentMac());
            if(deviceBean != null){
                code = deviceBean.getProductCode();
            }else{
                code = "D001";
            }
        }else{
            code = productCode;
        }
        return code;
    }

    /**
     * States: 0 checking, 1 failed (screen 3, failure marked at the current step), 2 succeeded;
     * other values only push an empty message.
     */
    public void updateRegistState(int state) {
        String msg = "";
        switch (state) {
            case 0:
                msg = getString(R.string.ble_data_checking);
                break;
            case 2:
                msg = getString(R.string.ble_data_check_success);
                // Defaults the nickname to the product name, which binding then uses.
                if(TextUtils.isEmpty(mNickName)){
                    mNickName = mPanelName;
                }
                break;
            case 1:
                mCurrentPosition = 3;
                msg = getString(R.string.ble_data_check_fail);
                handleToUi(() -> {
                    getUi().registFail(mCurrentStep);
                    getUi().setStep(mCurrentPosition);
                });
                break;
            default:
                break;
        }
        String tmp = msg;
        handleToUi(() -> getUi().updateState(DEVICE_BLE_REGIST, tmp, state));
        // Only success advances: mCurrentStep goes from 1 to 2 and binding starts.
        switch (state) {
            case 2:
                mCurrentStep++;
                startAction();
                break;
            default:
                break;
        }
    }

    public void updateNickName(String nickName) {
        mNickName=nickName;
    }

    /**
     * Reads storage again before restarting, since the device may have been stored since init.
     */
    public void reTry() {
        AidDeviceBean deviceBean = DeviceInfoHelper.findDeviceByMac(mCurrentMac);
        isRegister = deviceBean != null && !isForceRegist;
        startRegist();
    }

    @Override
    public void shareBed() {
        Map<String, Object> params = new HashMap<>();
        params.put("DEVICE_PID", mPid);
        params.put("DEVICE_DID", getModel().getDid());
        RouterManager.getInstance().jumpActivity("/sharedevice/Activity/ShareDeviceActivity", params);
    }

    /**
     * States: 0 binding, 1 failed, 2 bound. On success with no SSID the flow ends at screen 4;
     * otherwise the stored SSID and password are sent for network configuration.
     */
    public void updateBindDevice(int state) {
        String msg = "";
        switch (state) {
            case 0:
                msg = getString(R.string.device_bind_start);
                break;
            case 1:
                msg = getString(R.string.device_bind_fail);
                mCurrentPosition = 3;
                handleToUi(() -> {
                    getUi().registFail(mCurrentStep);
                    getUi().setStep(mCurrentPosition);
                });

                break;
            case 2:
                msg = getString(R.string.device_bind_success);
                LogUtil.d(TAG, "register success");
                if(TextUtils.isEmpty(mWifiSsid)){
                    mCurrentPosition = 4;
                    LogUtil.d(TAG, "register success 1");
                    handleToUi(() -> getUi().registSuccess());
                }else{
                    LogUtil.d(TAG, "register success 2");
                    getModel().configNetWork(mWifiSsid,mWifiPsw);
                }
                break;
            default:
                break;
        }
        String tmp = msg;
        handleToUi(() -> getUi().updateState(STEP_DEVICE_BIND, tmp, state));
    }

    /**
     * Always restarts from the BLE connection step, whatever step failed.
     */
    public void startRegist() {
        handleToUi(() -> getUi().onStartRester());
        mCurrentStep = STEP_CONNECT_BLE;
        startAction();
    }

    public void startAction() {
        LogUtil.d(TAG, "startAction:" + mCurrentStep);
        switch (mCurrentStep) {
            case STEP_CONNECT_BLE:
                AidBleManager.getInstance().connectBle();
                handleToUi(() -> getUi().updateState(STEP_CONNECT_BLE,
                        getString(R.string.ble_connecting),
                        0));
                break;
            case DEVICE_BLE_REGIST:
                getModel().tryRegDevice(mPid);
                break;
            case STEP_DEVICE_BIND:
                // Same nickname fallback as in updateRegistState, in case registration did not set
                // it.
                if(TextUtils.isEmpty(mNickName)){
                    mNickName = mPanelName;
                }
                getModel().bindDevice(mPid, mNickName, mBedSide);
                break;
            case STEP_CONFIG_NETWORK:
                getModel().configNetWork(mWifiSsid,mWifiPsw);
                break;
            default:
                break;
        }
    }

    public void updateBindSuccess(String url) {
        handleToUi(() -> getUi().updateResultImg(url));
    }

    /**
     * States: 0 configuring, 1 failed (screen 3), 2 succeeded (screen 4, registSuccess).
     */
    public void updateConfigResult(int state) {
        String msg = "";
        switch (state) {
            case 0:
                msg = getString(R.string.aid_wifi_configing);
                break;
            case 1:
                msg = getString(R.string.aid_wifi_config_fail);
                mCurrentPosition = 3;
                handleToUi(() -> {
                    getUi().setStep(mCurrentPosition);
                    getUi().registFail(mCurrentStep);
                });
                break;
            case 2:
                msg = getString(R.string.aid_wifi_config_success);
                mCurrentPosition = 4;
                handleToUi(() -> getUi().registSuccess());
                break;
            default:
                break;
        }
        // Unknown states produce no message, so nothing is pushed to the UI.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        String tmp = msg;
        handleToUi(() -> getUi().updateState(STEP_CONFIG_NETWORK, tmp, state));
    }

    @Override
    public void nextStep() {
        // The increment runs inside the UI-thread task, so the position changes only when the task
        // executes.
        handleToUi(() -> {
            mCurrentPosition++;
            getUi().setStep(mCurrentPosition);
        });
    }

    /**
     * On screen 4 the job is finished, on screen 1 the UI goes back, and on any other screen it
     * steps back one position.
     */
    public void onBackClick() {
        if (mCurrentPosition == 4) {
            getUi().doneJob();
        } else if (mCurrentPosition == 1) {
            getUi().onBack();
        } else {
            mCurrentPosition--;
            getUi().setStep(mCurrentPosition);
        }
    }

    @Override
    public void release() {
        AidBleManager.getInstance().unregisterConnectListener(TAG);
        getModel().release();
        // Disconnects the manager's current MAC, which init set to mCurrentMac through
        // switchDevice.
        AidBleManager.getInstance().disConnectDevice(AidBleManager.getInstance().getCurrentMac());
    }

    public void updateSsidList(HashSet<String> ssidList) {
        LogUtil.d(TAG, "updateSsidList:" + ssidList);
        // Copies the set into a list because the UI method takes an ArrayList.
        handleToUi(() -> getUi().updateSsidList(new ArrayList<>(ssidList)));
    }
}
