/*
 * Declares a model with no operations of its own, plus view callbacks for a titled switch state,
 * grouped settings cards, and success flags for account deletion and logging out.
 */
package com.rensavio.feature_devicesetting.model;

import com.rensavio.feature_devicesetting.bean.CardGroupBean;
import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;

import java.util.List;

public interface MySettingsModel extends Model {
    interface Callback extends ABaseUi{
        void updateSwitchState(String title, boolean isOpen);
        void updateSettingsView(List<CardGroupBean> settingsData);
        void deleteAccountResult(boolean success);
        void loginOut(boolean success);
    }
}
