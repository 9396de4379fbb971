/*
 * Forwards pump model view actions to the model. init refreshes the UI, the two dialog methods
 * open the model dialog with type 3 for auto and 2 for sleep, and updateModel packs four angles
 * into one array.
 */
package com.rensavio.feature_controlbedmodel.presenter;

import android.content.Context;

import com.rensavio.feature_controlbedmodel.model.PumpModelViewModel;
import com.rensavio.feature_controlbedmodel.model.PumpModelViewResponcity;
import com.rensavio.lib_mvp.impl.ABaseModelPresenter;
import com.rensavio.lib_mvp.presenter.IPresenter;

public class PumpModelViewPresenter extends ABaseModelPresenter<PumpModelViewModel.Callback,PumpModelViewModel> implements IPresenter {

    @Override
    public PumpModelViewModel createModel() {
        return new PumpModelViewResponcity(this);
    }

    public void init(){
        getUi().updateUI();
    }

    public void showAutoModelDialog(Context context){
        getModel().showModelDlg(context, 3);
    }

    public void showSleepModelDialog(Context context){
        getModel().showModelDlg(context,2);
    }


    public void updateModel(int head,int chest,int waist,int leg){

        // Head, chest, waist, leg order, the same as the edit presenter's working target.
        int[] targets = {head, chest, waist, leg};
        getModel().updateModelTarget(targets);
    }

}
