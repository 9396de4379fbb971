/*
 * Presenter for the health detail screen: it builds a HealthDetailResponcity as its model, and
 * init only asks the attached view to refresh through updateUI.
 */
package com.rensavio.feature_healthreport.presenter;

import com.rensavio.feature_healthreport.model.HealthDetailModel;
import com.rensavio.feature_healthreport.model.HealthDetailResponcity;
import com.rensavio.lib_commonui.base.AidBasePresenter;
import com.rensavio.lib_commonui.bean.annotation.CheckState;
import com.rensavio.lib_mvp.presenter.IPresenter;

@CheckState
public class HealthDetailPresenter extends AidBasePresenter<HealthDetailModel.Callback, HealthDetailModel> implements IPresenter {

    @Override
    public HealthDetailModel createModel() {
        return new HealthDetailResponcity();
    }

    public void init() {
        getUi().updateUI();
    }
}
