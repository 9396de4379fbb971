/*
 * Defines the pump model list contract. Only its view Callback declares members: initView taking a
 * room id, and updateUI.
 */
package com.rensavio.feature_controlbedmodel.model;

import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;

public interface PumpModelListModel extends Model {

    interface Callback extends ABaseUi {

        void initView(String roomId);

        void updateUI();

    }
}
