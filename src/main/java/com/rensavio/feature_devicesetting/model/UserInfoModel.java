/*
 * Declares a model with no operations of its own, plus view callbacks for a head image URL with a
 * cache URL, nick and tip text, grouped settings cards, head-update success and network errors.
 */
package com.rensavio.feature_devicesetting.model;

import com.rensavio.feature_devicesetting.bean.CardGroupBean;
import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;

import java.util.List;

public interface UserInfoModel extends Model {
    interface Callback extends ABaseUi{
        void updateViewImg(String headUrl,String cacheUrl);
        void updateViewTip(String nick,String nowTip);
        void updateSettingsView(List<CardGroupBean> mySetBean);
        void updateHeadSuccess();
        void networkError();
    }
}
