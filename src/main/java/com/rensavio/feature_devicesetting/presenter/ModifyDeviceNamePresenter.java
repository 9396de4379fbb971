/*
 * Lets the user rename the device currently connected over BLE and save the new nickname both on
 * the server and in local storage. init loads the device record by the current MAC and shows its
 * nickname. updateName follows the text field and writes each non-empty value into that in-memory
 * record. updateCurrentName then sends the record's did and nickname to the server. The UI learns
 * the outcome only through updateResult.
 */
package com.rensavio.feature_devicesetting.presenter;

import android.text.TextUtils;

import com.rensavio.feature_devicesetting.model.ModifyDeviceNameModel;
import com.rensavio.feature_devicesetting.model.ModifyDeviceNameResponcity;
import com.rensavio.lib_ble.AidBleManager;
import com.rensavio.lib_commonui.base.AidBasePresenter;
import com.rensavio.lib_commonui.bean.annotation.CheckState;
import com.rensavio.lib_mvp.presenter.IPresenter;
import com.rensavio.lib_network.api.HttpHelper;
import com.rensavio.lib_network.api.HttpProtocolEnum;
import com.rensavio.lib_storage.api.DeviceInfoHelper;
import com.rensavio.lib_storage.api.ProductInfoHelper;
import com.rensavio.lib_storage.dao.AidDeviceBean;
import com.rensavio.lib_storage.dao.AidProductInfoBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改设备名称页面的判断显示输入框的代理类
 */
@CheckState
public class ModifyDeviceNamePresenter extends AidBasePresenter<ModifyDeviceNameModel.Callback, ModifyDeviceNameModel>
        implements IPresenter {


    /**
     * Record for the current MAC, null until init finds it. All three public methods share it, and
     * updateName edits it in place.
     */
    private AidDeviceBean mAidDeviceBean;

    public ModifyDeviceNamePresenter() {
    }

    @Override
    public ModifyDeviceNameModel createModel() {


        return new ModifyDeviceNameResponcity();
    }

    /**
     * 初始化设备信息
     */
    public void init() {

        mAidDeviceBean = DeviceInfoHelper.findDeviceByMac(AidBleManager.getInstance().getCurrentMac());
        if (mAidDeviceBean == null) {
            // With no record, nothing is shown and a later save reports false.
            return;
        }

        handleToUi(() -> getUi().updateDeviceName(mAidDeviceBean.getNickName()));

    }


    /**
     * 更新当前名字
     */
    public void updateCurrentName(String name) {

        if (mAidDeviceBean == null) {
            handleToUi(() -> getUi().updateResult(false));
            return;
        }
        // The nickname sent comes from the bean as updateName last set it, so updateName must have
        // run with the new text before this call.
        Map<String, Object> params = new HashMap<>();
        params.put("did", mAidDeviceBean.getDid());
        params.put("nickName", mAidDeviceBean.getNickName());

        HttpHelper.doHttp(HttpProtocolEnum.DEVICE_UPDATE_NAME, params, new HttpHelper.IHttpResult<Object>() {
            @Override
            public void onSuccess(Object o) {
                // Local storage is written only after the server accepts the change.
                DeviceInfoHelper.insertOrUpdate(mAidDeviceBean);

                handleToUi(() -> getUi().updateResult(true));
            }

            @Override
            public void onFail(String code, String msg) {
                AidProductInfoBean aidProductInfoBean = ProductInfoHelper.getProductByPid(mAidDeviceBean.getPid());
                boolean result = false;
                // For a product whose protocol key is LOCAL_WIFI, a server failure still counts as
                // success: the record gets state 2 and is stored locally. Any other product, or a
                // pid with no product record, reports false and leaves the new nickname only in
                // memory.
                if (aidProductInfoBean != null && TextUtils.equals(aidProductInfoBean.getProtocolTypeKey(), "LOCAL_WIFI")) {
                    mAidDeviceBean.refreshState(2);
                    DeviceInfoHelper.insertOrUpdate(mAidDeviceBean);
                    result = true;
                }
                boolean finalResult = result;
                handleToUi(() -> getUi().updateResult(finalResult));

            }
        });
    }

    /**
     * 当输入框输入变化的时候的回调
     */
    public void updateName(String name) {

        if (TextUtils.isEmpty(name)) {
            // An empty field never clears the nickname; the last non-empty value stays in the
            // bean.
            getUi().emptyDevice();
        } else {
            getUi().enableUpdate();
            if (mAidDeviceBean != null) {
                mAidDeviceBean.setNickName(name);
            }
        }
    }


}
