/*
 * Declares the pump model view contract. The model can open a mode dialog for a context and push
 * new targets, and the view can only refresh.
 */
package com.rensavio.feature_controlbedmodel.model;

import android.content.Context;

import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;

public interface PumpModelViewModel extends Model {

    interface Callback extends ABaseUi{

        void updateUI();
    }

    void showModelDlg(Context context, int model);

    void updateModelTarget(int[] target);
}
