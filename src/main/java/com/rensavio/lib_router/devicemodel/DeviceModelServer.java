/*
 * Routed service that builds and updates device model views and dialogs from a Context. It pushes
 * angle and device updates keyed by MAC, toggles whether the view can be clicked and whether it
 * shows as connected, and reports model selection through a listener.
 */
package com.rensavio.lib_router.devicemodel;

import android.content.Context;
import android.view.View;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface DeviceModelServer extends IProvider {
    void setIModelSelectListener(IModelSelectListener iModelSelectListener);
    void updateCurrentAngel(String mac, Integer currentDegree);
    boolean dismissDialog();
    void release();
    void setModelClickable(boolean canClick);
    void refreshModelView();
    void setConnected(boolean connected);
    void updateDeivce(String mac);
    View initPumpDodelView(Context context);
    View initDefaultModeView(Context context);
    void showPumpDialog(Context activity, int type);
    View initDeviceModelView(Context activity , int pid);
    /**
     * Receives the pid, module id and type of the chosen model and returns a boolean to the
     * caller.
     */
    interface IModelSelectListener {
        boolean onGotoTarget(int pid, int moduleId , int type);
    }
}
