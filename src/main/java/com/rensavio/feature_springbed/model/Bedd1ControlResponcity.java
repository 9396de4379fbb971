/*
 * Model layer for a bed control screen that links a presenter with router-provided services for
 * snore prevention, massage, care clock, monitoring, BLE commands, user data and device models.
 * The constructor injects those services and registers a notify listener. BLE and wifi
 * notifications and HTTP state reads are parsed into angles, percentages and display strings, then
 * pushed to the presenter. The notify and wifi listeners are kept in fields so the same instances
 * can be passed again to unregister them in release. isOnline is state shared between the wifi
 * online check, the HTTP OnBed value and the network refresh that runs when a session starts.
 */
package com.rensavio.feature_springbed.model;

import android.content.Context;
import android.text.TextUtils;

import com.rensavio.feature_springbed.R;
import com.rensavio.feature_springbed.presenter.Bedd1ControlPresenter;
import com.rensavio.lib_ble.AidBleManager;
import com.rensavio.lib_commonui.bean.blebean.BedAngelBean;
import com.rensavio.lib_commonui.bean.blebean.BedInfoBean;
import com.rensavio.lib_commonui.bean.blebean.BleBedInfoParam;
import com.rensavio.lib_commonui.bean.blebean.MasagerBean;
import com.rensavio.lib_commonui.bean.blebean.PressSensorData;
import com.rensavio.lib_commonui.bean.enums.EleBedCtrlPositionEnum;
import com.rensavio.lib_commonui.bean.httpbean.DeviceReadHttpReult;
import com.rensavio.lib_network.api.HttpHelper;
import com.rensavio.lib_network.api.HttpProtocolEnum;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_router.blecommand.BleCommandServer;
import com.rensavio.lib_router.blecommand.INotifyDataListener;
import com.rensavio.lib_router.blecommand.IReadDeviceCallback;
import com.rensavio.lib_router.blecommand.ISessionCallback;
import com.rensavio.lib_router.blecommand.ISetCommandCallback;
import com.rensavio.lib_router.blecommand.IWifiCtrlListener;
import com.rensavio.lib_router.careclock.CareClockServer;
import com.rensavio.lib_router.devicemodel.DeviceModelServer;
import com.rensavio.lib_router.masager.MasagarServer;
import com.rensavio.lib_router.monitor.MonitorServer;
import com.rensavio.lib_router.snoreprevent.SnorePreventServer;
import com.rensavio.lib_router.usermanager.UserManagerServer;
import com.rensavio.lib_storage.api.CareClockDbHelper;
import com.rensavio.lib_storage.api.DeviceInfoHelper;
import com.rensavio.lib_storage.dao.AidClockBean;
import com.rensavio.lib_storage.dao.AidDeviceBean;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.LogUtil;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.fastjson.JSON;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Describe: bedd1的逻辑实现类
 */
public class Bedd1ControlResponcity implements Bedd1ControlModel{
    private final static String TAG = Bedd1ControlResponcity.class.getSimpleName();
    /**
     * Receives every state update this class derives; it is set once in the constructor.
     */
    private final Bedd1ControlPresenter mBedd1ControlPresenter;

    /**
     * Filled by router injection under the path in name. Any of these service fields may be null,
     * and most entry points below check before use.
     */
    @Autowired(name = "/snoreprevent/SnorePreventServer")
    SnorePreventServer snorePreventServer;

    @Autowired(name = "/masager/MasagerServer")
    MasagarServer masagarServer;

    @Autowired(name = "/careclock/CareClockServer")
    CareClockServer careClockServer;

    @Autowired(name = "/monitor/MonitorServer")
    MonitorServer monitorServer;

    @Autowired(name = "/blecommand/BleCommandServer")
    BleCommandServer bleCommandServer;

    @Autowired(name = "/usermanager/UserManagerServer")
    UserManagerServer userManagerServer;

    @Autowired(name = "/devicemodel/DeviceModelServer")
    DeviceModelServer deviceModelServer;

    /**
     * The service fields are read only after initRouter(this) runs; the null checks that follow
     * cover a service that is still unset.
     */
    public Bedd1ControlResponcity(Bedd1ControlPresenter bedd1ControlPresenter) {
        mBedd1ControlPresenter = bedd1ControlPresenter;
        RouterManager.getInstance().initRouter(this);
        if(deviceModelServer != null){
            // Model selections from the device-model service are forwarded to the presenter as
            // head, waist and foot targets, and the presenter's boolean result is handed back to
            // the service.
            DeviceModelServer.IModelSelectListener listener = new DeviceModelServer.IModelSelectListener() {
                @Override
                public boolean onGotoTarget(int head, int wrist, int foot) {
                    LogUtil.d(TAG, "onGotoTarget:" + head + " wrist:" + wrist + " foot:" + foot);
                    return mBedd1ControlPresenter.setModelTarget(head, wrist, foot);
                }
            };
            deviceModelServer.setIModelSelectListener(listener);
        }
        // mINotifyDataListener is declared below but is already set here, because Java runs field
        // initializers before the constructor body.
        if (bleCommandServer != null) bleCommandServer.notifyData(mINotifyDataListener);

    }

    /**
     * Callback passed to initSession in bindSession. On start it first refreshes state over the
     * network when isOnline is set, then reports session state 2. On failure it reports -1.
     */
    private final ISessionCallback mISessionCallback = new ISessionCallback() {
        @Override
        public void onSessionStart() {
            LogUtil.d(TAG,"onSessionStart");
            checkCurrentStateByNet();
            mBedd1ControlPresenter.onSessionState(2);
        }

        @Override
        public void onFail(String errorCode, String msg) {
            LogUtil.d(TAG,"onFail:" + msg);
            mBedd1ControlPresenter.onSessionState(-1);

        }
    };

    /**
     * Skips the HTTP read while isOnline is false. isOnline starts false and is set by
     * connectWifiState or by an OnBed entry in refreshAllState.
     */
    private void checkCurrentStateByNet(){
        if(isOnline)  refreshAllState();
    }

    /**
     * Receives pushed device data; it is registered in the constructor and unregistered in
     * release.
     */
    private final INotifyDataListener mINotifyDataListener = new INotifyDataListener() {
        @Override
        public void onNotify(Object value, String commandType) {
            LogUtil.d(TAG, "commandType:" + commandType);
            // Pressure frames are only logged here; they still go on to initNotifyData, which has
            // no case for this command type.
            if(TextUtils.equals(commandType,"Press:upload") && (value instanceof PressSensorData)){
                PressSensorData pressSensorData = (PressSensorData) value;
                LogUtil.d(TAG, "column:" + pressSensorData.getColumn());
                LogUtil.d(TAG, "row:" + pressSensorData.getRow());
                LogUtil.d(TAG, "data size:" + pressSensorData.getFrame().length);
            }
            initNotifyData(commandType, value);
        }

        @Override
        public void onNotify(byte type, byte[] data) {

        }

        // Values arrive as strings, so each case parses its own value. A parse failure breaks out
        // of the switch and drops that notification. Unknown types fall to default and do nothing.
        @Override
        public void onWifiNotify(String notifyType,  String value) {
            LogUtil.d(TAG,"onWifiNotify:" + notifyType + " value:" + value);
            double doubleValue;
            int intValue;
            switch (notifyType){
                case "HeadAngle":
                    try {
                        doubleValue = Double.parseDouble(value);
                    }catch (NumberFormatException | NullPointerException e){
                        break;
                    }
                    LogUtil.d(TAG, "head:" + doubleValue);
                    // The angle is parsed as a double and truncated, e.g. "35.8" becomes 35. The
                    // presenter slot is 1 for head, 2 for waist and 3 for leg, and the
                    // device-model service gets the raw angle under the same name.
                    mBedd1ControlPresenter.updateControlPosition(1, EleBedCtrlPositionEnum.getControlPercent(notifyType, (int) doubleValue));
                    if(deviceModelServer != null) deviceModelServer.updateCurrentAngel(notifyType, (int) doubleValue);
                    break;
                case "WaistAngle":
                    try {
                        doubleValue = Double.parseDouble(value);
                    }catch (NumberFormatException | NullPointerException e){
                        break;
                    }
                    mBedd1ControlPresenter.updateControlPosition(2, EleBedCtrlPositionEnum.getControlPercent(notifyType, (int) doubleValue));
                    if(deviceModelServer != null) deviceModelServer.updateCurrentAngel(notifyType, (int) doubleValue);
                    break;
                case "LegAngle":
                    try {
                        doubleValue = Double.parseDouble(value);
                    }catch (NumberFormatException | NullPointerException e){
                        break;
                    }
                    mBedd1ControlPresenter.updateControlPosition(3, EleBedCtrlPositionEnum.getControlPercent(notifyType, (int) doubleValue));
                    if(deviceModelServer != null) deviceModelServer.updateCurrentAngel(notifyType, (int) doubleValue);
                    break;
                case "Massage":
                    initMasageValue(value);
                    break;
                case "SnoreConf":
                    try {
                        // SnoreConf may carry a decimal: "2.7" parses to 2.7 and truncates to 2,
                        // which initSnore shows as the middle frequency label.
                        intValue = (int) Float.parseFloat(value);
                    }catch (NumberFormatException e){
                        break;
                    }
                    initSnore(intValue);
                    break;
                case "ChildLock":
                    float childLockValue;
                    try {
                        // Any nonzero number counts as locked: "0.0" gives false and "1" gives
                        // true.
                        childLockValue = Float.parseFloat(value);
                    }catch (NumberFormatException e){
                        break;
                    }
                    mBedd1ControlPresenter.updateChildLock(childLockValue != 0);
                    break;
                case "AlarmClock":
                    initCareClockState(value);
                    break;
                case "online":
                    // An online notification ignores its value and starts a fresh online read
                    // through connectWifiState.
                    connectWifiState();
                    break;
                case "OnBed":
                    double onBed;
                    try {
                        onBed = Double.parseDouble(value);
                    }catch (NumberFormatException | NullPointerException e){
                        break;
                    }
                    // Any nonzero parsed value counts as on bed. The flag goes to both the monitor
                    // service and the presenter.
                    refreshInbed(onBed != 0);
                    mBedd1ControlPresenter.updateOnBed(onBed != 0);
                    break;
                default:

                    break;
            }
        }
    };

    /**
     * Passed to startWifiControl and releaseWifiControl; it forwards each wifi state number to the
     * presenter unchanged.
     */
    private final IWifiCtrlListener mIWifiCtrlListener = new IWifiCtrlListener() {
        @Override
        public void onState(int wifiState) {
            LogUtil.d(TAG,"mIWifiCtrlListener onState：" + wifiState);
            mBedd1ControlPresenter.updateWifiState(wifiState);
        }
    };

    /**
     * Refresh results from the snore service go straight to the presenter as an on flag and a list
     * of display strings.
     */
    private final SnorePreventServer.IOnDataRefresh mIOnDataRefresh = new SnorePreventServer.IOnDataRefresh(){
        @Override
        public void onRefresh(boolean hasData, List<String> dataList){
            mBedd1ControlPresenter.refreshSnoreState(hasData, dataList);
        }
    };

    /**
     * Massage refresh results are logged as JSON and then passed to the presenter unchanged.
     */
    private final MasagarServer.IOnDataRefresh mMasagerDataListener = new MasagarServer.IOnDataRefresh(){
        @Override
        public void onRefresh(boolean hasData, List<String> dataList) {
            LogUtil.d(TAG,"mMasagerDataListener:" + JSON.toJSONString(dataList));
            mBedd1ControlPresenter.updateMasagerState(hasData, dataList);
        }
    };

    @Override
    public void updateSnoreState() {
        // Asks the snore service to refresh. The result reaches the presenter through
        // mIOnDataRefresh, not through a return value.
        if(snorePreventServer != null) snorePreventServer.onRefeshData(mIOnDataRefresh);
    }

    @Override
    public void snoreClick(Context context) {
        // Navigation to the snore screen is handed to the service using the caller's Context.
        if(snorePreventServer != null) snorePreventServer.onJumpto(context);
    }

    @Override
    public void updateMasagerState() {
        if(masagarServer != null) masagarServer.onRefeshData(mMasagerDataListener);
    }

    @Override
    public void jumpToMasager(Context context) {
        if(masagarServer != null) masagarServer.onJumpto(context);
    }

    /**
     * Care clock refresh results are passed unchanged to the presenter's care clock update.
     */
    private final CareClockServer.IOnDataRefresh mCareClockDataListener = new CareClockServer.IOnDataRefresh(){
        @Override
        public void onRefresh(boolean hasData, List<String> dataList) {
            mBedd1ControlPresenter.updateCareClockSate(hasData, dataList);
        }
    };

    @Override
    public void updateCareClockState() {
        if(careClockServer != null) careClockServer.onRefeshData(mCareClockDataListener);
    }

    @Override
    public void jumpToCareClock(Context context) {
        if(careClockServer != null) careClockServer.onJumpto(context);
    }

    private final MonitorServer.IOnDataRefresh mMonitorDataListener = new MonitorServer.IOnDataRefresh(){
        @Override
        public void onRefresh(List<String> dataList) {
        }
    };

    /**
     * Shared flag. connectWifiState sets it from a nonzero online read, refreshAllState sets it
     * from an OnBed value of "1", and checkCurrentStateByNet reads it.
     */
    private boolean isOnline = false;

    @Override
    public void updateMonitorState() {
        if(monitorServer != null) monitorServer.onRefeshData(mMonitorDataListener);
    }

    @Override
    public void jumpToMonitor(Context context) {
        if(monitorServer != null) monitorServer.onJumpto(context);
    }

    @Override
    public void bindSession() {
        // A session needs both the BLE command service and the user service, since the session key
        // uses the product code and the user id.
        if(bleCommandServer == null || userManagerServer == null){
            LogUtil.d(TAG,"bleCommandServer null");
            return;
        }
        // Returns silently when no stored device record matches the current MAC, so no session
        // callback fires in that case.
        AidDeviceBean bedd1 = DeviceInfoHelper.findDeviceByMac(AidBleManager.getInstance().getCurrentMac());
        if(bedd1 == null) return;
        // The product code and the user id are both turned into strings by concatenation before
        // initSession.
        String productId = bedd1.getProductCode() + "";
        LogUtil.d(TAG,"productId==>" + productId);
        bleCommandServer.initSession(productId, userManagerServer.getUid() + "", mISessionCallback);

    }

    @Override
    public void updateSleepData() {

    }

    @Override
    public void release() {
        // Tears down in this order: session, notify listener, wifi listener, then the
        // device-model, massage and care clock services. The snore, monitor and user services are
        // not released here.
        if(bleCommandServer != null){
            bleCommandServer.releaseSession();
            bleCommandServer.unregisterNotify(mINotifyDataListener);
            bleCommandServer.releaseWifiControl(mIWifiCtrlListener);
        }
        if(deviceModelServer != null){
            deviceModelServer.release();
        }
        if(masagarServer != null){
            masagarServer.release();
        }
        if(careClockServer != null){
            careClockServer.release();
        }
    }

    /**
     * Converts a position and a percentage into a command name and a raw value through
     * EleBedCtrlPositionEnum, then writes them. Success is only logged and failure is ignored, so
     * this method never updates the presenter itself.
     */
    @Override
    public void setDeviceControl(int position, float controlPercent) {
        if(bleCommandServer == null){
            LogUtil.d(TAG,"bleCommandServer null");
            return;
        }
        String command = EleBedCtrlPositionEnum.getCommand(position);
        int value = EleBedCtrlPositionEnum.getControlValue(position, controlPercent);
        int finalValue = value;
        bleCommandServer.writeConfigControl(command, value, new ISetCommandCallback() {
            @Override
            public void onSuccess() {
                LogUtil.d(TAG,"setDeviceControl command" + command
                        + " value:" + finalValue + " success");
            }

            @Override
            public void onFail() {
            }
        });
    }

    @Override
    public void connectWifiControl() {
        LogUtil.d(TAG,"connectWifiControl");
        if(bleCommandServer == null){
            LogUtil.d(TAG,"bleCommandServer null");
            return;
        }
        bleCommandServer.startWifiControl(mIWifiCtrlListener);
    }

    @Override
    public void updateConnectState(int connectState) {
        if(bleCommandServer == null){
           return;
        }
        // Stores the connection type on the BLE service; refreshAllState later reads it back
        // through getCurrentConnectType.
        bleCommandServer.setConnectType(connectState);
    }

    @Override
    public void setModelPosition(int head, int wrist, int foot) {
        // Head, waist and foot are sent together as one BedAngle write. Only success is logged.
        BedAngelBean bedAngelBean = new BedAngelBean(head, wrist, foot);
        bleCommandServer.writeConfigControl("BedAngle", bedAngelBean, new ISetCommandCallback() {
            @Override
            public void onSuccess() {
                LogUtil.d(TAG, "setModel:onSuccess");
            }

            @Override
            public void onFail() {

            }
        });
    }

    @Override
    public void testWifi() {
    }

    @Override
    public void getWifiState() {
        if(bleCommandServer == null){
            LogUtil.d(TAG,"bleCommandServer null");
            return;
        }
        LogUtil.d("HttpHelper","getWifiState");
        // The parameter carries the current time in milliseconds, while updateBedState sends
        // seconds. The result is only logged and goes nowhere else.
        bleCommandServer.readConfigControl("online", new BleBedInfoParam(System.currentTimeMillis()), new IReadDeviceCallback<Integer>() {
            @Override
            public void onResult(Integer bedInfoBean) {
                LogUtil.d(TAG,"updateBedState:onResult:" + bedInfoBean);
            }

            @Override
            public void onFail() {

            }
        });
    }

    @Override
    public void updateControlState() {
        if(bleCommandServer == null){
            LogUtil.d(TAG,"bleCommandServer null");
            return;
        }
        LogUtil.d(TAG,"updateControlState:");
        // Reads the current angles. A null result is ignored. Otherwise the device-model service
        // gets each angle, with the bean's wrist value feeding WaistAngle, and the presenter gets
        // the whole bean.
        bleCommandServer.readConfigControl("BedAngle", new IReadDeviceCallback<BedAngelBean>() {
            @Override
            public void onResult(BedAngelBean bedAngelBean) {
                LogUtil.d(TAG,"updateControlState:onResult:" + JSON.toJSONString(bedAngelBean));
                if(bedAngelBean == null) return;
                if(deviceModelServer != null){
                    deviceModelServer.updateCurrentAngel("HeadAngle", bedAngelBean.getHead());
                    deviceModelServer.updateCurrentAngel("WaistAngle", bedAngelBean.getWrist());
                    deviceModelServer.updateCurrentAngel("LegAngle", bedAngelBean.getLeg());
                }
                mBedd1ControlPresenter.updateCurrentAngel(bedAngelBean);
            }

            @Override
            public void onFail() {

            }
        });
    }

    @Override
    public void updateBedState() {
        if(bleCommandServer == null){
            LogUtil.d(TAG,"bleCommandServer null");
            return;
        }
        // Sends the current time in seconds (milliseconds divided by 1000). The person counts as
        // on bed if either the left or the right flag equals 1.
        bleCommandServer.readConfigControl("BedInfo", new BleBedInfoParam(System.currentTimeMillis()/1000), new IReadDeviceCallback<BedInfoBean>() {
            @Override
            public void onResult(BedInfoBean bedInfoBean) {
                LogUtil.d(TAG,"updateBedState:onResult:" + JSON.toJSONString(bedInfoBean));
                if(bedInfoBean == null) return;
                refreshInbed(bedInfoBean.getOnBed_L() == 1 || bedInfoBean.getOnBed_R() == 1);
                mBedd1ControlPresenter.updateBedState(bedInfoBean);
            }

            @Override
            public void onFail() {

            }
        });
    }

    @Override
    public void refreshAllState() {
        if(bleCommandServer == null) {
            LogUtil.d(TAG,"bleCommandServer null");
            return;
        }
        AidDeviceBean bedd1Device = DeviceInfoHelper.findDeviceByMac(AidBleManager.getInstance().getCurrentMac());
        if(bedd1Device == null) return;
        HttpHelper.doHttp(bedd1Device.getDid(), HttpProtocolEnum.READ_ALL_STATE
                , new HashMap<>(), new HttpHelper.IHttpResult<List<DeviceReadHttpReult>>() {
            @Override
            public void onSuccess(List<DeviceReadHttpReult> deviceReadHttpReults) {
                // A null or empty result list stops here without any update.
                if(deviceReadHttpReults == null || deviceReadHttpReults.size() == 0){
                    LogUtil.d(TAG,"null");
                    return;
                }
                // All results are dropped when the connect type is 1; the log calls that state not
                // wifi.
                if(bleCommandServer.getCurrentConnectType() == 1){
                    LogUtil.d(TAG,"not wifi state");
                    return;
                }
                for(DeviceReadHttpReult searchBean : deviceReadHttpReults){
                    String identifier = searchBean.getIdentifier();
                    String value = searchBean.getDataValue();
                    LogUtil.d(TAG, "Identifier:" + identifier + " value:" + value);
                    // Entries without an identifier are skipped. Identifiers with no matching case
                    // pass through the switch with no effect.
                    if(TextUtils.isEmpty(identifier)) continue;
                    switch (identifier){
                        case "HeadAngle":
                            int headValue = 0;
                            try{
                                // An empty value keeps the default 0, so a blank angle is reported
                                // as position zero. A non-integer such as "35.5" throws, and
                                // continue skips only this entry. The same rules apply to the
                                // waist, leg and snore cases below.
                                if(!TextUtils.isEmpty(value)){
                                    headValue = Integer.parseInt(value);
                                }
                            }catch (NumberFormatException e){
                                LogUtil.d(TAG,"NumberFormatException");
                                continue;
                            }

                            if(deviceModelServer != null) deviceModelServer.updateCurrentAngel(identifier, headValue);
                            LogUtil.d(TAG, "headValue:" + headValue);
                            // This path uses the presenter's updateBedState with a slot number,
                            // while the notify paths use updateControlPosition.
                            mBedd1ControlPresenter.updateBedState(1, EleBedCtrlPositionEnum.getControlPercent("HeadAngle", headValue));
                            break;
                        case "WaistAngle":
                            int value1 = 0;
                            try{
                                if(!TextUtils.isEmpty(value)){
                                    value1 = Integer.parseInt(value);
                                }
                            }catch (NumberFormatException e){
                                LogUtil.d(TAG,"NumberFormatException");
                                continue;
                            }

                            if(deviceModelServer != null) deviceModelServer.updateCurrentAngel(identifier, value1);
                            mBedd1ControlPresenter.updateBedState(2, EleBedCtrlPositionEnum.getControlPercent("WaistAngle", value1));
                            break;
                        case "LegAngle":
                            int value2 = 0;
                            try{
                                if(!TextUtils.isEmpty(value)){
                                    value2 = Integer.parseInt(value);
                                }
                            }catch (NumberFormatException e){
                                LogUtil.d(TAG,"NumberFormatException");
                                continue;
                            }
                            if(deviceModelServer != null) deviceModelServer.updateCurrentAngel(identifier, value2);
                            mBedd1ControlPresenter.updateBedState(3, EleBedCtrlPositionEnum.getControlPercent("LegAngle", value2));
                            break;
                        case "SnoreConf":
                            int value3 = 0;
                            try{
                                if(!TextUtils.isEmpty(value)){
                                    value3 = Integer.parseInt(value);
                                }
                            }catch (NumberFormatException e){
                                LogUtil.d(TAG,"NumberFormatException");
                                continue;
                            }
                            // The parsed level goes through initSnore, which ignores values
                            // outside 0 to 3.
                            initSnore(value3);
                            break;
                        case "Massage":
                            initMasageValue(value);
                            break;
                        case "AlarmClock":
                            initCareClockState(value);
                            break;
                        case "OnBed":
                            // OnBed here also writes isOnline, and it is true only for the exact
                            // text "1", so "1.0" counts as not on bed.
                            isOnline = TextUtils.equals(value, "1");
                            refreshInbed(isOnline);
                            mBedd1ControlPresenter.updateOnBed(isOnline);
                            break;
                        case "ChildLock":
                            int childLockValue;
                            try{
                                // Unlike the other numeric cases there is no empty check, so an
                                // empty or null value throws NumberFormatException and the entry
                                // is skipped.
                                childLockValue = Integer.parseInt(value);
                            }catch (NumberFormatException e){
                                continue;
                            }
                            mBedd1ControlPresenter.updateChildLock(childLockValue != 0);
                    }
                }
            }

            @Override
            public void onFail(String errorCode, String msg) {
                LogUtil.d(TAG,"errorCode:" + errorCode + " msg:" + msg);
            }
        });
    }

    @Override
    public void connectWifiState() {
        if(bleCommandServer == null){
            LogUtil.i(TAG,"bleCommandServer null");
            return;
        }
        LogUtil.i(TAG,"readWifiControl");
        bleCommandServer.readWifiControl("online", new IReadDeviceCallback<Integer>() {
            @Override
            public void onResult(Integer value) {
                LogUtil.d(TAG,"check device online:" + value);
                isOnline = value != 0;
                if(isOnline){
                    connectWifiControl();
                } else{
                    mBedd1ControlPresenter.updateWifiState(-1);
                }
            }

            @Override
            public void onFail() {
                LogUtil.d(TAG,"check device online:onFail");
                mBedd1ControlPresenter.updateWifiState(-1);
            }
        });
    }

    @Override
    public void releaseSession() {
        // Ends only the BLE session; listeners and other services stay registered, unlike release.
        if(bleCommandServer != null) bleCommandServer.releaseSession();
    }

    @Override
    public void refreshDeviceInfos() {
        // Looks up the stored record for the current MAC and passes it to the presenter; nothing
        // happens when no record exists.
        AidDeviceBean bedd1Device = DeviceInfoHelper.findDeviceByMac(AidBleManager.getInstance().getCurrentMac());
        if(bedd1Device == null) return;
        mBedd1ControlPresenter.onRefreshDeviceInfos(bedd1Device);
    }

    /**
     * Turns massage JSON text from the wifi or HTTP path into display strings. Empty text shows
     * closed. Malformed JSON returns without telling the presenter. Massage counts as on only when
     * vol, type and duration are all nonzero. The list is then countdown, mode label, strength
     * label: vol 2, type 3, duration 10, countdown 5 gives "5", the wave label and the middle
     * label. A type or vol outside 1 to 3 adds no label for it.
     */
    private void initMasageValue(String value){
        List<String> list = new ArrayList<>();
        if(TextUtils.isEmpty(value)){
            list.add(ContextUtil.getContext().getString(R.string.aid_close));
            mBedd1ControlPresenter.updateMasagerState(false, list);
        }else{
            boolean isOpen = true;
            MasagerBean masagerBean;
            try {
                masagerBean = ContextUtil.getGson().fromJson(value, MasagerBean.class);

            }catch (JsonSyntaxException e){
                LogUtil.d(TAG, "JSONException:" + e.getMessage());
                return;
            }
            if(masagerBean.getVol() == 0 || masagerBean.getType() == 0 || masagerBean.getDuration() ==0){
                isOpen = false;
            }
            if(!isOpen){
                list.add(ContextUtil.getContext().getString(R.string.aid_close));
            } else {
                list.add(String.valueOf(masagerBean.getCountdown()));
                switch (masagerBean.getType()){
                    case 1:
                        list.add(ContextUtil.getContext().getString(R.string.aid_model_continuous));
                        break;
                    case 2:
                        list.add(ContextUtil.getContext().getString(R.string.aid_model_pulse));
                        break;
                    case 3:
                        list.add(ContextUtil.getContext().getString(R.string.aid_model_wave));
                        break;
                }
                switch (masagerBean.getVol()){
                    case 1:
                        list.add(ContextUtil.getContext().getString(R.string.aid_low));
                        break;
                    case 2:
                        list.add(ContextUtil.getContext().getString(R.string.aid_middle));
                        break;
                    case 3:
                        list.add(ContextUtil.getContext().getString(R.string.aid_high));
                        break;
                }
            }

            mBedd1ControlPresenter.updateMasagerState(isOpen, list);
        }
    }

    /**
     * Maps levels 0 to 3 to one label. Any other value, including the -1 that initNotifyData uses
     * for null, returns without updating the presenter. The on flag is true for levels 1 to 3.
     */
    private void initSnore(int value){
        List<String> list = new ArrayList<>();
        switch (value){
            case 0:
                list.add(ContextUtil.getContext().getString(R.string.aid_close));
                break;
            case 1:
                list.add(ContextUtil.getContext().getString(R.string.aid_low_frequen));
                break;
            case 2:
                list.add(ContextUtil.getContext().getString(R.string.aid_middel_frequen));
                break;
            case 3:
                list.add(ContextUtil.getContext().getString(R.string.aid_high_frequen));
                break;
            default:
                return;
        }
        mBedd1ControlPresenter.refreshSnoreState(value != 0, list);
    }

    /**
     * Handles the AlarmClock notify string. It is parsed into clock beans for the current MAC and
     * stored with CareClockDbHelper, and then the open clocks are counted. For example, three
     * beans with two open show the current clock label formatted with 2. Empty input shows closed
     * and leaves storage untouched.
     */
    private void initCareClock(String careClockBean){
        List<String> list = new ArrayList<>();
        if(TextUtils.isEmpty(careClockBean)){
            list.add(ContextUtil.getContext().getString(R.string.aid_close));
            mBedd1ControlPresenter.updateCareClockSate(false, list);
        }else{
            List<AidClockBean> careClockBeanList = AidClockBean.initCareClockStringToBean(careClockBean
                    , AidBleManager.getInstance().getCurrentMac());
            // Storage is refreshed before counting, so saved clocks match the device even when
            // none are open.
            CareClockDbHelper.refreshData(AidBleManager.getInstance().getCurrentMac(), careClockBeanList);

            int isOpenNumber = 0;
            for(AidClockBean resultBean : careClockBeanList){
                isOpenNumber = resultBean.getIsOpen() ? isOpenNumber + 1 : isOpenNumber;
            }
            LogUtil.d(TAG, "careClockBean:" + careClockBean + " \ncareClockBeanList:"
                    + JSON.toJSONString(careClockBeanList));
            LogUtil.d(TAG,"initCareClock:" + careClockBeanList.size()
                    + " count:" + isOpenNumber);
            if(isOpenNumber == 0) {
                list.add(ContextUtil.getContext().getString(R.string.aid_close));
                mBedd1ControlPresenter.updateCareClockSate(false, list);
            }else{
                list.add(ContextUtil.getContext().getString(R.string.aid_current_clock, isOpenNumber));
                mBedd1ControlPresenter.updateCareClockSate(true, list);
            }
        }

    }

    /**
     * Routes pushed values by command type. Values here arrive as typed objects rather than
     * strings. instanceof checks guard the angle and bed cases, so a value of another type is
     * ignored there.
     */
    private void initNotifyData(String notifyType, Object value){
        int intValue;
        switch (notifyType){
            case "BedAngle":
                if(value instanceof BedAngelBean) {

                    BedAngelBean bedAngelBean = (BedAngelBean) value;
                    mBedd1ControlPresenter.updateBedAngel(bedAngelBean);
                    if(deviceModelServer != null){
                        deviceModelServer.updateCurrentAngel("HeadAngle", bedAngelBean.getHead());
                        deviceModelServer.updateCurrentAngel("WaistAngle", bedAngelBean.getWrist());
                        deviceModelServer.updateCurrentAngel("LegAngle", bedAngelBean.getLeg());
                    }
                }
                break;
            case "BedInfo":
                if(value instanceof BedInfoBean) {
                    LogUtil.d(TAG, "notify READ_BED_INFO:" + JSON.toJSONString(value));
                    BedInfoBean bedInfoBean = (BedInfoBean) value;
                    refreshInbed(bedInfoBean.getOnBed_L() == 1 || bedInfoBean.getOnBed_R() == 1);
                    mBedd1ControlPresenter.updateBedState(bedInfoBean);
                }
                break;
            case "HeadAngle":
            case "WaistAngle":
            case "LegAngle":
                if(value instanceof Integer){
                    Integer integer = (Integer) value;
                    // A position of -1 or a negative percent from the enum returns before either
                    // the presenter or the device-model service sees the update.
                    int controlPosition = EleBedCtrlPositionEnum.getControlPosition(notifyType);
                    float controlPercent = EleBedCtrlPositionEnum.getControlPercent(notifyType, integer);
                    if(controlPosition == -1 || controlPercent < 0) return;
                    mBedd1ControlPresenter.updateControlPosition(controlPosition, controlPercent);
                    if(deviceModelServer != null) deviceModelServer.updateCurrentAngel(notifyType, integer);
                }

                break;
            case "Massage":
                // Massage and AlarmClock values are cast directly, so they must be a MasagerBean
                // and a String.
                initMasage((MasagerBean) value);
                break;
            case "AlarmClock":
                initCareClock((String) value);
                break;
            case "SnoreConf":
                // A null value becomes -1, which initSnore ignores. A non-null value must be an
                // Integer for this cast to unbox.
                intValue = value != null ? (int) value : -1;
                initSnore(intValue);
                break;

        }
    }

    /**
     * Applies the same display rules as initMasageValue to a bean that has already been parsed.
     * For example, vol 0 shows closed whatever the type is.
     */
    private void initMasage(MasagerBean masageBean){
        List<String> list = new ArrayList<>();
        boolean isOpen = masageBean.getVol() != 0 && masageBean.getType() != 0 && masageBean.getDuration() != 0;
        if(!isOpen){
            list.add(ContextUtil.getContext().getString(R.string.aid_close));
            mBedd1ControlPresenter.updateMasagerState(isOpen, list);
        }else{
            list.add(String.valueOf(masageBean.getCountdown()));
            switch (masageBean.getType()){
                case 1:
                    list.add(ContextUtil.getContext().getString(R.string.aid_model_continuous));
                    break;
                case 2:
                    list.add(ContextUtil.getContext().getString(R.string.aid_model_pulse));
                    break;
                case 3:
                    list.add(ContextUtil.getContext().getString(R.string.aid_model_wave));
                    break;
            }
            switch (masageBean.getVol()){
                case 1:
                    list.add(ContextUtil.getContext().getString(R.string.aid_low));
                    break;
                case 2:
                    list.add(ContextUtil.getContext().getString(R.string.aid_middle));
                    break;
                case 3:
                    list.add(ContextUtil.getContext().getString(R.string.aid_high));
                    break;
            }
            mBedd1ControlPresenter.updateMasagerState(isOpen, list);
        }
    }

    private void refreshInbed(boolean isOnLine){
        // Only the monitor service receives the on-bed flag here; callers update the presenter
        // separately.
        if(monitorServer != null) monitorServer.uploadOnBedState(isOnLine);
    }

    // The clock string holds 12-character entries; an entry starting with '1' is an active clock
    private void initCareClockState(String careClockBean){
        List<String> list = new ArrayList<>();
        if(TextUtils.isEmpty(careClockBean)){
            list.add(ContextUtil.getContext().getString(R.string.aid_close));
            mBedd1ControlPresenter.updateCareClockSate(false, list);
        }else {
            // Integer division drops a partial tail: 30 characters give size 2, so the first
            // characters at indexes 0 and 12 are checked and the last 6 are ignored. Fewer than 12
            // characters show closed.
            int size = (careClockBean.length() / 12);
            LogUtil.d(TAG,"initCareClockState:" + careClockBean + " size:" + size);
            if(size == 0){
                list.add(ContextUtil.getContext().getString(R.string.aid_close));
                mBedd1ControlPresenter.updateCareClockSate(false, list);
            } else{
                int count = 0;
                int startIndex = 0;
                int endIndex = 12;
                for(int i = 0; i < size; i++){
                    char isUse = careClockBean.substring(startIndex, endIndex).charAt(0);
                    count = isUse == '1' ? count + 1 : count;
                    startIndex = endIndex;
                    endIndex = endIndex + 12;
                }
                if(count == 0){
                    list.add(ContextUtil.getContext().getString(R.string.aid_close));
                    mBedd1ControlPresenter.updateCareClockSate(false, list);
                }else{
                    // For example, two entries starting with '1' and '0' give count 1 and the
                    // current clock label formatted with 1.
                    list.add(ContextUtil.getContext().getString(R.string.aid_current_clock, count));
                    mBedd1ControlPresenter.updateCareClockSate(true, list);
                }
            }
        }

    }

}
