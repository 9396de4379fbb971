/*
 * Drives a pump mode settings screen. init stores the mode type, shows its default in the UI and
 * registers the model for notifications; refreshData then requests pressures, sets the mode and,
 * for type 3 only, requests firmness and sense. Incoming air, surface, bed, firmness and sense
 * updates become UI calls posted through handleToUi. User actions send the stored type with new
 * targets, or send rescaled firmness and sense values, back to the model. mCurrentType is the
 * shared state: init and updateModeType set it, and target updates and setModel read it.
 */
package com.rensavio.feature_controlbedmodel.presenter;

import android.text.TextUtils;

import com.rensavio.feature_controlbedmodel.model.PumpModeSettingModel;
import com.rensavio.feature_controlbedmodel.model.PumpModeSettingResponcity;
import com.rensavio.lib_mvp.impl.ABaseModelPresenter;
import com.rensavio.lib_mvp.presenter.IPresenter;
import com.rensavio.lib_storage.bean.PumpAirBean;
import com.rensavio.lib_storage.bean.SurfacePressBean;
import com.rensavio.lib_util.Constants;
import com.rensavio.lib_util.LogUtil;
import com.alibaba.fastjson.JSON;

public class PumpModeSettingPresenter extends ABaseModelPresenter<PumpModeSettingModel.Callback,PumpModeSettingModel> implements IPresenter {

    private static final String TAG = PumpModeSettingPresenter.class.getSimpleName();

    /**
     * Mode type from init or updateModeType; every updateTarget and setModel call uses it, and
     * only type 3 adds the firmness and sense refreshes.
     */
    private int mCurrentType;

    @Override
    public PumpModeSettingModel createModel() {
        // The model is built with this presenter as its argument.
        return new PumpModeSettingResponcity(this);
    }

    public void init(int type){
        mCurrentType = type;
        getUi().initDefaultMode(type);
        // Registration happens after the UI has shown the default for the type.
        getModel().registNotify();
    }

    public void refreshData(){
        getModel().refreshPressure();
        getModel().setModel(mCurrentType);
        if (mCurrentType == 3){
            getModel().refreshFireness();
            getModel().refreshSense();
        }
    }


    public void updateAirState(PumpAirBean bean) {
        LogUtil.d(TAG,"updateAirState:"+ JSON.toJSONString(bean));
        handleToUi(()->{
            // Posted before the flows are checked, so pressures reach the UI even when flows are
            // missing or empty.
            getUi().updatePressState(bean.getTargets(),bean.getPressures());
        });

        String[] flows  = bean.getFlows();
        if (flows == null || flows.length == 0){
            return;
        }
        // Always four slots: extra flow entries are ignored, and slots with no entry stay false.
        boolean[] states = new boolean[4];

        boolean isNeedSetNoFlow = false;
        //说明有值
        for (int i = 0 ; i < 4 ; i ++){
            boolean state = false;
            if (i < flows.length){
                // "none" and OFF_FLOWING mean not flowing; any other value, null included, counts
                // as flowing. For example, flows {"none","x"} gives {false,true,false,false} and
                // canPause true.
                if (TextUtils.equals("none",flows[i])
                        || TextUtils.equals(Constants.RestModel.OFF_FLOWING,flows[i])){
                    state = false;
                } else {
                    state = true;
                }
                states[i] = state;
                if (state){
                    isNeedSetNoFlow = true;
                }
            }
        }

        final boolean canPause = isNeedSetNoFlow;
        handleToUi(()->{
            getUi().isCanPauseFlowing(canPause);
        });

        final boolean[] fStates = states;
        handleToUi(()->{
            getUi().updateFlowingState(fStates);
        });

        // Reads the pressures, not the targets, for the half check.
        int[] targets = bean.getPressures();
        if (targets == null || targets.length == 0){
            return;
        }

        boolean isHalf = true;
        for (int i = 0 ; i < targets.length; i ++){
            // Math.round(24.5f) is 25, so the array counts as half only when every pressure equals
            // 25.
            if (targets[i] != (int)(Math.round(49.0f*0.5f))){
                isHalf = false;
                break;
            }
        }
        boolean setHalf = isHalf;
        handleToUi(()->{
            // The negation is passed, so the UI receives true when the pressures are not all at
            // half.
            getUi().updateIsHalf(!setHalf);
        });
    }

    public void updatePressTarget(int[] target){
        getModel().updateTarget(mCurrentType,target);
    }

    public void setHalf(){
        // 25 in all four zones matches the value the half check in updateAirState tests for.
        getModel().updateTarget(mCurrentType,new int[]{25,25,25,25});
    }


    public void updateFirmness(int firmness) {
        handleToUi(()->{
            getUi().updateFirmness(firmness);
        });
    }

    public void updateSense(int sense) {
        handleToUi(()->{
            // Sense is halved for display and doubled again in refreshSense; integer division
            // drops odd values, so 7 shows as 3.
            getUi().updateSense(sense/2);
        });
    }

    public void refreshFirmness(int firmness){
        // Scaled by 1.25 and truncated before sending, so 10 becomes 12; updateFirmness shows
        // values unscaled.
        getModel().refreshFirmness((int)(firmness * 1.25f));
    }

    public void refreshSense(int sense){
        getModel().updataSense(sense*2);
    }

    public void updateModeType(int type){
        mCurrentType = type;
        getModel().setModel(type);
    }

    public void pauseFlow(){
        getModel().pauseFlow();
    }

    public void release(){
        getModel().release();
    }

    public void showTip(){
        getUi().showIntroduceDialog(mCurrentType);
    }

    public void updateSurfaceState(SurfacePressBean bean){
        handleToUi(()->{
            getUi().updateSurface(bean.getColumns(),bean.getRow(),bean.getPressures());
        });
    }

    public void updateOnBed(boolean isOnbed){
        // Only leaving the bed reaches the UI; true does nothing.
        if (!isOnbed){
            handleToUi(()->{
                getUi().updateOffBed();
            });
        }
    }
}
