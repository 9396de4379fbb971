/*
 * Opens another screen by route name on click. It passes the click parameters along and fills in
 * the connected device's address when the parameters ask for it.
 */
package com.rensavio.feature_devicesetting.action;

import android.text.TextUtils;

import com.rensavio.lib_ble.AidBleManager;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_util.LogUtil;

import java.util.Map;

public class JumpAction extends BaseAction{

    private static final String TAG = JumpAction.class.getSimpleName();

    public JumpAction(String viewName) {
        super("CLICK_ACTION", TAG, viewName);
    }

    @Override
    public void onAction(Map<String, Object> params) {
        if(params == null){
            return;
        }
        LogUtil.d(TAG, "JumpAction:" + params.get("ROUTE_NAME"));
        String routeName = (String)params.get("ROUTE_NAME");
        if(TextUtils.isEmpty(routeName)){
            return;
        }
        // Only the presence of the key matters. Whatever value the caller put there is replaced,
        // in the caller's own map, by the current MAC.
        if(params.containsKey("DEVICE_MAC")){
            params.put("DEVICE_MAC", AidBleManager.getInstance().getCurrentMac());
        }
        RouterManager.getInstance().jumpActivity(routeName, params);
    }
}
