/*
 * Passes bed-angle notifications from the BLE command service to the model-editing presenter and
 * writes a chosen model's angles to the bed. The constructor has the router fill bleCommandServer
 * and then registers one listener. Head, waist and leg angles arrive either as string key/value
 * pairs or as typed objects. EleBedCtrlPositionEnum turns them into a control position and percent
 * for updateControlPosition, while a whole BedAngelBean goes to updateBedAngel. release
 * unregisters that same listener and should be called when the screen is done.
 */
package com.rensavio.feature_controlbedmodel.model;

import com.rensavio.feature_controlbedmodel.presenter.DeviceModelModifyPresenter;
import com.rensavio.lib_commonui.bean.blebean.BedAngelBean;
import com.rensavio.lib_commonui.bean.enums.EleBedCtrlPositionEnum;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_router.blecommand.BleCommandServer;
import com.rensavio.lib_router.blecommand.INotifyDataListener;
import com.rensavio.lib_router.blecommand.ISetCommandCallback;
import com.rensavio.lib_storage.dao.AidDeviceModel;
import com.rensavio.lib_util.LogUtil;
import com.alibaba.android.arouter.facade.annotation.Autowired;

public class DeviceModelModifyResponcity implements DeviceModelModifyModel {
    private static final String TAG = DeviceModelModifyResponcity.class.getSimpleName();
    private DeviceModelModifyPresenter mDeviceModelModifyPresenter;
    public DeviceModelModifyResponcity(DeviceModelModifyPresenter deviceModelModifyPresenter) {
        // Injection comes first because the null check below reads bleCommandServer; if the field
        // is still null, no listener is registered and no angle updates reach the presenter.
        RouterManager.getInstance().initRouter(this);
        this.mDeviceModelModifyPresenter = deviceModelModifyPresenter;
        if (bleCommandServer != null){
            bleCommandServer.notifyData(mINotifyDataListener);
        }
    }

    /**
     * Set by a field initializer, so it exists before the constructor body registers it, and the
     * same instance is later handed to unregisterNotify. Raw byte notifications are ignored.
     */
    private final INotifyDataListener mINotifyDataListener = new INotifyDataListener() {
        @Override
        public void onNotify(byte type, byte[] data) {

        }

        @Override
        public void onWifiNotify(String key, String value) {
            LogUtil.d(TAG,"onWifiNotify:" + key +" value:" + value);
            try {
            // Keys match case-sensitively; any other key, "BedAngle" included, does nothing here.
            switch (key){
                //升降
                case "HeadAngle":
                    // A non-numeric value throws NumberFormatException, which is caught below and
                    // skips the update. The cast to int truncates, so "12.7" becomes 12.
                    double headAngel = Double.valueOf(value);
                    // Head goes to fixed position 1; waist and leg below use 2 and 3. For example,
                    // "45" becomes int 45 before getControlPercent maps it.
                    float headPercent = EleBedCtrlPositionEnum.getControlPercent(key, (int) headAngel);
                    mDeviceModelModifyPresenter.updateControlPosition(1,headPercent);

                    break;
                case "WaistAngle":
                    double waistAngel = Double.valueOf(value);
                    float waistPercent = EleBedCtrlPositionEnum.getControlPercent(key, (int) waistAngel);
                    mDeviceModelModifyPresenter.updateControlPosition(2,waistPercent);
                    break;
                case "LegAngle":
                    double legAngel = Double.valueOf(value);
                    float legPercent = EleBedCtrlPositionEnum.getControlPercent(key, (int) legAngel);
                    mDeviceModelModifyPresenter.updateControlPosition(3,legPercent);
                    break;
                default:
                    break;
            }
            } catch (NumberFormatException e) {
                LogUtil.d(TAG,"NumberFormatException");
            }
        }

        @Override
        public void onNotify(Object o, String key) {
            LogUtil.d(TAG,"onNotify:" + key);
            // Keys without a case, and values of the wrong type for their key, are dropped with
            // only the log line above.
            switch (key){
                case "HeadAngle":
                    if (o instanceof Integer) {
                        // The position comes from the enum for the key rather than being fixed as
                        // in onWifiNotify.
                        int controlPosition = EleBedCtrlPositionEnum.getControlPosition(key);
                        float controlPercent = EleBedCtrlPositionEnum.getControlPercent(key, (Integer) o);
                        // A position of -1 or a negative percent ends this call before the
                        // presenter sees the value.
                        if (controlPosition==-1||controlPercent<0){
                            return;
                        }
                        mDeviceModelModifyPresenter.updateControlPosition(controlPosition,controlPercent);
                    }
                    break;
                case "WaistAngle":
                    if (o instanceof Integer) {
                        int controlPosition = EleBedCtrlPositionEnum.getControlPosition(key);
                        float controlPercent = EleBedCtrlPositionEnum.getControlPercent(key, (Integer) o);
                        if (controlPosition==-1||controlPercent<0){
                            return;
                        }
                        mDeviceModelModifyPresenter.updateControlPosition(controlPosition,controlPercent);
                    }
                    break;
                case "LegAngle":
                    if (o instanceof Integer) {
                        int controlPosition = EleBedCtrlPositionEnum.getControlPosition(key);
                        float controlPercent = EleBedCtrlPositionEnum.getControlPercent(key, (Integer) o);
                        if (controlPosition==-1||controlPercent<0){
                            return;
                        }
                        mDeviceModelModifyPresenter.updateControlPosition(controlPosition,controlPercent);
                    }
                    break;
                case "BedAngle":
                    // BedAngle carries all three angles in one BedAngelBean, so it goes to
                    // updateBedAngel instead of updateControlPosition.
                    if (o instanceof BedAngelBean){
                        BedAngelBean mbedAngelBean = (BedAngelBean) o;
                        mDeviceModelModifyPresenter.updateBedAngel(mbedAngelBean);
                    }
                    break;
            }
        }
    };
    /**
     * Declared after the listener, but Java runs field initializers before the constructor body,
     * so the constructor's null check still sees the injected value.
     */
    @Autowired
    BleCommandServer bleCommandServer;
    
    @Override
    public void testModel(AidDeviceModel aidDeviceModel) {
        // The angles go into BedAngelBean in head, waist, leg order. The write result is only
        // logged, so the presenter hears nothing of success or failure from here.
        BedAngelBean bedAngelBean = new BedAngelBean(aidDeviceModel.getHeadAngle(), aidDeviceModel.getWaistAngle(), aidDeviceModel.getLegAngle());
        bleCommandServer.writeConfigControl("BedAngle", bedAngelBean, new ISetCommandCallback() {
            @Override
            public void onSuccess() {
                LogUtil.d(TAG,"setModel:onSuccess");
            }

            @Override
            public void onFail() {
                LogUtil.d(TAG,"setModel:onFail");
            }
        });
    }

    @Override
    public void release (){
        // This mirrors the constructor's check: if injection left the field null, nothing was
        // registered and nothing needs removing.
        if (bleCommandServer != null){
            bleCommandServer.unregisterNotify(mINotifyDataListener);
        }
    }
}
