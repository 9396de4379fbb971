/*
 * Serves the pump model view. showModelDlg passes dialog display to the routed DeviceModelServer.
 * updateModelTarget switches the device to manual mode and then writes the manual profile. Each
 * service is checked for null separately, so a missing one does not block calls to the other.
 * Outcomes are only logged and are not passed to the presenter.
 */
package com.rensavio.feature_controlbedmodel.model;

import android.content.Context;

import com.rensavio.feature_controlbedmodel.presenter.PumpModelViewPresenter;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_router.blecommand.ISetCommandCallback;
import com.rensavio.lib_router.blecommand.WifiCommandServer;
import com.rensavio.lib_router.devicemodel.DeviceModelServer;
import com.rensavio.lib_util.LogUtil;
import com.alibaba.android.arouter.facade.annotation.Autowired;

public class PumpModelViewResponcity implements PumpModelViewModel {

    /**
     * Log lines from this class appear under the PumpModeSettingResponcity tag.
     */
    private static final String TAG = "PumpModeSettingResponcity";
    private PumpModelViewPresenter mPumpModelViewPresenter;
    @Autowired(name = "/devicemodel/DeviceModelServer")
    DeviceModelServer deviceModelServer;
    @Autowired(name = "/blecommand/WifiCommandServer")
    WifiCommandServer wifiCommandServer;

    public PumpModelViewResponcity(PumpModelViewPresenter pumpModelViewPresenter) {
        RouterManager.getInstance().initRouter(this);
        this.mPumpModelViewPresenter = pumpModelViewPresenter;
    }

    @Override
    public void showModelDlg(Context context, int model) {
        if (deviceModelServer == null) {
            return;
        }
        deviceModelServer.showPumpDialog(context, model);
    }

    @Override
    public void updateModelTarget(int[] target) {
        if (wifiCommandServer == null) {
            return;
        }
        // The mode write comes first, and the profile is written only if it succeeds, in the same
        // order as the edit model.
        wifiCommandServer.setWifiDeviceProperty("SET_PREFERENCE_MODEL", "manual", new ISetCommandCallback() {
            @Override
            public void onSuccess() {
                LogUtil.d(TAG,"set manaul model sucess");
                setTargets(target);
            }

            @Override
            public void onFail() {
                LogUtil.d(TAG,"set manaul model onFail");
            }
        });
    }

    private void setTargets(int[] targets) {
        if (wifiCommandServer == null) {
            return;
        }
        // Final step of the chain; success is only logged.
        wifiCommandServer.setWifiDeviceProperty("SET_MANUAL_PROFILE", targets, new ISetCommandCallback() {
            @Override
            public void onSuccess() {
                LogUtil.d(TAG,"set manaul target onSuccess");

            }

            @Override
            public void onFail() {
                LogUtil.d(TAG,"set manaul target onFail");
            }
        });
    }
}
