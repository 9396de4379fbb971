/*
 * UI callbacks AidValidCodePresenter calls for countdown text, the resend button, login outcome,
 * password reset, WeChat mode, a passed code check and the shown number.
 */
package com.rensavio.feature_usermanager.login.model;

import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;

public interface AidValidCodeModel extends Model {
    interface Callback extends ABaseUi {

        void showResetTime(String string);

        void showResetBt();

        void loginSuccess();

        void loginFail();

        void gotoResetPwd();

        void isWechatLogin();

        void onCheckValidCodeSuccess(String phone);

        void updateMobile(String phone);
    }
}
