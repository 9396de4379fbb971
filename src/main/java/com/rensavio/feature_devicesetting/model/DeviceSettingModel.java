/*
 * Declares a model with no operations of its own, plus view callbacks for an image URL with a
 * cache URL, head and tail tips, main and sub text, and grouped settings cards.
 */
package com.rensavio.feature_devicesetting.model;

import com.rensavio.feature_devicesetting.bean.CardGroupBean;
import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;

import java.util.List;

public interface DeviceSettingModel extends Model {
    interface Callback extends ABaseUi{
        void updateImage(String url,String cacheUrl);
        void updateTip(String headTip,String tailTip);
        void updateMainText(String title, String nick);
        void updateSubText(String model, String macAdd);
        void updateSettingsView(List<CardGroupBean> cardGroups);

    }
}
