/*
 * Handles creating a new bed preset. init must run first: it reads the starting head, waist and
 * leg values from the launching Intent and stores that Intent for nextStep. The user then picks
 * one position and moves it, and live bed angle reports also change the three stored values. The
 * name and icon URL are checked together to enable the create action. createDeviceModel posts the
 * three values, the name, the icon key and a sort number one past the stored maximum, and nextStep
 * passes the same Intent with the current values on to the config screen.
 */
package com.rensavio.feature_controlbedmodel.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.rensavio.feature_controlbedmodel.model.BedModelAddModel;
import com.rensavio.feature_controlbedmodel.model.BedModelAddResponcity;
import com.rensavio.feature_controlbedmodel.view.ModelAddConfigActivity;
import com.rensavio.lib_ble.AidBleManager;
import com.rensavio.lib_commonui.base.AidBasePresenter;
import com.rensavio.lib_commonui.bean.annotation.CheckState;
import com.rensavio.lib_commonui.bean.blebean.BedAngelBean;
import com.rensavio.lib_commonui.bean.enums.EleBedCtrlPositionEnum;
import com.rensavio.lib_commonui.helper.ConfigHelper;
import com.rensavio.lib_mvp.presenter.IPresenter;
import com.rensavio.lib_network.api.HttpHelper;
import com.rensavio.lib_network.api.HttpProtocolEnum;
import com.rensavio.lib_storage.api.DeviceInfoHelper;
import com.rensavio.lib_storage.api.DeviceModelHelper;
import com.rensavio.lib_storage.dao.AidDeviceBean;
import com.rensavio.lib_util.LogUtil;

import java.util.HashMap;
import java.util.Map;

@CheckState(checkCtrlState = true)
public class BedModelAddPresenter extends AidBasePresenter<BedModelAddModel.Callback,BedModelAddModel> implements IPresenter {

    private static final String TAG = BedModelAddPresenter.class.getSimpleName();
    /**
     * Set by init and reused by nextStep, so any extras beyond the three values are carried on to
     * the next screen.
     */
    private Intent mIntent;
    /**
     * Stored control values for head, waist and leg. They start from the Intent extras and change
     * when the slider moves or the bed reports angles; wristValue is sent to the server as
     * waistAngle.
     */
    private int headValue;
    private int wristValue;
    private int feetValue;

    /**
     * The create action is enabled only when both of these are non-empty; mModelName only ever
     * holds a name of at most 6 characters.
     */
    private String mUrl;
    private String mModelName;

    // Positions: 1 head, 2 waist, 3 leg; -1 means none selected
    private int mCurrentPosition = -1;

    @Override
    public BedModelAddModel createModel() {
        return new BedModelAddResponcity(BedModelAddPresenter.this);
    }

    public void init(Intent intent){
        mIntent = intent;
        // A missing extra defaults to 0 for each of the three positions.
        headValue = mIntent.getIntExtra("MODEL_HEAD_VALUE",0);
        wristValue = mIntent.getIntExtra("MODEL_WRIST_VALUE",0);
        feetValue = mIntent.getIntExtra("MODEL_FEET_VALUE",0);

        String mac = AidBleManager.getInstance().getCurrentMac();
        AidDeviceBean deviceBean = DeviceInfoHelper.findDeviceByMac(mac);
        // The product code goes to the UI only when the current BLE MAC matches a locally stored
        // device.
        if(deviceBean != null) {
            handleToUi(()->getUi().updateProduct(deviceBean.getProductCode()));
        }
        LogUtil.d(TAG,"headValue:" + headValue + " wristValue:" + wristValue + " feetValue:" + feetValue);
    }

    public void nextStep(){
        mIntent.putExtra("MODEL_HEAD_VALUE",headValue);
        mIntent.putExtra("MODEL_WRIST_VALUE",wristValue);
        mIntent.putExtra("MODEL_FEET_VALUE",feetValue);
        mIntent.setClass(getUi().getContext(),ModelAddConfigActivity.class);
        getUi().getContext().startActivity(mIntent);
    }


    public void refreshIcon(){
    }

    public void updateUrl(String url){
        mUrl = url;
        // Both fields are checked again on every call, so updateUrl and checkCreatable can be
        // called in either order.
        getUi().updateCreateState(!TextUtils.isEmpty(mModelName) && !TextUtils.isEmpty(mUrl));
    }

    public void checkCreatable(String modelName){
        // A name longer than 6 characters is rejected before it is stored: the last accepted name
        // and the create state stay as they were. For example, "Reading" (7 characters) triggers
        // tooLongName. An empty or null name is stored and disables create.
        if (!TextUtils.isEmpty(modelName) && modelName.length() > 6){
            getUi().tooLongName();
            return;
        }
        mModelName = modelName;
        getUi().updateCreateState(!TextUtils.isEmpty(mModelName) && !TextUtils.isEmpty(mUrl));
    }

    public void createDeviceModel(){
        // The new preset goes after the existing ones. For example, a stored maximum index of 4
        // gives a sortNum of 5.
        int maxIndex = DeviceModelHelper.getMaxIndex();
        String currentMac = AidBleManager.getInstance().getCurrentMac();
        AidDeviceBean deviceBean = DeviceInfoHelper.findDeviceByMac(currentMac);
        // Without a local device record the method fails before showLoading, so there is no
        // loading state to dismiss.
        if (deviceBean == null){
            handleToUi(()->getUi().addModelFail());
            return;
        }
        handleToUi(()->getUi().showLoading());
        Map<String,Object> params = new HashMap<>();
        params.put("did",deviceBean.getDid());
        params.put("patternName",mModelName);
        params.put("headAngle",headValue);
        params.put("waistAngle",wristValue);
        params.put("legAngle",feetValue);
        params.put("sortNum",maxIndex + 1);
        params.put("typeLevel",1);
        // The URL chosen in updateUrl is turned into the server-side icon key through
        // ConfigHelper.
        params.put("iconKey", ConfigHelper.getInstance().getIconKey(mUrl));
        HttpHelper.doHttp(HttpProtocolEnum.DEVICE_ADD_MODEL, params, new HttpHelper.IHttpResult<Object>() {
            @Override
            public void onSuccess(Object response) {
                // Success and failure only notify the UI; this method writes nothing to the local
                // preset store.
                BedModelAddPresenter.this.handleToUi(()->getUi().addModelSuccess());
            }

            @Override
            public void onFail(String code, String msg) {
                BedModelAddPresenter.this.handleToUi(()->getUi().addModelFail());
            }
        });
    }

    /**
     * The selection is stored before the UI post. The posted block reads mCurrentPosition when it
     * runs, turns that position's stored value into a percent and sends it with the position's
     * maximum. Positions other than 1 to 3 return with no UI update.
     */
    public void setCurrentPosition(int position){
        mCurrentPosition = position;
        handleToUi(()->{
            float currentPercent = 0f;
            switch (mCurrentPosition){
                case 1:
                    currentPercent = EleBedCtrlPositionEnum.BED_POSITIOIN_HEAD.getPercent(headValue);
                    break;
                case 2:
                    currentPercent = EleBedCtrlPositionEnum.BED_POSITION_WRIST.getPercent(wristValue);
                    break;
                case 3:
                    currentPercent = EleBedCtrlPositionEnum.BED_POSITION_FOOT.getPercent(feetValue);
                    break;
                default:
                    return;
            }
            LogUtil.d(TAG,"updateCurrentValue:" + currentPercent + " mCurrentPosition:" + mCurrentPosition);
            getUi().updateCurrentValue(currentPercent,EleBedCtrlPositionEnum.getPositionMaxValue(mCurrentPosition));
        });
    }

    /**
     * Turns the slider percent into a control value for the selected position and passes the raw
     * percent to the model. If no position is selected (-1), neither the value nor the model
     * changes.
     */
    public void setAngel(float controlPercent){
        switch (mCurrentPosition){
            case 1:
                headValue = EleBedCtrlPositionEnum.getControlValue(mCurrentPosition,controlPercent);
                break;
            case 2:
                wristValue = EleBedCtrlPositionEnum.getControlValue(mCurrentPosition,controlPercent);
                break;
            case 3:
                feetValue = EleBedCtrlPositionEnum.getControlValue(mCurrentPosition,controlPercent);
                break;
            default:
                return;
        }
        getModel().setAngel(mCurrentPosition,controlPercent);
    }

    public void release(){
        getModel().release();
    }

    /**
     * Stores the value for any position 1 to 3, but moves the UI slider only when that position is
     * the selected one. Reports for the other positions update the stored values silently.
     */
    public void updateControlPosition(int position,float percent){
        switch (position){
            case 1:
                headValue = EleBedCtrlPositionEnum.getControlValue(position,percent);
                break;
            case 2:
                wristValue = EleBedCtrlPositionEnum.getControlValue(position,percent);
                break;
            case 3:
                feetValue = EleBedCtrlPositionEnum.getControlValue(position,percent);
                break;
            default:
                return;
        }
        if (mCurrentPosition == position){
            handleToUi(()->getUi().setPositonAngel(percent));
        }
    }

    public void updateBedAngel(BedAngelBean bedAngelBean){
        // Each raw angle is first turned into a percent using its angle key, and
        // updateControlPosition then turns that percent back into a stored control value.
        updateControlPosition(1, EleBedCtrlPositionEnum.getControlPercent("HeadAngle",bedAngelBean.getHead()));
        updateControlPosition(2,EleBedCtrlPositionEnum.getControlPercent("WaistAngle",bedAngelBean.getWrist()));
        updateControlPosition(3,EleBedCtrlPositionEnum.getControlPercent("LegAngle",bedAngelBean.getLeg()));
    }

    public void refreshState(){
        getModel().refreshState();
    }
}
