/*
 * UI callbacks for EmptyPresenter: agreement state, login-info success and a redraw request.
 */
package com.rensavio.feature_usermanager.login.model;

import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;

public interface EmptyModel extends Model {
    interface Callback extends ABaseUi {

        void updateAgree(boolean isChecked);
        //显示阿里账号登陆后返回的信息
        void OnGetLoginInfoSuccess();
        //更新UI
        void updateUI();
    }
}
