/*
 * Declares a model with no operations of its own, plus view callbacks for a refresh, enable
 * checks, submit results, finishing and data failure.
 */
package com.rensavio.feature_devicesetting.model;

import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;

public interface FeedbackModel extends Model {
    interface Callback extends ABaseUi{
        void updateUI();
        void checkUpdateEnable(boolean result);
        void sumbitResult(boolean result);
        void updateFinish();
        void updateDataFail();
    }
}
