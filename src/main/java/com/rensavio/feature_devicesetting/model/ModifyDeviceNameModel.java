/*
 * Declares a model with no operations of its own, plus view callbacks for a refresh, an empty or
 * too-long name, a new name, enabling the update and its result.
 */
package com.rensavio.feature_devicesetting.model;

import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;

public interface ModifyDeviceNameModel extends Model {
    interface Callback extends ABaseUi {
        void updateUI();
        void emptyDevice();
        void nameLengthLimit();
        void updateDeviceName(String name);
        void enableUpdate();
        void updateResult(boolean success);
    }
}
