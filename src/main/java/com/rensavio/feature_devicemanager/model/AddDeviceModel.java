/*
 * Model contract with the same binding, registration, SSID refresh, network configuration and
 * release operations, without getDid.
 */
package com.rensavio.feature_devicemanager.model;

import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;

public interface AddDeviceModel extends Model {

    void bindDevice(int pid, String code, String bedType);

    void tryRegDevice(int pid);

    void release();

    void refreshSsidList();

    void configNetWork(String ap, String pwd);

    /**
     * UI callback extending ABaseUi. It receives state and step progress, the SSID, the product
     * name, the result image path, registration success or failure, and navigation and view
     * signals.
     */
    interface Callback extends ABaseUi {
        void updateState(int state, String tips, int step);

        void updateSsid(String ssid);

        void setShareView(boolean visible);

        void setStep(int step);

        void updateBedSide(String sideName);

        void clearProgress();

        void updateProductName(String name);

        void doneJob();

        void onBack();

        void updateResultImg(String path);

        void registSuccess();

        void registFail(int state);

        void onStartRester();

        void showNetConfigView();
    }
}
