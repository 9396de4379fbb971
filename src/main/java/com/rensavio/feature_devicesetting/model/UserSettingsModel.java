/*
 * Declares the login check and data refresh a user-settings model offers, plus view callbacks for
 * a logged-out state, the user's name, image and device count, settings cards and a message-icon
 * flag.
 */
package com.rensavio.feature_devicesetting.model;

import com.rensavio.feature_devicesetting.bean.CardGroupBean;
import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;

import java.util.List;

public interface UserSettingsModel extends Model {
    interface Callback extends ABaseUi {
        void updateNoLogin();
        void getUserData(String s, String img, int deviceNums);
        void updateSettingsView(List<CardGroupBean> settingsData);

        void upDateMessageIcon(boolean show);
    }
    boolean checkIsLogin();
    void refreshData();
}
