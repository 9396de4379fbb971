/*
 * Contract for the edit-mode data side: updateModel is the only request, and Callback lists the
 * screen updates, including the mode list, list failure, delete success and add visibility.
 */
package com.rensavio.feature_controlbedmodel.model;

import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;
import com.rensavio.lib_storage.dao.AidDeviceModel;

import java.util.List;

public interface BedModelEditModel extends Model {

    interface Callback extends ABaseUi {
        void updateUI();

        void updateModelList(List<AidDeviceModel> modelList);

        void updateModelListFail();

        void showAddVisbible(boolean isVisbile);

        void deleteSuccess();

        void noSelectItem();
    }

    void updateModel();



}
