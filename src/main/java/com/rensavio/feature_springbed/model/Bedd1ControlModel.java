/*
 * Contract between a bed-control presenter and its model. The model refreshes each feature's state
 * (control, monitor, massager, bed, care clock, snore and sleep data), sends control values and
 * model positions, manages the Wi-Fi session and opens feature screens from a Context. Callback is
 * the view side. It receives connection state, head and foot angles, the on/off state of each
 * feature with a string list, the device name, the child lock and on-bed presence.
 */
package com.rensavio.feature_springbed.model;

import android.content.Context;

import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;

import java.util.List;

public interface Bedd1ControlModel extends Model {


    void updateControlState();
    void updateMonitorState();
    void updateMasagerState();
    void updateBedState();
    void updateCareClockState();
    void updateSnoreState();
    void updateSleepData();
    void setDeviceControl(int type, float data);
    void setModelPosition(int moudel, int smallMouel, int data);



    void connectWifiState();
    void getWifiState();
    void testWifi();
    void releaseSession();
    void updateConnectState(int state);
    void snoreClick(Context context);

    void bindSession();
    void connectWifiControl();
    void jumpToMonitor(Context context);
    void jumpToMasager(Context context);
    void jumpToCareClock(Context context);
    void refreshAllState();
    void refreshDeviceInfos();
    void release();

    /**
     * Implemented by the view; each method delivers one piece of state that the model produced.
     */
    interface Callback extends ABaseUi {
      void updateBedInfo(boolean isConnected, boolean isFreeWifi, boolean isLock);
      void updateConnectSate(int state, int wifiType, int position);
      void selectPosition(float headDegrees, float footDegrees, int position);
      void notSelectPosition();
      void updateTargetAndPosition(float targetDegree,float currentDegree);
      void updateControlState(boolean isOpen, int all_control_type, float all_control_data);
      void updateMasagerState(boolean isOpen, List<String> list);
      void updateCareClockState(boolean isOpen, List<String> list);
      void updateSnoreState(boolean isOpen, List<String> list);

      void updateDeviceAngel(float degree);
      void updateDeviceName(String name);
      void updateProductCode(String productName);
      void showBluetoothDlg();
      void closeBluetoothDlg();
      void updateChildLock(boolean isOpen);
      void updateBedPeopleState(boolean isOn);
      /**
       * Two overloads: one takes a single int flag, the other takes the connection state, the
       * Wi-Fi type and a type code.
       */
      void showOnBedTip(int isOnBed);
      void showOnBedTip(int connectState, int wifiType, int type);
      void setAngelTarget(float degrees);
    }

}
