/*
 * Success callbacks SetPwdPresenter calls after updating, recovering or registering a password.
 */
package com.rensavio.feature_usermanager.login.model;

import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;

public interface SetPwdModel extends Model {
    interface Callback extends ABaseUi {

        void onUpdatePwdSuccess();

        void onForgetPwdSuccess();

        void onRegisterSuccess();
    }
}
