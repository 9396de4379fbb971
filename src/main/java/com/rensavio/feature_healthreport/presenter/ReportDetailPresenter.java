/*
 * Presenter for the report detail screen: it builds a ReportDetailResponcity as its model, and
 * init only asks the attached view to refresh through updateUI.
 */
package com.rensavio.feature_healthreport.presenter;

import com.rensavio.feature_healthreport.model.ReportDetailModel;
import com.rensavio.feature_healthreport.model.ReportDetailResponcity;
import com.rensavio.lib_commonui.base.AidBasePresenter;
import com.rensavio.lib_commonui.bean.annotation.CheckState;
import com.rensavio.lib_mvp.presenter.IPresenter;

@CheckState
public class ReportDetailPresenter extends AidBasePresenter<ReportDetailModel.Callback, ReportDetailModel> implements IPresenter {

    @Override
    public ReportDetailModel createModel() {
        return new ReportDetailResponcity();
    }

    public void init() {
        getUi().updateUI();
    }
}
