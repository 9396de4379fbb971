/*
 * Edits one stored pump model. init reads "model_id" from the intent, loads the record, copies its
 * head, chest, waist and leg angles into mTryTarget, shows the view and registers for
 * notifications. setTarget and halfModel replace the working target, testModel and halfModel send
 * it to the model, and saveModel writes it back into the record and updates storage. setTarget and
 * setTargetSuccess compare a target with the stored angles to flag unsaved changes. saveModel,
 * setTarget and setTargetSuccess read mDeviceModel, so they need init to have found the record.
 */
package com.rensavio.feature_controlbedmodel.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.rensavio.feature_controlbedmodel.model.PumpModelEditModel;
import com.rensavio.feature_controlbedmodel.model.PumpModelEditResponcity;
import com.rensavio.lib_mvp.impl.ABaseModelPresenter;
import com.rensavio.lib_mvp.presenter.IPresenter;
import com.rensavio.lib_storage.api.DeviceModelHelper;
import com.rensavio.lib_storage.bean.PumpAirBean;
import com.rensavio.lib_storage.bean.SurfacePressBean;
import com.rensavio.lib_storage.dao.AidDeviceModel;
import com.rensavio.lib_util.Constants;

public class PumpModelEditPresenter extends ABaseModelPresenter<PumpModelEditModel.Callback,PumpModelEditModel> implements IPresenter {

    private AidDeviceModel mDeviceModel;
    /**
     * Working angles in head, chest, waist, leg order; stored angles change only in saveModel.
     */
    private int[] mTryTarget = {0,0,0,0};

    @Override
    public PumpModelEditModel createModel() {
        return new PumpModelEditResponcity(this);
    }

    public void init(Intent intent){
        if (intent == null){
            return;
        }
        // A missing extra yields -1 as the id.
        long id = intent.getLongExtra("model_id",-1l);
        mDeviceModel = DeviceModelHelper.findModelById(id);
        // Without a record, neither initView nor registNotify runs.
        if (mDeviceModel == null){
            return;
        }
        mTryTarget[0] = mDeviceModel.getHeadAngle();
        mTryTarget[1] = mDeviceModel.getChestAngel();
        mTryTarget[2] = mDeviceModel.getWaistAngle();
        mTryTarget[3] = mDeviceModel.getLegAngle();
        getUi().initView(mDeviceModel);
        getModel().registNotify();
    }

    public void saveModel(){
        mDeviceModel.setHeadAngle(mTryTarget[0]);
        mDeviceModel.setChestAngel(mTryTarget[1]);
        mDeviceModel.setWaistAngle(mTryTarget[2]);
        mDeviceModel.setLegAngle(mTryTarget[3]);

        DeviceModelHelper.update(mDeviceModel);
        getUi().saveSuccess();
    }

    public void halfModel(){
        // Replaces the array instead of writing into the old one.
        mTryTarget = new int[]{25,25,25,25};
        getModel().sendModel(mTryTarget);
    }

    public void testModel(){
        getModel().sendModel(mTryTarget);
    }


    public void freshData(){
        getModel().refreshPressure();
    }

    public void updateOnBed(boolean isOnbed){
        if (!isOnbed){
            handleToUi(()->{
                getUi().updateOffBed();
            });
        }
    }

    public void updateSurfaceState(SurfacePressBean bean){
        handleToUi(()->{
            getUi().updateSurface(bean.getColumns(),bean.getRow(),bean.getPressures());
        });
    }

    public void updateAirState(PumpAirBean bean) {
        // Despite its name, this only forwards the targets to the pressure display.
        checkHalfTarget(bean.getTargets());
        String[] flows  = bean.getFlows();
        if (flows == null || flows.length == 0){
            return;
        }
        boolean[] states = new boolean[4];

        //说明有值
        for (int i = 0 ; i < 4 ; i ++){
            boolean state = false;
            if (i < flows.length){
                if (TextUtils.equals("none",flows[i])
                        || TextUtils.equals(Constants.RestModel.OFF_FLOWING,flows[i])){
                    state = false;
                } else {
                    state = true;
                }
                states[i] = state;
            }
        }

        final boolean[] fStates = states;
        handleToUi(()->{
            getUi().updateFlowingState(fStates);
        });

    }

    private void checkHalfTarget(int[] target){
        // Arrays with fewer than four entries are not shown.
        if (target == null || target.length < 4){
            return;
        }

        handleToUi(()->{
            getUi().updatePressState(target);
        });

    }


    public void setTarget(int[] target){
        // True when any of the four entries differs from the stored angles; target needs at least
        // four elements.
        getUi().targetChange((target[0] != mDeviceModel.getHeadAngle()
                ||target[1] != mDeviceModel.getChestAngel()
                ||target[2] != mDeviceModel.getWaistAngle()
                ||target[3] != mDeviceModel.getLegAngle()));
        getUi().checkIsHalf((target[0] == 25
                && target[1] == 25
                && target[2] == 25
                && target[3] == 25));

        // Keeps the caller's array itself, so later changes to it alter the working target.
        mTryTarget = target;
    }

    public void setTargetSuccess(int[] target){
        // Same checks as setTarget but posted through handleToUi, and mTryTarget is left
        // unchanged.
        handleToUi(()->{
            getUi().updateTarget(target);
            getUi().targetChange((target[0] != mDeviceModel.getHeadAngle()
                    ||target[1] != mDeviceModel.getChestAngel()
                    ||target[2] != mDeviceModel.getWaistAngle()
                    ||target[3] != mDeviceModel.getLegAngle()));
            getUi().checkIsHalf((target[0] == 25
                    && target[1] == 25
                    && target[2] == 25
                    && target[3] == 25));
        });
    }

}
