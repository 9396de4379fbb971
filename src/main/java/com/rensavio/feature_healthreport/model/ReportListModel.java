/*
 * A Model contract with the single method refreshFamilyData. Its nested ABaseUi Callback receives
 * a ReportSingleData list, a UI update, a deleted home's share id and name, a failure signal and a
 * home name.
 */
package com.rensavio.feature_healthreport.model;

import com.rensavio.feature_healthreport.bean.ReportSingleData;
import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;

import java.util.List;

public interface ReportListModel extends Model {
    void refreshFamilyData();
    interface Callback extends ABaseUi{
        void updateReportData(List<ReportSingleData> list);
        void updateUI();
        void onHomeDeleted(String shareId,String homeName);
        void refreshDataFailed();
        void onGetHomeName(String homeName);
    }

}
