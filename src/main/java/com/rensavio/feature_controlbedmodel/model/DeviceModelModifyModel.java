/*
 * Declares the data layer of the model-editing screen: testModel sends a model to the bed and
 * release detaches it. Callback is the set of view updates a presenter can push, such as
 * three-part angles, a position with a percent, an icon, and success or failure signals.
 */
package com.rensavio.feature_controlbedmodel.model;

import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;
import com.rensavio.lib_storage.dao.AidDeviceModel;

public interface DeviceModelModifyModel extends Model {
    void testModel(AidDeviceModel aidDeviceModel);
    void release();
    interface Callback extends ABaseUi {
        void updateAngel(float headAngel, float waistAngel, float legAngel);

        void updateCurrentAngel(float headAngel, float waistAngel, float legAngel);

        void updateCurrentAngel(int controlPosition,float percent);

        void updateUI(String mac, String never);

        void updateProductId(boolean isFix);

        void modifyModelSuccess();

        void modifyModelFail();

        void updateSuccess();

        void updateIcon(String iconUrl);

        void showVertical();

        void noName();

        void correntName();

        void tooLongName();
    }
}
