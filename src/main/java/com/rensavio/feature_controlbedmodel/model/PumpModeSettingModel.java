/*
 * Declares the data layer of a pump mode settings screen. Its calls register for device
 * notifications, send settings, request fresh readings, and release when done. Its Callback
 * receives readings such as sense, firmness, per-part pressure and flow states, surface patterns
 * and leaving-bed events, and passes them on to update the view.
 */
package com.rensavio.feature_controlbedmodel.model;

import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;

public interface PumpModeSettingModel extends Model {
    void registNotify();
    void updataSense(int sense);
    void updateTarget(int part,int[] value);
    void pauseFlow();
    void refreshSense();
    void setModel(int mode);
    void refreshFirmness(int mode);
    void refreshPressure();
    void refreshFireness();
    void release();

    interface Callback extends ABaseUi {
        void updateSense(int sense);

        void updateFirmness(int firmnes);

        void updatePressState(int[] ip, int[] press);

        void updateFlowingState(boolean[] state);

        void updateSurface(int hand, int leval, int[] pattern);

        void updateIsHalf(boolean isHalf);

        void initDefaultMode(int surface);

        void updateOffBed();

        void isCanPauseFlowing(boolean isEnalble);

        void updateUI();

        void showIntroduceDialog(int mode);
    }
}
