/*
 * A Model with no methods of its own; its nested ABaseUi Callback declares only updateUI.
 */
package com.rensavio.feature_healthreport.model;

import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;

public interface ReportDetailModel extends Model {
    interface Callback extends ABaseUi {
        void updateUI();
    }
}
