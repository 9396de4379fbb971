/*
 * Presenter for the sign-up form that is also its own phone-check callback: checkPhone passes this
 * to UserManager, and each outcome is relayed through handleToUi to the matching on-prefixed UI
 * method. checkPhoneExist and getValidCode make further UserManager calls and forward their
 * results to the UI the same way.
 */
package com.rensavio.feature_usermanager.login.presenter;

import com.rensavio.feature_usermanager.api.UserManager;
import com.rensavio.feature_usermanager.login.model.RegisterModel;
import com.rensavio.lib_commonui.base.AidBasePresenter;
import com.rensavio.lib_commonui.bean.annotation.CheckState;
import com.rensavio.lib_mvp.presenter.IPresenter;

@CheckState
public class RegisterPresenter extends AidBasePresenter<RegisterModel.Callback, RegisterModel> implements IPresenter, UserManager.ICheckPhoneCallback {

    @Override
    public RegisterModel createModel() {
        return null;
    }

    @Override
    public void mobileLengthLimit() {
        handleToUi(() -> getUi().onMobileLengthLimit());
    }

    @Override
    public void showPhoneNotExist() {
        handleToUi(() -> getUi().onShowPhoneNotExist());
    }

    @Override
    public void checkPhoneError(String errorBack) {
        handleToUi(() -> getUi().onCheckPhoneError(errorBack));
    }

    @Override
    public void checkPhonePass() {
        handleToUi(() -> getUi().onCheckPhonePass());
    }

    public void checkPhone(String phone) {
        UserManager.getInstance().checkPhone(phone, this);
    }

    public void checkPhoneExist(String registerPhone) {
        UserManager.getInstance().checkPhoneExist(registerPhone, result -> {
            // Only result 2 reaches the UI, as onCheckPhoneExist; any other value ends here with
            // no UI call.
            if (result == 2) {
                handleToUi(() -> getUi().onCheckPhoneExist(registerPhone));
            }
        });
    }

    public void getValidCode(String phone, String userRegist) {
        // isPhoneLogin is always reported as true, and the phone is passed on as given, spaces
        // included.
        UserManager.getInstance().getVertifyCodeNoLogin(phone, userRegist, result -> handleToUi(() -> getUi().getVertifyResult(phone, result,true)));
    }
}
