/*
 * Declares a model with no operations of its own, plus view callbacks for clickability and a
 * refresh.
 */
package com.rensavio.feature_devicesetting.model;

import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;

public interface FeedbackContractModel extends Model {
    interface Callback extends ABaseUi {
        void upDateClickable(boolean can);
        void updateUI();

    }
}
