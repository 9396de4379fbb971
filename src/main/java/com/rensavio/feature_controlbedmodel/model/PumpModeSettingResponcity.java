/*
 * Connects the pump mode settings presenter to the device through WifiCommandServer. Each public
 * method turns a presenter request into a named property read or write. The result comes back
 * later in a callback and is either forwarded to the presenter or only logged. Pushed device data
 * reaches the presenter through one listener, which registNotify adds and release removes under
 * the same TAG key. The constructor hands the object to RouterManager.initRouter, and the
 * @Autowired server field stays null unless injection sets it. Every method that uses the field
 * returns at once when it is null, so without the service the class does nothing.
 */
package com.rensavio.feature_controlbedmodel.model;

import com.rensavio.feature_controlbedmodel.presenter.PumpModeSettingPresenter;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_router.blecommand.IReadDeviceCallback;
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

public class PumpModeSettingResponcity implements PumpModeSettingModel {

    private static final String TAG = "PumpModeSettingResponcity";
    /**
     * Set by the injector from the "/blecommand/WifiCommandServer" route. It stays null until
     * then, and every method that uses it returns early in that case.
     */
    @Autowired(name = "/blecommand/WifiCommandServer")
    WifiCommandServer wifiCommandServer;
    /**
     * Receives every parsed result. It is final, so callbacks that fire late still report to the
     * presenter given at construction.
     */
    private final PumpModeSettingPresenter modeSettingPresenter;

    public PumpModeSettingResponcity(PumpModeSettingPresenter modeSettingPresenter) {
        // Runs before the presenter is stored, so modeSettingPresenter is still null while
        // RouterManager handles this object.
        RouterManager.getInstance().initRouter(this);

        this.modeSettingPresenter = modeSettingPresenter;
    }

    @Override
    public void refreshPressure() {
        if (wifiCommandServer == null) {
            return;
        }
        // Forwards the parsed PumpAirBean unchanged to updateAirState, the same presenter method
        // that pushed air data uses. A failed read is only logged.
        IReadDeviceCallback<PumpAirBean> airCallback = new IReadDeviceCallback<PumpAirBean>() {
            @Override
            public void onResult(PumpAirBean pumpAirBean) {
                LogUtil.d(TAG,"refreshPressure onResult--");
                modeSettingPresenter.updateAirState(pumpAirBean);
            }

            @Override
            public void onFail() {
                LogUtil.d(TAG,"refreshPressure onFail--");
            }
        };
        LogUtil.d(TAG,"refreshPressure:"+airCallback);
        // Reads the GET_AIR property. The value is not returned here; it arrives later through
        // airCallback.
        wifiCommandServer.getWifiDeviceProperty("GET_AIR",airCallback);
    }

    @Override
    public void registNotify() {
        if (wifiCommandServer == null) {
            return;
        }
        // Registers the shared listener under TAG. release removes it with the same key, so the
        // two keys must stay the same.
        wifiCommandServer.addNotify(TAG,mILocalWifiNotify);
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * registNotify is called. Each handler parses the pushed JSON with the shared Gson and skips a
     * null result. Malformed input is logged and dropped instead of being thrown.
     */
    private final ILocalWifiNotify mILocalWifiNotify = new ILocalWifiNotify() {
        @Override
        public void onNotifyBodyData(String data) {
            try {
                BodyState bodyStateBean = ContextUtil.getGson().fromJson(data, BodyState.class);
                // Gson returns null for empty input, so an empty push never reaches the presenter.
                if(bodyStateBean!=null){
                    modeSettingPresenter.updateOnBed(bodyStateBean.isPresent());
                }
            } catch ( JsonSyntaxException e) {
                LogUtil.e(TAG,"onNotifyPressureData JsonSyntaxException");
            }
        }

        @Override
        public void onNotifyPressureData(String data) {
            try {
                // The whole pushed pressure payload goes to updateSurfaceState; no fields are
                // checked here.
                SurfacePressBean pressBean = ContextUtil.getGson().fromJson(data, SurfacePressBean.class);
                if(pressBean!=null){
                    modeSettingPresenter.updateSurfaceState(pressBean);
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
                    modeSettingPresenter.updateAirState(pumpAirBean);
                }
            } catch ( JsonSyntaxException e) {
                LogUtil.e(TAG,"onNotifyAirData JsonSyntaxException");
            }
        }

    };

    @Override
    public void setModel(int type) {
        String typeStr;
        // Maps the numeric mode to the device's mode string: 1 manual, 2 position, 3 pressure, 4
        // back, 5 side. For example, setModel(4) sends "back". Any other value becomes an empty
        // string, which is still sent.
        switch (type){
            case 1:
                typeStr = "manual";
                break;
            case 2:
                typeStr = "position";
                break;
            case 3:
                typeStr = "pressure";
                break;
            case 4:
                typeStr = "back";
                break;
            case 5:
                typeStr = "side";
                break;
            default:
                typeStr = "";
        }

        if (wifiCommandServer == null) {
            return;
        }
        // onSuccess re-reads air state only after the device accepts the new mode, so the
        // presenter gets pressures for the mode now in force. A rejected mode change is only
        // logged.
        wifiCommandServer.setWifiDeviceProperty("SET_PREFERENCE_MODEL", typeStr, new ISetCommandCallback() {
            @Override
            public void onSuccess() {
                LogUtil.d(TAG,"setModel onSuccess");
                refreshPressure();
            }

            @Override
            public void onFail() {
                LogUtil.d(TAG,"setModel onFail");
            }
        });
    }

    @Override
    public void updateTarget(int type,int[] target) {
        // Type 3 matches the "pressure" mode in setModel. Its targets are not settable, so the
        // call only writes a log line.
        if(type == 3){
            LogUtil.d(TAG,"auto type ,not setable");
        }else{
            // Types 2 (position) and 4 (back) both write SET_BACK_PROFILE, 1 writes the manual
            // profile and 5 the side profile. Any other type sends nothing. The array is passed
            // through with no length or range checks.
            switch (type) {
                case 1:
                    setManualProfile(target);
                    break;
                case 2:
                    setBackProfile(target);
                    break;
                case 4:
                    setBackProfile(target);
                    break;
                case 5:
                    setSideProfile(target);
                    break;
            }
        }
    }

    @Override
    public void refreshFireness() {
        if (wifiCommandServer == null) {
            return;
        }
        wifiCommandServer.getWifiDeviceProperty("GET_PREFERENCE_FIRMNESS",new IReadDeviceCallback<Double>() {
            @Override
            public void onResult(Double data) {
                LogUtil.d(TAG,"refreshFireness onResult:"+data);
                // Divides the device value by 1.25 and the int cast truncates toward zero. For
                // example, 5.0 gives 4, and 6.0 gives 4.8, which becomes 4.
                modeSettingPresenter.updateFirmness((int) (data / 1.25));
            }
            @Override
            public void onFail() {
                LogUtil.d(TAG,"refreshFireness onFail:");
            }
        });
    }

    @Override
    public void refreshSense() {
        if (wifiCommandServer == null) {
            return;
        }
        wifiCommandServer.getWifiDeviceProperty("GET_PREFERENCE_SENSE", new IReadDeviceCallback<Double>() {
            @Override
            public void onResult(Double sense) {
                LogUtil.d(TAG,"refreshSense onResult:"+sense);
                // intValue truncates, so a sense of 3.9 reaches the presenter as 3.
                modeSettingPresenter.updateSense(sense.intValue());
            }

            @Override
            public void onFail() {
                LogUtil.d(TAG,"refreshSense onFail:");
            }
        });
    }

    @Override
    public void refreshFirmness(int i) {
        if (wifiCommandServer == null) {
            return;
        }
        // Writes SET_PREFERENCE_FIRMNESS with i as given, without the 1.25 division that
        // refreshFireness applies to reads. Success or failure is only logged.
        wifiCommandServer.setWifiDeviceProperty("SET_PREFERENCE_FIRMNESS", i, new ISetCommandCallback() {
            @Override
            public void onSuccess() {
                LogUtil.d(TAG,"refreshFirmness onSuccess");
            }

            @Override
            public void onFail() {
                LogUtil.d(TAG,"refreshFirmness onFail");
            }
        });
    }

    @Override
    public void updataSense(int sense) {
        if(wifiCommandServer == null){
            return;
        }
        LogUtil.d(TAG,"updataSense:"+sense);
        // Sends the sense value as given. Neither outcome is reported to the presenter.
        wifiCommandServer.setWifiDeviceProperty("SET_PREFERENCE_SENSE", sense, new ISetCommandCallback() {
            @Override
            public void onSuccess() {
                LogUtil.d(TAG,"updataSense onSuccess");
            }

            @Override
            public void onFail() {
                LogUtil.d(TAG,"updataSense onFail");
            }
        });
    }

    @Override
    public void pauseFlow() {
        if(wifiCommandServer == null){
            return;
        }
        // Writes SET_ZONE_LOCK with a four-element array of "off". The outcome is only logged.
        wifiCommandServer.setWifiDeviceProperty("SET_ZONE_LOCK", new String[]{"off","off","off","off"}, new ISetCommandCallback() {
            @Override
            public void onSuccess() {
                LogUtil.d(TAG,"updataSense onSuccess");
            }

            @Override
            public void onFail() {
                LogUtil.d(TAG,"updataSense onFail");
            }
        });
    }

    @Override
    public void release() {
        if(wifiCommandServer == null){
            return;
        }
        // Uses the same TAG key that registNotify passed to addNotify, so it targets that
        // listener.
        wifiCommandServer.releaseNotify(TAG);
    }

    /**
     * Used for both types 2 and 4 in updateTarget. It checks the server itself because
     * updateTarget does no null check before dispatching.
     */
    private void setBackProfile(int[] target){
        if(wifiCommandServer == null){
            return;
        }
        wifiCommandServer.setWifiDeviceProperty("SET_BACK_PROFILE", target, new ISetCommandCallback() {
            @Override
            public void onSuccess() {
                LogUtil.d(TAG,"setBackProfile onSuccess");
            }

            @Override
            public void onFail() {
                LogUtil.d(TAG,"setBackProfile onFail");
            }
        });
    }

    private void setSideProfile(int[] target){
        if(wifiCommandServer == null){
            return;
        }

        // Sends the side profile array as received from updateTarget (type 5). The outcome is only
        // logged.
        wifiCommandServer.setWifiDeviceProperty("SET_SIDE_PROFILE", target, new ISetCommandCallback() {
            @Override
            public void onSuccess() {
                LogUtil.d(TAG,"setSideProfile onSuccess");
            }

            @Override
            public void onFail() {
                LogUtil.d(TAG,"setSideProfile onFail");
            }
        });
    }

    private void setManualProfile(int[] target){
        if(wifiCommandServer == null){
            return;
        }
        // Sends the manual profile for type 1. The array is passed as is; nothing reports back to
        // the presenter.
        wifiCommandServer.setWifiDeviceProperty("SET_MANUAL_PROFILE",target, new ISetCommandCallback() {
            @Override
            public void onSuccess() {
                LogUtil.d(TAG,"setManualProfile onSuccess");
            }

            @Override
            public void onFail() {
                LogUtil.d(TAG,"setManualProfile onFail");
            }
        });
    }
}
