/*
 * Handles the pump board OTA click by showing the aid_now_latest_version string as a toast. No
 * request is made, and the parameters are ignored.
 */
package com.rensavio.feature_devicesetting.action;

import com.rensavio.feature_devicesetting.R;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.ToastUtils;

import java.util.Map;

/**
 * @Description：泵板OTA
 */
public class PumpOtaAction extends BaseAction{

    private final static String TAG = PumpOtaAction.class.getSimpleName();

    public PumpOtaAction(String viewName) {
        super("CLICK_ACTION", TAG, viewName);
    }

    @Override
    public void onAction(Map<String, Object> params) {
        ToastUtils.showText(ContextUtil.getContext().getString(R.string.aid_now_latest_version));
    }
}
