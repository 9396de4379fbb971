/*
 * Handles editing an existing preset. init loads the preset by the id in the Intent and tells the
 * UI whether the product has a waist position. It then posts, with a delay, the name, the icon and
 * the three angles as slider percents. Edits change the loaded AidDeviceModel in memory only.
 * testCurrentAngel passes it to the model, and startSave sends every field, writing to the local
 * store only when the request succeeds. Live bed angle reports update only the UI's current-angle
 * display, not the preset being edited.
 */
package com.rensavio.feature_controlbedmodel.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.rensavio.feature_controlbedmodel.model.DeviceModelModifyModel;
import com.rensavio.feature_controlbedmodel.model.DeviceModelModifyResponcity;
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
import com.rensavio.lib_storage.dao.AidDeviceModel;
import com.rensavio.lib_util.Constants;
import com.rensavio.lib_util.LogUtil;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

@CheckState(checkCtrlState = true)
public class DeviceModelModifyPresenter extends AidBasePresenter<DeviceModelModifyModel.Callback, DeviceModelModifyModel> implements IPresenter {

    private static final String TAG = DeviceModelModifyPresenter.class.getSimpleName();

    /**
     * This is null when the id extra is missing or not found. The name, angle and save methods use
     * it without a null check.
     */
    private AidDeviceModel mAidDeviceModel;
    @Override
    public DeviceModelModifyModel createModel() {
        return new DeviceModelModifyResponcity(DeviceModelModifyPresenter.this);
    }

    public void init(Intent intent){
        // The default of -1 makes a missing id take the early return, which leaves mAidDeviceModel
        // null.
        long id = intent.getLongExtra("model_id",-1L);
        if (id < 0){
            return;
        }

        mAidDeviceModel = DeviceModelHelper.findModelById(id);
        LogUtil.d(TAG,"mAidDeviceModel:" + JSON.toJSON(mAidDeviceModel));

        AidDeviceBean deviceBean = mAidDeviceModel == null ? null : DeviceInfoHelper.findDeviceByDevId(mAidDeviceModel.getDid());

        if (deviceBean != null){
            // A product code that has no entry in CHECK_HAS_WRIST is treated as having a waist
            // position.
            Boolean isHasWrist = Constants.CHECK_HAS_WRIST.get(deviceBean.getProductCode());
            handleToUi(()->getUi().updateProductId(isHasWrist == null || isHasWrist));
        }

        if (mAidDeviceModel != null) {
            handleToUi(()->getUi().showVertical());
            // Positions: 1 head, 2 waist, 3 leg
            handleToUi(()->{
                getUi().updateUI(mAidDeviceModel.getPatternName(), mAidDeviceModel.getIconUrl());
                getUi().updateAngel(EleBedCtrlPositionEnum.getControlPercentByType(1,mAidDeviceModel.getHeadAngle()),
                        EleBedCtrlPositionEnum.getControlPercentByType(2,mAidDeviceModel.getWaistAngle()),
                        EleBedCtrlPositionEnum.getControlPercentByType(3,mAidDeviceModel.getLegAngle()));
            },200);

        }
    }

    public void selectUrl(String url){
        // The call is ignored when no preset is loaded. The icon key is taken from the same URL,
        // so startSave sends a key that matches the icon shown.
        if (mAidDeviceModel != null){
            mAidDeviceModel.setIconUrl(url);
            mAidDeviceModel.setIconKey(ConfigHelper.getInstance().getIconKey(url));
            getUi().updateIcon(url);
        }
    }

    public void resetDeviceName(String deviceName){
        // An empty name triggers noName, a name longer than 6 characters triggers tooLongName, and
        // only otherwise is the name stored and correntName called.
        if (TextUtils.isEmpty(deviceName)){
            getUi().noName();
            return;
        }
        if (!TextUtils.isEmpty(deviceName) && deviceName.length() > 6){
            getUi().tooLongName();
            return;
        }
        mAidDeviceModel.setPatternName(deviceName);
        getUi().correntName();
    }

    public void setHeadAngel(float percent){
        // The percent is turned into a control value for type 1 and stored in memory; nothing is
        // sent until startSave.
        mAidDeviceModel.setHeadAngle(EleBedCtrlPositionEnum.getControlValue(1,percent));
    }

    public void setWristAngel(float percent){
        mAidDeviceModel.setWaistAngle(EleBedCtrlPositionEnum.getControlValue(2,percent));
    }

    public void setFootAngel(float percent){
        mAidDeviceModel.setLegAngle(EleBedCtrlPositionEnum.getControlValue(3,percent));
    }

    public void testCurrentAngel(){
        LogUtil.d(TAG,"testCurrentAngel:" + JSON.toJSONString(mAidDeviceModel));
        getModel().testModel(mAidDeviceModel);
    }

    public void startSave(){
        Map<String, Object> params = new HashMap<>();
        // The server's patternId is taken from getId(); sortNum is sent back unchanged, so the
        // list order is kept.
        params.put("patternId",mAidDeviceModel.getId());
        params.put("did",mAidDeviceModel.getDid());
        params.put("patternName",mAidDeviceModel.getPatternName());
        params.put("headAngle",mAidDeviceModel.getHeadAngle());
        params.put("waistAngle",mAidDeviceModel.getWaistAngle());
        params.put("legAngle",mAidDeviceModel.getLegAngle());
        params.put("sortNum",mAidDeviceModel.getSortNum());
        params.put("iconKey",mAidDeviceModel.getIconKey());
        HttpHelper.doHttp(HttpProtocolEnum.DEVICE_MODIFY_MODEL, params, new HttpHelper.IHttpResult<Object>() {
            @Override
            public void onSuccess(Object response) {
                // The edited object is written to the local store only after the server accepts
                // it.
                DeviceModelHelper.update(mAidDeviceModel);
                handleToUi(()->getUi().modifyModelSuccess());
            }

            @Override
            public void onFail(String code, String msg) {
                handleToUi(()->getUi().modifyModelFail());
            }
        });
    }

    public void updateControlPosition(int position,float percent){
        // Passed straight to the UI; the preset being edited does not change.
        handleToUi(()->getUi().updateCurrentAngel(position,percent));
    }

    public void updateBedAngel(BedAngelBean bedAngelBean){
        LogUtil.d(TAG,"updateBedAngel:" + JSON.toJSONString(bedAngelBean));
        handleToUi(()->{
            // Each reported angle goes through Integer.valueOf before it is turned into a percent
            // for its position type.
            getUi().updateCurrentAngel(EleBedCtrlPositionEnum.getControlPercentByType(1,
                    Integer.valueOf(bedAngelBean.getHead())),EleBedCtrlPositionEnum.getControlPercentByType(2,
                    Integer.valueOf(bedAngelBean.getWrist())),EleBedCtrlPositionEnum.getControlPercentByType(3,
                    Integer.valueOf(bedAngelBean.getLeg())));
        });
    }

    public void release(){
        getModel().release();
    }
}
