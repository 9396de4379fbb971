/*
 * Answers a query for a single device detail. The caller puts a field key under "resultkey", and
 * the action looks up the device for the BLE connection's current MAC, along with its product and
 * home records. It then returns that one field under the same key. Nothing is sent when params or
 * the callback is missing, the device is unknown, the key is not a recognised String, or the value
 * is absent.
 */
package com.rensavio.feature_devicesetting.action;

import android.text.TextUtils;

import com.rensavio.lib_ble.AidBleManager;
import com.rensavio.lib_storage.api.DeviceInfoHelper;
import com.rensavio.lib_storage.api.HomeInfoHelper;
import com.rensavio.lib_storage.api.ProductInfoHelper;
import com.rensavio.lib_storage.dao.AidDeviceBean;
import com.rensavio.lib_storage.dao.AidProductInfoBean;
import com.rensavio.lib_util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfoDetailAction extends BaseAction {

    private static final String TAG = DeviceInfoDetailAction.class.getSimpleName();

    public DeviceInfoDetailAction(String viewName) {
        super("REFRESH_DATA", TAG, viewName);
    }

    @Override
    public void onAction(Map<String, Object> params) {
        if(params == null || mIActionCallback == null){
            LogUtil.d(TAG, "params null；");
            return ;
        }
        // Only the BLE connection's current MAC is used to find the device here.
        AidDeviceBean deviceBean = DeviceInfoHelper.findDeviceByMac(AidBleManager.getInstance().getCurrentMac());
        if(deviceBean == null){
            LogUtil.d(TAG, "deviceBean null");
            return;
        }
        Map<String,Object> result = new HashMap<>();
        // Recognised keys are "deviceName", "deviceType", "deviceBrand", "deviceModel",
        // "deviceMac" and "deviceFamiltyName".
        Object key = params.get("resultkey");
        if(key instanceof String){
            LogUtil.d(TAG, "value:"+key);
            // The product record is fetched for every key, though only the type, brand and model
            // keys read it.
            AidProductInfoBean bean = ProductInfoHelper.getProductByPid(deviceBean.getPid());
            switch ((String) key){
                case "deviceName":
                    // Name and MAC are put without a null check, so the reply can carry a null
                    // value.
                    result.put((String) key, deviceBean.getNickName());
                    break;
                case "deviceType":
                    if(bean != null && bean.getProductCategoryName() != null){
                        result.put((String) key, bean.getProductCategoryName());
                    }
                    break;
                case "deviceBrand":
                    if(bean != null && bean.getBrandCode() != null){
                        result.put((String) key, bean.getBrandCode());
                    }
                    break;
                case "deviceModel":
                    if(bean != null && bean.getPmodel() != null){
                        result.put((String) key, bean.getPmodel());
                    }
                    break;
                case "deviceMac":
                    result.put((String) key, deviceBean.getMac());
                    break;
                case "deviceFamiltyName":
                    // A null or empty home name is left out of the result.
                    String home = HomeInfoHelper.getHomeNameByGid(deviceBean.getGid());
                    if(!TextUtils.isEmpty(home)){
                        result.put((String) key, home);
                    }
                    break;
                default:
                    break;
            }
            // For example, "deviceType" with no product record leaves the map empty, so no
            // callback fires.
            if(result.size()!= 0){
                mIActionCallback.onActionRespoince(viewName, result);
            }
        }


    }
}
