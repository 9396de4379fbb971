/*
 * Declares the UI callbacks AidLoginPresenter drives: phone-check outcomes, agreement state,
 * code-request results carrying the mobile and isPhoneLogin flag, and a logged-out notice.
 */
package com.rensavio.feature_usermanager.login.model;

import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;

public interface AidLoginModel extends Model {
    interface Callback extends ABaseUi {

        void mobileLengthLimit();

        void showPhoneNotExist();

        void checkPhoneError(String errorBack);

        void checkPhonePass();

        void updateAgree(boolean isChecked);

        void getVertifyResult(String mobile,boolean result, boolean isPhoneLogin);

        void showLoginOut(String isShowToast);

    }
}
