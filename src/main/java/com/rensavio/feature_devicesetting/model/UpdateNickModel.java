/*
 * Declares a model with no operations of its own, plus view callbacks for enabling the update and
 * for its success or failure.
 */
package com.rensavio.feature_devicesetting.model;

import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;

public interface UpdateNickModel extends Model{
    interface Callback extends ABaseUi{
        void updateEnable(boolean enable);
        void updateNickSuccess();
        void updateNickFailed();
    }
}
