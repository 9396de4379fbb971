/*
 * Sign-up screen callbacks that RegisterPresenter relays: phone-check outcomes, an
 * already-registered phone, and code-request results.
 */
package com.rensavio.feature_usermanager.login.model;

import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;

public interface RegisterModel extends Model {
    interface Callback extends ABaseUi {

        void onMobileLengthLimit();

        void onShowPhoneNotExist();

        void onCheckPhoneError(String errorBack);

        void onCheckPhonePass();

        void onCheckPhoneExist(String phone);

        void getVertifyResult(String mobile, boolean result,boolean isPhoneLogin);
    }
}
