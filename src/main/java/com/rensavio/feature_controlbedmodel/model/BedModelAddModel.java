/*
 * Contract for the add-mode data side: setAngel writes one control position, refreshState reloads
 * bed state, release detaches. Callback lists what the screen is told back.
 */
package com.rensavio.feature_controlbedmodel.model;

import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;

public interface BedModelAddModel extends Model {
    interface Callback extends ABaseUi {
        void updateCurrentValue(float angel, int position);

        void setPositonAngel(float angel);

        void updateCreateState(boolean isUpdate);

        void addModelSuccess();

        void addModelFail();

        void showLoading();

        void tooLongName();

        void updateProduct(String product);
    }

    void setAngel(int position, float angel);

    void refreshState();

    void release();

}
