/*
 * Declares the pump-connection model, which adds no methods of its own, and the Callback that
 * receives a general UI update and a full list of DeviceConnectBean rows to show.
 */
package com.rensavio.feature_springbed.model;

import com.rensavio.feature_springbed.bean.DeviceConnectBean;
import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;

import java.util.List;

public interface PumpConnectModel extends Model {
    interface Callback extends ABaseUi {
        void updateUI() ;
        void updateList(List<DeviceConnectBean> list);
    }

}
