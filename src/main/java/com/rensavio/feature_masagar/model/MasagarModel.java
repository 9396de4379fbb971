/*
 * Declares the massage feature's model contract: start, stop and refresh commands go to the device
 * side, and Callback carries device state, selection refreshes or a failure back to the screen.
 */
package com.rensavio.feature_masagar.model;

import com.rensavio.lib_commonui.bean.blebean.MasagerBean;
import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;

public interface MasagarModel extends Model {

    void startMasager(MasagerBean masagerBean);

    void stopMasager();

    void refreshMasagerState();

    public interface Callback extends ABaseUi {
        void updateMasagerState(boolean isStart, int time, int type, int vol);

        void refreshState(int type, int vol, int time);

        void setStateFail();
    }

    void release();

    String getSaveKey();
}
