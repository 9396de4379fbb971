/*
 * Declares a model with no methods whose UI callback reports joining a home, or the error string
 * on failure.
 */
package com.rensavio.feature_myhome.model;

import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;

public interface HomeQrcodeModel extends Model {

    interface Callback extends ABaseUi {
        /**
         * 加入家庭成功
         */
        void onJoinHome();

        /**
         * 加入家庭失败
         */
        void onJoinHomeFailed(String e);
    }
}
