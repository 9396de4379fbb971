/*
 * Model contract for the health detail screen; its Callback view has only updateUI.
 */
package com.rensavio.feature_healthreport.model;

import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;

public interface HealthDetailModel extends Model {
    public interface Callback extends ABaseUi {
        public void updateUI();
    }
}
