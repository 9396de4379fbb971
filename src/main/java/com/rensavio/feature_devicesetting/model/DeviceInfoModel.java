/*
 * Declares a model with no operations of its own, plus the callbacks its view implements to
 * receive a title, grouped settings cards, and a head and tail tip.
 */
package com.rensavio.feature_devicesetting.model;

import com.rensavio.feature_devicesetting.bean.CardGroupBean;
import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;

import java.util.List;

public interface DeviceInfoModel extends Model {
    interface Callback extends ABaseUi {
        void updateTitle(String title);
        void updateSettingsView(List<CardGroupBean> cardGroups);
        void updateTip(String headTip,String tailTip);
    }
}
