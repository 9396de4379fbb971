/*
 * Declares the device-connection model, which adds no methods of its own, and the Callback it
 * reports to: a state refresh, a request to open network setup, and Bluetooth not connected or
 * switched off.
 */
package com.rensavio.feature_springbed.model;

import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;

public interface DeviceConnectModel extends Model {
    interface Callback extends ABaseUi {
      void updateUI() ;
      void refreshSate(int state);
      void gotoConfigNetWork();
      void bleNotConnected();
      void bleOff();
    }

}
