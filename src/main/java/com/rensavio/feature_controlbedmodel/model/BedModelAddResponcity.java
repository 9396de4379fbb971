/*
 * Acts as the data side of the add-mode screen. It reads and writes bed position through the
 * injected BleCommandServer and reports changes to BedModelAddPresenter as a control position plus
 * a percent from EleBedCtrlPositionEnum. Live changes arrive through one notify listener,
 * registered in the constructor and removed in release: typed values come through onNotify and
 * string values through onWifiNotify. refreshState chooses by connect type; over Wi-Fi it reads
 * all states by HTTP, otherwise it sends a "BedInfo" read whose result is only logged. setAngel
 * turns a percent back into an angle and writes it.
 */
package com.rensavio.feature_controlbedmodel.model;

import android.text.TextUtils;

import com.rensavio.feature_controlbedmodel.presenter.BedModelAddPresenter;
import com.rensavio.lib_ble.AidBleManager;
import com.rensavio.lib_commonui.bean.blebean.BedAngelBean;
import com.rensavio.lib_commonui.bean.blebean.BedInfoBean;
import com.rensavio.lib_commonui.bean.blebean.BleBedInfoParam;
import com.rensavio.lib_commonui.bean.enums.EleBedCtrlPositionEnum;
import com.rensavio.lib_commonui.bean.httpbean.DeviceReadHttpReult;
import com.rensavio.lib_network.api.HttpHelper;
import com.rensavio.lib_network.api.HttpProtocolEnum;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_router.blecommand.BleCommandServer;
import com.rensavio.lib_router.blecommand.INotifyDataListener;
import com.rensavio.lib_router.blecommand.IReadDeviceCallback;
import com.rensavio.lib_router.blecommand.ISetCommandCallback;
import com.rensavio.lib_storage.api.DeviceInfoHelper;
import com.rensavio.lib_storage.dao.AidDeviceBean;
import com.rensavio.lib_util.LogUtil;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;

public class BedModelAddResponcity implements BedModelAddModel {
    private static final String TAG = "BedModelAddResponcity";
    /**
     * Set through initRouter in the constructor. Each method null-checks it except the HTTP
     * callback, which is reached only after refreshState has checked it.
     */
    @Autowired
    BleCommandServer bleCommandServer;
    private BedModelAddPresenter mBedModelAddPresenter;
    /**
     * Kept in a final field so that the exact instance registered in the constructor can be passed
     * to unregisterNotify in release.
     */
    private final INotifyDataListener mINotifyDataListener = new INotifyDataListener() {
        @Override
        public void onNotify(byte cmd, byte[] value) {

        }

        @Override
        public void onNotify(Object value, String commandType) {
            LogUtil.d(TAG,"commandType:"+commandType);
               // Typed values are dispatched by command type in initNotifyData.
               initNotifyData(commandType,value);
        }
        @Override
        public void onWifiNotify(String identifier, String value) {
            LogUtil.d(TAG,"onWifiNotify:"+identifier+" value:"+value);
            // control positions: 1 head, 2 waist, 3 leg
            try {
            // Values here are parsed as doubles, so decimal strings are accepted, whereas the HTTP
            // path uses Integer.parseInt and skips them. Identifiers other than the three angles
            // are ignored, and a null identifier throws NullPointerException in the switch.
            switch (identifier) {
                case "WaistAngle":{
                    // An empty or non-numeric value throws NumberFormatException, which is caught
                    // below and skips the update. A null value throws NullPointerException, which
                    // is not caught here. intValue truncates, so "35.7" becomes 35.
                    double waistAngle = Double.valueOf(value);
                    mBedModelAddPresenter.updateControlPosition(2, EleBedCtrlPositionEnum.getControlPercent(identifier, Double.valueOf(waistAngle).intValue()));
                }
                break;
                case "HeadAngle": {
                    double headAngle = Double.valueOf(value);
                    LogUtil.d(TAG,"head:"+headAngle);
                    mBedModelAddPresenter.updateControlPosition(1, EleBedCtrlPositionEnum.getControlPercent(identifier, Double.valueOf(headAngle).intValue()));
                }
                break;
                case "LegAngle": {
                    double bodyAngle = Double.valueOf(value);
                    mBedModelAddPresenter.updateControlPosition(3, EleBedCtrlPositionEnum.getControlPercent(identifier, Double.valueOf(bodyAngle).intValue()));
                }
                break;
            }
            } catch (NumberFormatException e) {
                LogUtil.d(TAG,"NumberFormatException");
            }
        }
    };

    public BedModelAddResponcity(BedModelAddPresenter mBedModelAddPresenter) {
        // bleCommandServer is checked only after initRouter; if it is still null, no listener is
        // registered and live updates never reach the presenter.
        RouterManager.getInstance().initRouter(this);
        this.mBedModelAddPresenter = mBedModelAddPresenter;
        if(bleCommandServer != null) {
            bleCommandServer.notifyData(mINotifyDataListener);
        }
    }

    private void initNotifyData(String commandType,Object value)
    {
        // -1 stands for no percent; the check below also drops any negative percent the enum
        // returns.
        float percent = -1;
        switch (commandType)
        {
            case "BedAngle":
                // Only a BedAngelBean is forwarded, whole, to the presenter; any other payload
                // under this command is ignored.
                if(value instanceof BedAngelBean) {
                    BedAngelBean bean = (BedAngelBean) value;
                    mBedModelAddPresenter.updateBedAngel(bean);
                }
                break;
            case "HeadAngle":
            case "WaistAngle":
            case "LegAngle":
                if(value instanceof Integer) {
                    // Both lookups use the command type itself; a position of -1 or a negative
                    // percent ends the method before the presenter is called, and non-Integer
                    // values are ignored.
                    int position = EleBedCtrlPositionEnum.getControlPosition(commandType);
                    percent = EleBedCtrlPositionEnum.getControlPercent(commandType, (Integer) value);
                    if(position==-1||percent<0) {
                        return;
                    }
                    mBedModelAddPresenter.updateControlPosition(position, percent);
                }
                break;
        }

    }

    @Override
    public void setAngel(int contorlPosition, float percent) {
        if(bleCommandServer == null) {
            LogUtil.d(TAG,"bleCommandServer null");
            return;
        }
       // The control position selects the command name and the enum converts the percent into the
       // angle value written; both callbacks are empty, so a failed write is not reported.
       String command = EleBedCtrlPositionEnum.getCommand(contorlPosition);
        int angel = EleBedCtrlPositionEnum.getControlValue(contorlPosition,percent);
        bleCommandServer.writeConfigControl(command,angel,new ISetCommandCallback(){
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFail() {

            }
        });
    }

    @Override
    public void release() {
       // Unregisters the same instance registered in the constructor; the presenter reference is
       // kept.
       if(bleCommandServer != null) {
           bleCommandServer.unregisterNotify(mINotifyDataListener);
       }
    }

    @Override
    public void refreshState() {
        if(bleCommandServer == null) {
            LogUtil.d(TAG,"bleCommandServer null");
            return;
        }
        // connect type 2: connected over Wi-Fi
        if(bleCommandServer.getCurrentConnectType() == 2) {
            refreshStateByWifi();
        } else {
            updateBedState();
        }
    }

    /**
     * Sends a "BedInfo" read stamped with the current time in whole seconds (milliseconds divided
     * by 1000); the result is only logged, not passed to the presenter.
     */
    public void updateBedState() {
        if(bleCommandServer == null) {
            LogUtil.d(TAG,"bleCommandServer null");
            return;
        }
        bleCommandServer.readConfigControl("BedInfo", new BleBedInfoParam(System.currentTimeMillis() / 1000), new IReadDeviceCallback<BedInfoBean>() {

            @Override
            public void onResult(BedInfoBean data) {
                LogUtil.d(TAG,"updateBedState:onResult:"+JSON.toJSONString(data));
            }

            @Override
            public void onFail() {

            }
        });
    }

    private void refreshStateByWifi() {
        // The stored device is found by the MAC currently held by AidBleManager; with no match the
        // refresh stops without any callback.
        AidDeviceBean deviceBean = DeviceInfoHelper.findDeviceByMac(AidBleManager.getInstance().getCurrentMac());
        if(deviceBean == null) {
            return;
        }
        // Reads every state of that device by its did with an empty parameter map; the list
        // arrives later in the callback.
        HttpHelper.doHttp(deviceBean.getDid(), HttpProtocolEnum.READ_ALL_STATE, new HashMap<>(), new HttpHelper.IHttpResult<List<DeviceReadHttpReult>>() {
            @Override
            public void onSuccess(List<DeviceReadHttpReult> data) {
                if(data==null||data.size()==0) {
                    LogUtil.d(TAG,"null");
                    return;
                }

                // connect type 1: connected over bluetooth
                if(bleCommandServer.getCurrentConnectType() == 1) {
                    LogUtil.d(TAG,"not wifi state");
                    return;
                }
                // These final locals hold constant strings, which is what lets them serve as case
                // labels below.
                final String HEAD = "HeadAngle";
                final String WAIST = "WaistAngle";
                final String LEG = "LegAngle";
                for(DeviceReadHttpReult result: data){
                    String indentifier = result.getIdentifier();
                    String value = result.getDataValue();
                    int angle;
                    LogUtil.d(TAG,"Identifier:"+indentifier+" value:"+value);
                    // Skipping empty identifiers also keeps a null identifier out of the string
                    // switch.
                    if(TextUtils.isEmpty(indentifier)) {
                       continue;
                    }
                    switch (indentifier)
                    {
                        case HEAD:
                            // An empty value counts as angle 0, while a non-integer such as "35.5"
                            // is logged and skipped through continue. For example, "40" sends
                            // control position 1 with the enum's percent for angle 40.
                            try {
                                angle = 0;
                                if (!TextUtils.isEmpty(value)) {
                                    angle = Integer.parseInt(value);
                                }
                            }catch (NumberFormatException e) {
                                LogUtil.d(TAG,"NumberFormatException");
                                continue;
                            }
                            mBedModelAddPresenter.updateControlPosition(1, EleBedCtrlPositionEnum.getControlPercent(indentifier, angle));
                            break;
                        case WAIST:
                            try {
                                angle = 0;
                                if(!TextUtils.isEmpty(value)) {
                                    angle = Integer.parseInt(value);
                                }
                            }catch (NumberFormatException e) {
                                LogUtil.d(TAG,"NumberFormatException");
                                continue;
                            }
                            // Same parsing as the head case; the waist goes out as control
                            // position 2.
                            mBedModelAddPresenter.updateControlPosition(2, EleBedCtrlPositionEnum.getControlPercent(indentifier, angle));
                            break;
                        case LEG:
                            try {
                                angle = 0;
                                if(!TextUtils.isEmpty(value)) {
                                    angle = Integer.parseInt(value);
                                }
                            }catch (NumberFormatException e) {
                                LogUtil.d(TAG,"NumberFormatException");
                                continue;
                            }
                            // Same parsing again; the leg goes out as control position 3.
                            mBedModelAddPresenter.updateControlPosition(3, EleBedCtrlPositionEnum.getControlPercent(indentifier, angle));
                            break;
                    }
                }
            }

            @Override
            public void onFail(String code, String message) {
                // Failures are only logged, so the presenter keeps its previous positions.
                LogUtil.d(TAG,"errorCode:"+code+" msg:"+message);
            }
        });
    }
}
