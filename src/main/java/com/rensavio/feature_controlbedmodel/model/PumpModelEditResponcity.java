/*
 * Applies an edited manual profile to the device and relays device pushes to the edit presenter.
 * sendModel first sets the preference mode to manual. Only after that write succeeds does it write
 * the targets with SET_MANUAL_PROFILE. The presenter hears of success only when both writes
 * succeed, and a failure at either step is only logged. Pushed body, pressure and air JSON is
 * parsed and forwarded through one listener, which registNotify adds under TAG.
 */
package com.rensavio.feature_controlbedmodel.model;

import com.rensavio.feature_controlbedmodel.presenter.PumpModelEditPresenter;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_router.blecommand.ISetCommandCallback;
import com.rensavio.lib_router.blecommand.WifiCommandServer;
import com.rensavio.lib_router.blecommand.localwifi.ILocalWifiNotify;
import com.rensavio.lib_storage.bean.BodyState;
import com.rensavio.lib_storage.bean.PumpAirBean;
import com.rensavio.lib_storage.bean.SurfacePressBean;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.LogUtil;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.google.gson.JsonSyntaxException;

public class PumpModelEditResponcity implements PumpModelEditModel {

    private static final String TAG = "PumpModelEditResponcity";
    private final PumpModelEditPresenter pumpModelEditPresenter;
    /**
     * Stays null unless injection sets it. Each method that uses it returns early when it is null,
     * and then sends nothing.
     */
    @Autowired(name = "/blecommand/WifiCommandServer")
    WifiCommandServer wifiCommandServer;

    public PumpModelEditResponcity(PumpModelEditPresenter pumpModelEditPresenter) {
        RouterManager.getInstance().initRouter(this);
        this.pumpModelEditPresenter = pumpModelEditPresenter;
    }

    @Override
    public void registNotify() {
        if (wifiCommandServer == null) {
            return;
        }
        wifiCommandServer.addNotify(TAG,mILocalWifiNotify);
    }

    @Override
    public void sendModel(int[] target) {
        if (wifiCommandServer == null) {
            return;
        }
        // The callback holds the caller's array, not a copy, and writes it later. Changes made to
        // it before the chain finishes are what gets sent.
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

    /**
     * Second step of sendModel. It is private and called only from the mode write's onSuccess, so
     * the profile is never written in the wrong mode.
     */
    private void setTargets(int[] targets) {
        if (wifiCommandServer == null) {
            return;
        }
        wifiCommandServer.setWifiDeviceProperty("SET_MANUAL_PROFILE", targets, new ISetCommandCallback() {
            @Override
            public void onSuccess() {
                LogUtil.d(TAG,"set manaul target onSuccess");
                // Hands back the same array that was written, so the presenter receives exactly
                // the values the device accepted.
                pumpModelEditPresenter.setTargetSuccess(targets);
            }

            @Override
            public void onFail() {
                LogUtil.d(TAG,"set manaul target onFail");
            }
        });
    }


    @Override
    public void refreshPressure() {

    }
    /**
     * Parses the same way as the settings model: null results are skipped, and malformed JSON is
     * logged instead of thrown, so a bad push does not escape the listener.
     */
    private final ILocalWifiNotify mILocalWifiNotify = new ILocalWifiNotify() {
        @Override
        public void onNotifyBodyData(String data) {
            try {
                BodyState bodyStateBean = ContextUtil.getGson().fromJson(data, BodyState.class);
                if(bodyStateBean!=null){
                    pumpModelEditPresenter.updateOnBed(bodyStateBean.isPresent());
                }
            } catch ( JsonSyntaxException e) {
                LogUtil.e(TAG,"onNotifyPressureData JsonSyntaxException");
            }
        }

        @Override
        public void onNotifyPressureData(String data) {
            try {
                SurfacePressBean pressBean = ContextUtil.getGson().fromJson(data, SurfacePressBean.class);
                if(pressBean!=null){
                    pumpModelEditPresenter.updateSurfaceState(pressBean);
                }
            } catch ( JsonSyntaxException e) {
                LogUtil.e(TAG,"onNotifyPressureData JsonSyntaxException");
            }
        }

        @Override
        public void onNotifyAirData(String data) {
            LogUtil.d(TAG,"onNotifyAirData:"+data);
            try {
                PumpAirBean pumpAirBean = ContextUtil.getGson().fromJson(data, PumpAirBean.class);
                if(pumpAirBean!=null){
                    pumpModelEditPresenter.updateAirState(pumpAirBean);
                }
            } catch ( JsonSyntaxException e) {
                LogUtil.e(TAG,"onNotifyAirData JsonSyntaxException");
            }
        }

    };

}
