/*
 * Declares a model with no methods whose callback reports a home rename result as a boolean.
 */
package com.rensavio.feature_myhome.model;

import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;

public interface ModifyFamilyModel extends Model {

    interface Callback extends ABaseUi {
        void onModifyNameSuccess(boolean ok);
    }
}
