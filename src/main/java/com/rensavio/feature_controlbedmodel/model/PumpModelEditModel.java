/*
 * Declares the contract for the pump model edit screen. The model registers for device pushes,
 * sends a manual target set and refreshes pressure. Callback lists what the view must handle, from
 * surface, press and flow state to on-bed changes and save success.
 */
package com.rensavio.feature_controlbedmodel.model;

import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;
import com.rensavio.lib_storage.dao.AidDeviceModel;

public interface PumpModelEditModel extends Model {

    interface Callback extends ABaseUi {

        void initView(AidDeviceModel deviceModel);

        void updateUI();

        void checkIsHalf(boolean isHalf);

        void targetChange(boolean isChange);

        void updateSurface(int type, int surfaceTarget, int[] surfaceStates);

        void updatePressState(int[] pressState);

        void updateFlowingState(boolean[] flowingState);

        void updateOffBed();

        void saveSuccess();

        void updateTarget(int[] target);
    }

    void registNotify();

    void sendModel(int[] targets);

    void refreshPressure();
}
