/*
 * Drives an electric-bed control screen. It tracks the Bluetooth and Wi-Fi link states, the
 * current and target percent of three bed sections (1 head, 2 wrist/waist, 3 foot/leg) and whether
 * someone is on the bed. User actions go to the model; model and listener callbacks come back here
 * and are pushed to the view through handleToUi. init must run first: it resolves the device,
 * selects it in AidBleManager and registers the Bluetooth, connection, app-state and network
 * listeners, which release removes again. Link states use 1 for connecting, 2 for connected and -1
 * for disconnected, and getCurrentState merges the two links into one display state.
 */
package com.rensavio.feature_springbed.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.rensavio.feature_springbed.R;
import com.rensavio.feature_springbed.model.Bedd1ControlModel;
import com.rensavio.feature_springbed.model.Bedd1ControlResponcity;
import com.rensavio.lib_ble.AidBleManager;
import com.rensavio.lib_ble.callback.IAidBleConnectListener;
import com.rensavio.lib_commonui.base.AidBasePresenter;
import com.rensavio.lib_commonui.bean.BaseDevicePulginBean;
import com.rensavio.lib_commonui.bean.annotation.CheckState;
import com.rensavio.lib_commonui.bean.blebean.BedAngelBean;
import com.rensavio.lib_commonui.bean.blebean.BedInfoBean;
import com.rensavio.lib_commonui.bean.enums.EleBedCtrlPositionEnum;
import com.rensavio.lib_commonui.helper.CommonHelper;
import com.rensavio.lib_mvp.presenter.IPresenter;
import com.rensavio.lib_storage.api.DeviceInfoHelper;
import com.rensavio.lib_storage.api.ProductInfoHelper;
import com.rensavio.lib_storage.dao.AidDeviceBean;
import com.rensavio.lib_storage.dao.AidProductInfoBean;
import com.rensavio.lib_util.ActivityUtils;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.NetworkHelper;
import com.alibaba.fastjson.JSON;

import java.util.List;

@CheckState(checkBtOpenState = true)
public class Bedd1ControlPresenter extends AidBasePresenter<Bedd1ControlModel.Callback, Bedd1ControlModel> implements IPresenter {
    private static final String TAG = "Bedd1ControlPresenter";

    /**
     * Selected section: -1 means none, and 1, 2 and 3 pick the head, wrist and foot fields in
     * every switch below.
     */
    private int mCurrentSelectPosition = -1;

    private String mDeviceMac;
    private String mProductCode = "";

    /**
     * Current fields hold the last reported section positions as percent values from
     * EleBedCtrlPositionEnum. The target fields hold the last requested or reported goals.
     */
    private float mCurrentHeadAngel;

    private float mCurrentWristAngel;

    private float mCurrentFootAngel;

    private float mHeadTarget;

    private float mWristTarget;
    private float mFootTarket;

    /**
     * 蓝牙连接状态
     */
    private int bleState = 0;
    /**
     * wifi连接状态
     */
    private int wifiState = 0;

    /**
     * 是否显示过上床提示
     */
    private boolean isShowOnBedTip = false;

    /**
     * Written by both updateBedState(BedInfoBean) and updateOnBed, and read by showOnBedTip to
     * decide whether to block setModelTarget.
     */
    private boolean isPeopleOnbed = false;

    @Override
    public Bedd1ControlModel createModel() {
        // The model is built with this presenter, which is how its results reach the update and
        // on-callback methods here.
        return new Bedd1ControlResponcity(this);
    }

    /**
     * If the intent has no product code, the stored device with this MAC supplies it. The device
     * is switched in AidBleManager before the connect listener is registered, so the listener's
     * MAC filter matches the switched device.
     */
    public void init(Intent intent) {
        AidBleManager.getInstance().registerBleStateChange(mIBtStateChangeListener);
        ContextUtil.setIAppStateListener(mIAppStateListener);

        String mDeviceName =  intent.getStringExtra("device_nick_name");
        mDeviceMac = intent.getStringExtra("DEVICE_MAC");
        mProductCode = intent.getStringExtra("PRODUCT_CODE");
        if (TextUtils.isEmpty(mProductCode)) {
            AidDeviceBean deviceBean = DeviceInfoHelper.findDeviceByMac(mDeviceMac);
            if (deviceBean != null) {
                mProductCode = deviceBean.getProductCode();
            }
        }
        AidBleManager.getInstance().switchDevice(mDeviceMac, mProductCode);
        LogUtil.d(TAG, "productCode:" + mProductCode + " mDeviceMac:" + mDeviceMac);
        AidBleManager.getInstance().registerConnectListener(TAG, mIAidBleConnectListener);
        NetworkHelper.getInstance().initNetworkReceiver(mINetworkChangeListener);
        // The name shown comes from the intent. onRefreshDeviceInfos may later replace it with the
        // stored nickname.
        handleToUi(() -> {
            getUi().updateProductCode(mProductCode);
            getUi().updateDeviceName(mDeviceName);
        });

    }

    /**
     * Falls back to "DOUBLE" when no product record exists for mProductCode.
     */
    public String getShareType() {
        AidProductInfoBean productBean = ProductInfoHelper.getProductByProductCode(mProductCode);
        if (productBean == null) {
            return "DOUBLE";
        }
        return productBean.getShareType();
    }

    /**
     * 刷新连接状态
     */
    public void refreshState() {
        getModel().refreshDeviceInfos();
        LogUtil.d(TAG, "refreshState");
        // Shows the merged state with the Bluetooth flag before any checks run. bleState is then
        // set to -1 when Bluetooth is off or permission is missing, or to 1 while a connect
        // starts. An existing connection only rebinds the session and leaves bleState unchanged.
        handleToUi(() -> getUi().updateConnectSate(getCurrentState(), 1, 1));
        boolean isBTOpen = AidBleManager.getInstance().checkBluetoothEnable(ContextUtil.getContext());
        if (!isBTOpen) {
            bleState = -1;
            handleToUi(() -> getUi().showBluetoothDlg());
        } else {
            boolean hasBlePermission = AidBleManager.getInstance().hasBluetoothPermissionWithoutLocation(ContextUtil.getContext());
            if (hasBlePermission) {
                handleToUi(() -> getUi().closeBluetoothDlg());
                boolean isCurrentConnect = AidBleManager.getInstance().isCurrentDeviceConnected();
                LogUtil.d(TAG, "refreshState btState:" + isCurrentConnect);
                if (isCurrentConnect) {
                    getModel().bindSession();
                } else {
                    bleState = 1;
                    AidBleManager.getInstance().connectBle();
                }
            } else {
                bleState = -1;
            }
        }
        //暂时一直是连接中
        wifiState = 1;
        LogUtil.d(TAG, "connectWifiState");
        getModel().connectWifiState();
    }

    /**
     * 刷新打鼾监测状态
     */
    public void refreshSnoreState(boolean isOpen, List<String> midiList) {
        handleToUi(() -> getUi().updateSnoreState(isOpen, midiList));
    }

    /**
     * The click handlers run on the UI handler because the model needs the view's Context to
     * navigate.
     */
    public void onSnoreClick() {
        handleToUi(() -> getModel().snoreClick(getUi().getContext()));
    }

    public void onMasagerClick() {
        handleToUi(() -> getModel().jumpToMasager(getUi().getContext()));
    }

    public void onCareClockClick() {
        handleToUi(() -> getModel().jumpToCareClock(getUi().getContext()));
    }

    public void onMonitorClick() {
        handleToUi(() -> getModel().jumpToMonitor(getUi().getContext()));
    }

    public void onSessionState(int state) {
        this.bleState = state;
        LogUtil.d(TAG, "bleState:" + bleState + " updateWifiState:" + wifiState);
        // A session state of 2 tells the model 1, reloads the bed state and delays the UI update
        // by 500 ms. A state of -1 disconnects, and it reports -1 to the model only when Wi-Fi is
        // not connected.
        if (bleState == 2) {
            getModel().updateConnectState(1);
            refreshDeviceState();
            handleToUi(() -> getUi().updateConnectSate(getCurrentState(), bleState, 1), 500);
        } else {
            handleToUi(() -> getUi().updateConnectSate(getCurrentState(), bleState, 1));
        }

        if (bleState == -1) {
            AidBleManager.getInstance().disConnectDevice(mDeviceMac);
            if (wifiState != 2) {
                getModel().updateConnectState(-1);
            }
        }
    }

    /**
     * Pending handler tasks, such as the delayed UI updates and the 20-second background
     * disconnect, are cleared first so none of them runs after teardown. The remaining calls undo
     * init's registrations, and switchDevice("") clears the selected device.
     */
    public void release() {
        removeHandler();
        getModel().release();
        AidBleManager.getInstance().unregisterBleStateChangeListener(mIBtStateChangeListener);
        AidBleManager.getInstance().disConnectDevice(mDeviceMac);
        AidBleManager.getInstance().unregisterConnectListener(TAG);
        AidBleManager.getInstance().switchDevice("");
        NetworkHelper.getInstance().unregsistListener(mINetworkChangeListener);
        ContextUtil.unregistAppStateListener(mIAppStateListener);

    }


    /**
     * The 100 ms delayed task reads mCurrentSelectPosition when it runs, so a later selection
     * inside that window wins. A position outside 1–3 that is not -1 sends 0 for both value and
     * target.
     */
    public void setDevicePosition(int position) {
        mCurrentSelectPosition = position;
        handleToUi(() -> {
            if (mCurrentSelectPosition != -1) {
                float value = 0;
                float target = 0 ;
                switch (mCurrentSelectPosition) {
                    case 1:
                        value = mCurrentHeadAngel;
                        target = mHeadTarget;
                        break;
                    case 2:
                        value = mCurrentWristAngel;
                        target = mWristTarget;
                        break;
                    case 3:
                        value = mCurrentFootAngel;
                        target = mFootTarket;
                        break;
                }
                LogUtil.d(TAG, "mHeadTarget:" + mHeadTarget + " mWristTarget:" + mWristTarget + " mFootTarket:" + mFootTarket);
                LogUtil.d(TAG, "mCurrentHeadAngel:" + mCurrentHeadAngel + " mCurrentWristAngel:" + mCurrentWristAngel + " mCurrentFootAngel:" + mCurrentFootAngel);
                LogUtil.d(TAG, "setDevicePosition:" + value + " position:" + mCurrentSelectPosition + " value:" + value + " target:" + target);
                getUi().selectPosition(target, value, EleBedCtrlPositionEnum.getPositionMaxValue(mCurrentSelectPosition));
            }
        }, 100);


    }

    /**
     * Stores the requested percent as the selected section's target and then sends it. With no
     * valid selection, nothing is sent and the view is told instead.
     */
    public void setDeviceControl(float percent) {
        switch (mCurrentSelectPosition) {
            case 1:
                mHeadTarget = percent;
                break;
            case 2:
                mWristTarget = percent;
                break;
            case 3:
                mFootTarket = percent;
                break;
            default:
                handleToUi(() -> getUi().notSelectPosition());
                return;
        }
        getModel().setDeviceControl(mCurrentSelectPosition, percent);
    }

    /**
     * Redraws only when the stored current value changes, using exact float equality. For example,
     * a head at 40.0 that reports 40.0 again is skipped. A position outside 1–3 is never stored
     * but is still drawn. The first argument tells the view whether this section is the selected
     * one.
     */
    public void updateControlPosition(int position, float percent) {
        LogUtil.d(TAG, "updateControlPosition positon:" + position + " percent:" + percent);
        boolean isNeedRefresh = true;
        switch (position) {
            case 1:
                if (mCurrentHeadAngel == percent) {
                    isNeedRefresh = false;
                } else {
                    mCurrentHeadAngel = percent;
                }
                break;
            case 2:
                if (mCurrentWristAngel == percent) {
                    isNeedRefresh = false;
                } else {
                    mCurrentWristAngel = percent;
                }
                break;
            case 3:
                if (mCurrentFootAngel == percent) {
                    isNeedRefresh = false;
                } else {
                    mCurrentFootAngel = percent;
                }
                break;
        }
        if (isNeedRefresh) {
            LogUtil.d(TAG, "mCurrentWristAngel:" + mCurrentWristAngel + " mCurrentHeadAngel:" + mCurrentHeadAngel);
            handleToUi(() -> getUi().updateControlState(mCurrentSelectPosition == position, position, percent));
        }
    }

    /**
     * The third argument 2 marks a Wi-Fi update, while Bluetooth paths pass 1. When Wi-Fi connects
     * while Bluetooth is not connected, the model gets 2 and reloads all state. -1 is reported
     * only when both links are down.
     */
    public void updateWifiState(int state) {
        if (wifiState == state) {
            LogUtil.d(TAG, "repeat state");
        } else {
            wifiState = state;
            LogUtil.d(TAG, "updateWifiState:" + wifiState + " bleState:" + bleState);
            handleToUi(() -> getUi().updateConnectSate(getCurrentState(), wifiState, 2));
            if (state == 2) {
                if (bleState != 2) {
                    getModel().updateConnectState(2);
                    refreshAllState();
                }
            } else if (state == -1) {
                if (bleState == -1) {
                    getModel().updateConnectState(-1);
                }
            }
        }

    }

    /**
     * Reads the stored device record each time, unlike mProductCode, and returns "" when no record
     * exists for the MAC.
     */
    public String getProductCode() {
        AidDeviceBean deviceBean = DeviceInfoHelper.findDeviceByMac(mDeviceMac);
        if (deviceBean == null) {
            return "";
        }
        return deviceBean.getProductCode();
    }

    public void updateMasagerState(boolean isOpen, List<String> statesByShareType) {
        handleToUi(() -> getUi().updateMasagerState(isOpen, statesByShareType));
    }


    /**
     * Someone counts as on the bed if either the left or the right flag is 1.
     */
    public void updateBedState(BedInfoBean infoBean) {
        boolean isOnBed = infoBean.getOnBed_L() == 1 || infoBean.getOnBed_R() == 1;
        boolean isOnline = infoBean.getOnline() == 1;
        boolean isChildLock = infoBean.getChildLock() == 1;
        isPeopleOnbed = isOnBed;
        handleToUi(() -> getUi().updateBedInfo(isOnBed, isOnline, isChildLock));


    }

    /**
     * Each raw angle is converted with its section type 1–3 and stored as the current value only.
     * The targets are left unchanged.
     */
    public void updateBedAngel(BedAngelBean angelBean) {
        updateControlPosition(1,
                EleBedCtrlPositionEnum.getControlPercentByType(1, angelBean.getHead()));
        updateControlPosition(2,
                EleBedCtrlPositionEnum.getControlPercentByType(2, angelBean.getWrist()));
        updateControlPosition(3,
                EleBedCtrlPositionEnum.getControlPercentByType(3, angelBean.getLeg()));

    }

    public void updateCareClockSate(boolean isOpen, List<String> times) {
        handleToUi(() -> getUi().updateCareClockState(isOpen, times));
    }

    private void refreshAllState() {
        getModel().refreshAllState();
    }


    private void refreshDeviceState() {
        getModel().updateBedState();
    }

    /**
     * 获取设备连接状态
     *
     * @return 1-连接中,2-已连接,-1-已断开
     */
    private int getCurrentState() {
        // Either link connected gives 2, and only both links at -1 give -1. For example, bleState
        // -1 with wifiState 1 yields 1 (connecting).
        if (bleState == 2 || wifiState == 2) {
            return 2;
        }
        if (bleState == -1 && wifiState == -1) {
            return -1;
        }
        return 1;
    }

    /**
     * 蓝牙关闭状态
     */
    private void btClose() {
        // After the disconnect, the same MAC and product are selected again in AidBleManager.
        AidBleManager.getInstance().disConnectDevice(mDeviceMac);
        AidBleManager.getInstance().switchDevice(mDeviceMac, mProductCode);
    }

    public boolean setModelTarget(int head, int waist, int leg) {
        LogUtil.d(TAG, "setModelTarget1 ");
        // Returns false and asks the view to show the tip, carrying the requested angles, while
        // someone is on the bed and showTip has not been called. Otherwise all three angles become
        // percent targets, but only the selected section's target is sent to the view. With no
        // selection, true is still returned.
        if (showOnBedTip()) {
            handleToUi(() -> getUi().showOnBedTip(head, waist, leg));
            return false;
        }
        LogUtil.d(TAG, "setModelTarget2");
        mHeadTarget = EleBedCtrlPositionEnum.getControlPercent("HeadAngle", head);
        mWristTarget = EleBedCtrlPositionEnum.getControlPercent("WaistAngle", waist);
        mFootTarket = EleBedCtrlPositionEnum.getControlPercent("LegAngle", leg);
        float target = mFootTarket;
        switch (mCurrentSelectPosition) {
            case 1:
                target = mHeadTarget;
                break;
            case 2:
                target = mWristTarget;
                break;
            case 3:
                target = mFootTarket;
                break;
            default:
                return true;
        }
        LogUtil.d(TAG, "showOnBedTip");
        float angelTarget = target;
        handleToUi(() -> getUi().setAngelTarget(angelTarget));
        return true;
    }

    public void updateOnBed(boolean isOnBed) {
        isPeopleOnbed = isOnBed;
        handleToUi(() -> getUi().updateBedPeopleState(isOnBed));
    }

    /**
     * When Bluetooth is turned on, refreshState runs after 1 s. When it is turned off, btClose
     * runs.
     */
    private final AidBleManager.IBtStateChangeListener mIBtStateChangeListener = open -> {
        if (open) {
            handleToUi(this::refreshState, 1000);
        } else {
            btClose();
        }
    };

    /**
     * The reported angles become the targets first, and then updateControlPosition stores them as
     * current values, so current and target end equal for all three sections.
     */
    public void updateCurrentAngel(BedAngelBean angelBean) {
        LogUtil.d(TAG, "updateCurrentAngel:" + JSON.toJSONString(angelBean));
        mHeadTarget = EleBedCtrlPositionEnum.getControlPercentByType(1, angelBean.getHead());
        mWristTarget = EleBedCtrlPositionEnum.getControlPercentByType(2, angelBean.getWrist());
        mFootTarket = EleBedCtrlPositionEnum.getControlPercentByType(3, angelBean.getLeg());
        updateControlPosition(1, mHeadTarget);
        updateControlPosition(2, mWristTarget);
        updateControlPosition(3, mFootTarket);
    }

    /**
     * 判断是否需要展示是否在床提示
     */
    public boolean showOnBedTip() {
        // Once showTip has been called this returns false from then on, because no code here sets
        // the flag back.
        LogUtil.d(TAG, "showOnBedTip:" + isShowOnBedTip + " isPeopleOnbed:" + isPeopleOnbed);
        if (isShowOnBedTip) {
            return false;
        }
        return isPeopleOnbed;
    }

    public void showTip() {
        isShowOnBedTip = true;
    }

    public void reachTarget() {
    }

    /**
     * Sent to the model without the on-bed check that setModelTarget applies.
     */
    public void setModelPosition(int angel, int waist, int leg) {
        getModel().setModelPosition(angel, waist, leg);
    }

    private final IAidBleConnectListener mIAidBleConnectListener = new IAidBleConnectListener() {
        @Override
        public void onStateChange(String devcieMac, int state) {
            // Events for any other MAC are dropped. On success the session is bound after 500 ms
            // and bleState is not changed here.
            if (!TextUtils.equals(mDeviceMac, devcieMac)) {
                //不属于当前设备不处理
                return;
            }
            if (state == 2) {
                LogUtil.d(TAG, "CONNECT_SUCCESS");
                handleToUi(() -> getModel().bindSession(), 500);
            } else {
                // Any state other than 2, including 1, reports -1 to the model unless Wi-Fi is
                // connected. Only -1 also disconnects and releases the session.
                bleState = state;
                LogUtil.d(TAG, "bleState: " + bleState);
                if (state == -1) {
                    //断开连接时释放会话
                    AidBleManager.getInstance().disConnectDevice(mDeviceMac);
                    getModel().releaseSession();
                }
                if (wifiState == 2) {
                    getModel().updateConnectState(2);
                } else {
                    getModel().updateConnectState(-1);
                }
                handleToUi(() -> getUi().updateConnectSate(getCurrentState(), bleState, 1));
            }
        }

    };

    /**
     * 后台20秒后断开蓝牙的逻辑
     */
    private final ContextUtil.IAppStateListener mIAppStateListener = new ContextUtil.IAppStateListener() {
        @Override
        public void onAppPause() {
            // Schedules a disconnect 20 s after the app pauses, and it takes effect only if the
            // device is still connected at that time. onAppResume clears the handler, cancelling
            // it when the app returns within that window.
            removeMsgAndHandleNew(() -> {
                if (AidBleManager.getInstance().isCurrentDeviceConnected()) {
                    LogUtil.d(TAG, "onAppPause");
                    AidBleManager.getInstance().disConnectDevice(mDeviceMac);
                }
            }, 20000);
        }

        @Override
        public void onAppResume() {
            LogUtil.d(TAG, "onAppResume");
            removeHandler();
        }
    };

    public void updateBedState(int positon, float percent) {
        LogUtil.d(TAG, "updateBedState:" + positon + " percent：" + percent);
        // A position of -1 is ignored. Sections 1–3 set both current and target to the same
        // percent. When any section is selected, the view's target and position are set to this
        // percent, even if it belongs to another section.
        if (positon == -1) {
            return;
        }
        switch (positon) {
            case 1:
                mCurrentHeadAngel = percent;
                mHeadTarget = percent;
                break;
            case 2:
                mCurrentWristAngel = percent;
                mWristTarget = percent;
                break;
            case 3:
                mCurrentFootAngel = percent;
                mFootTarket = percent;
                break;
        }
        handleToUi(() -> getUi().updateControlState(false, positon, percent));
        if (mCurrentSelectPosition != -1) {
            handleToUi(() -> getUi().updateTargetAndPosition(percent, percent));
        }
    }

    public int getLayoutId() {
        // Uses the device plugin's layout name resolved to a resource ID, or the default
        // spring-bed layout when no plugin exists for mProductCode.
        BaseDevicePulginBean pulginBean = CommonHelper.getInstance().getDevicePulgin(mProductCode);
        LogUtil.d(TAG, "devicePulginBean:" + JSON.toJSONString(pulginBean));
        if (null != pulginBean) {
            return ActivityUtils.getLayoutId(ContextUtil.getContext(), pulginBean.getLayoutId());
        }
        return R.layout.activity_control_springbed;
    }

    public int getModeViewType() {
        // Returns 0 when no plugin is configured for mProductCode.
        BaseDevicePulginBean pulginBean = CommonHelper.getInstance().getDevicePulgin(mProductCode);
        if (null != pulginBean) {
            return pulginBean.getModeview_type();
        }
        return 0;
    }

    private final NetworkHelper.INetworkChangeListener mINetworkChangeListener = new NetworkHelper.INetworkChangeListener() {
        @Override
        public void onNetworkStateChange(int i) {
            // Any network change code other than 100 triggers a new Wi-Fi state query.
            if (100 != i) {
                getModel().connectWifiState();
            }
        }
    };

    public void onRefreshDeviceInfos(AidDeviceBean aidDeviceBean) {
        handleToUi(() -> getUi().updateDeviceName(aidDeviceBean.getNickName()));
    }

    public void updateChildLock(boolean isChildLock) {
        handleToUi(() -> getUi().updateChildLock(isChildLock));
    }

    public void refreshControlPosition() {
        // Redraws all three sections from their current values, each marked as not selected.
        handleToUi(() -> {
            getUi().updateControlState(false, 1, mCurrentHeadAngel);
            getUi().updateControlState(false, 2, mCurrentWristAngel);
            getUi().updateControlState(false, 3, mCurrentFootAngel);
        });

    }
}
