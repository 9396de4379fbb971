/*
 * Presenter that relays between a report-list model and its UI. It builds its own model and hands
 * it this presenter, forwards refresh requests to that model, and passes results back to the UI.
 * Data, name and deletion callbacks go through handleToUi, while init and refreshDataFailed call
 * the UI directly on the caller's thread.
 */
package com.rensavio.feature_healthreport.presenter;

import com.rensavio.feature_healthreport.bean.ReportSingleData;
import com.rensavio.feature_healthreport.model.ReportListModel;
import com.rensavio.feature_healthreport.model.ReportListResponcity;
import com.rensavio.lib_mvp.impl.ABaseModelPresenter;
import com.rensavio.lib_mvp.presenter.IPresenter;
import com.rensavio.lib_util.LogUtil;

import java.util.List;

public class ReportListPresenter extends ABaseModelPresenter<ReportListModel.Callback, ReportListModel> implements IPresenter {
    private static final String TAG = "ReportListPresenter";


    @Override
    public ReportListModel createModel() {
        // The model is built with this presenter as its argument, so each presenter owns one model
        // tied back to it.
        return new ReportListResponcity(this);
    }

    public void init() {
        getUi().updateUI();
    }

    public void refreshReportData() {
        getModel().refreshFamilyData();
    }

    public void updateReportData(List<ReportSingleData> mReportDataList) {
        // The list must not be null: size() is read for the log before the UI is updated.
        LogUtil.d(TAG, "updateReportData:" + mReportDataList.size());
        handleToUi(() -> getUi().updateReportData(mReportDataList));
    }

    public void onGetHomeName(String nick) {
        handleToUi(() -> getUi().onGetHomeName(nick));
    }

    public void refreshDataFailed() {
        getUi().refreshDataFailed();
    }

    public void onHomeDeleted(String homeId, String homeName) {
        handleToUi(() -> getUi().onHomeDeleted(homeId, homeName));
    }
}
