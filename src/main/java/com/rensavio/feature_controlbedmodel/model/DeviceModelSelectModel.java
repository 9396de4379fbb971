/*
 * Declares the data layer of the model-selection screen: getModelList starts loading bed models,
 * and Callback.updateMode hands a list of them to the screen.
 */
package com.rensavio.feature_controlbedmodel.model;

import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;
import com.rensavio.lib_storage.dao.AidDeviceModel;

import java.util.List;

public interface DeviceModelSelectModel extends Model {
    void getModelList();
    interface Callback extends ABaseUi {
        void updateMode(List<AidDeviceModel> aidDeviceModels);
    }
}
