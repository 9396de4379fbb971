/*
 * Declares a model with no operations of its own, plus view callbacks for a refresh, a new name,
 * an empty or too-long name, and success.
 */
package com.rensavio.feature_devicesetting.model;

import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;

public interface PumpNameModifyModel extends Model {
    interface Callback extends ABaseUi {
        void updateUI();
        void updateName(String name);
        void nullName();
        void tooLongName();
        void updateSuccess();
    }
}
