/*
 * Contract for the local Wi-Fi bed model: switching and connecting pumps, reading surface and body
 * state, showing the pump's model view and dialogs, deleting a device by SSID and checking manager
 * permission. Callback is the view side. It receives connection state and index, failure reasons,
 * the Wi-Fi type, on-bed presence, names, and requests to show loading or dialogs.
 */
package com.rensavio.feature_springbed.model;

import android.content.Context;
import android.view.View;

import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;

public interface LocalWifiBedModel extends Model {
    void switchDevice(long localId);

    void refreshState(int type);

    void releasePump();

    void getSurfaceState();

    boolean checkPumpSettingDlg();

    void getBodyState();

    void showPumpDialog(Context context, int type);

    View getModelView(Context context);

    void updateModelClickable(boolean canClick);

    void updateModelData(String content);

    void deleteDevice(String ssid);

    boolean hasManagerPermit(long localId);

    interface Callback extends ABaseUi {

        void updateUI();

        void updateFailReason(String reason);

        void addFailTwoDevices();

        void onlyOnePump();

        void updateWifiType(int type);

        void updateSurfaceError();

        void noThisPump();

        void onCurrentSide(String root, int pumpCount);

        void updateConnectState(int type, int index);

        void updateOnBed(boolean isOnBed);

        void updateName(String pumpSsid, String name);

        void showPumpSwitchDlg(boolean showAdd, long uid, int localSize, int currentIndex);

        void showResetTipDialog();

        void showLoading();
    }
}
