/*
 * Collects the summary shown for the current device. It finds the device by the BLE connection's
 * current MAC when there is one, and otherwise by the local tag from the Wi-Fi command service. It
 * returns the product icon, nickname and home name together in one map to the callback. A missing
 * device or service ends the call without a result.
 */
package com.rensavio.feature_devicesetting.action;

import android.text.TextUtils;

import com.rensavio.lib_ble.AidBleManager;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_router.blecommand.WifiCommandServer;
import com.rensavio.lib_storage.api.DeviceInfoHelper;
import com.rensavio.lib_storage.api.HomeInfoHelper;
import com.rensavio.lib_storage.api.LocalDeviceHelper;
import com.rensavio.lib_storage.api.ProductInfoHelper;
import com.rensavio.lib_storage.dao.AidDeviceBean;
import com.rensavio.lib_storage.dao.AidProductInfoBean;
import com.rensavio.lib_util.LogUtil;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class GetDeviceInfoAction extends BaseAction {

    private static final String TAG = GetDeviceInfoAction.class.getSimpleName();

    @Autowired(name = "/blecommand/WifiCommandServer")
    WifiCommandServer wifiCommandServer;

    public GetDeviceInfoAction(String viewName) {
        super("REFRESH_DATA", TAG, viewName);
        RouterManager.getInstance().initRouter(this);
    }

    @Override
    public void onAction(Map<String, Object> params) {
        AidDeviceBean deviceBean;
        // A non-empty BLE MAC takes precedence; the Wi-Fi lookup is used only when no BLE device
        // is current.
        if (!TextUtils.isEmpty(AidBleManager.getInstance().getCurrentMac())) {
            deviceBean =
                    DeviceInfoHelper.findDeviceByMac(AidBleManager.getInstance().getCurrentMac());
        } else {
            // Without the injected service the Wi-Fi device cannot be resolved, so nothing is
            // reported.
            if (wifiCommandServer == null) {
                return;
            }
            deviceBean = LocalDeviceHelper.getDeviceByPump(wifiCommandServer.getCurrentLocalTag());
        }
        if (deviceBean == null) {
            LogUtil.d(TAG, "not device");
            return;
        }

        Map<String, Object> result = new HashMap<>();
        AidProductInfoBean aidProductBean =
                ProductInfoHelper.getProductByPid(deviceBean.getPid());
        LogUtil.d(TAG, "aidProductBean:"+new Gson().toJson(aidProductBean));
        // The icon is added only when the product record exists, while "deviceName" is always put,
        // even when it is null.
        if (aidProductBean != null) {
            result.put("DEIVCE_IMG", aidProductBean.getIcon());
        }
        String name = deviceBean.getNickName();
        result.put("deviceName", name);

        String home = HomeInfoHelper.getHomeNameByGid(deviceBean.getGid());
        // The home name is left out when it is null or empty.
        if(!TextUtils.isEmpty(home)){
            result.put("deviceFamiltyName", home);
        }
        // The callback is optional here; without it the collected result is discarded.
        if (mIActionCallback != null) {
            mIActionCallback.onActionRespoince(viewName, result);
        }
    }
}
