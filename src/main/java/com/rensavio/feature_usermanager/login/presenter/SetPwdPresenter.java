/*
 * Finishes the password step of three flows chosen by the intentType string the caller passes:
 * PHONE_SIGN registers the phone with the new password, FORGOT_PSWORD sets it again through
 * findPwd, and any other value updates the current account's password through updatePwd, which
 * takes no phone. Each flow tells the UI only on success.
 */
package com.rensavio.feature_usermanager.login.presenter;

import com.rensavio.feature_usermanager.R;
import com.rensavio.feature_usermanager.api.UserManager;
import com.rensavio.feature_usermanager.login.model.SetPwdModel;
import com.rensavio.lib_commonui.base.AidBasePresenter;
import com.rensavio.lib_commonui.bean.annotation.CheckState;
import com.rensavio.lib_mvp.presenter.IPresenter;
import com.rensavio.lib_util.LogUtil;

@CheckState
public class SetPwdPresenter extends AidBasePresenter<SetPwdModel.Callback, SetPwdModel> implements IPresenter {

    private static final String TAG = "SetPwdPresenter";

    @Override
    public SetPwdModel createModel() {
        return null;
    }

    public void handlePwd(String intentType, String phone, String userPwd) {
        // A null intentType throws NullPointerException in this switch.
        switch (intentType) {
            case "PHONE_SIGN":
                UserManager.getInstance().userRegist(phone, userPwd, new UserManager.IUserRegisterCallback() {
                    @Override
                    public void onRegister() {
                        LogUtil.i(TAG, getString(R.string.register_success));
                        handleToUi(() -> getUi().onRegisterSuccess());
                    }

                    @Override
                    public void onRegisterFail(String errorMsg) {
                        // Registration failure is only logged, and no UI method is called.
                        LogUtil.e(TAG, "注册失败 " + errorMsg);
                    }
                });
                break;
            case "FORGOT_PSWORD":
                //找回密码
                UserManager.getInstance().findPwd(phone, userPwd, success -> {
                    // Only true reaches the UI; false produces no callback.
                    if (success) handleToUi(() -> getUi().onForgetPwdSuccess());
                });
                break;
            default:
                UserManager.getInstance().updatePwd(userPwd, success -> {
                    // phone is not used on this path; only the new password is sent, and only true
                    // reaches the UI.
                    if (success) handleToUi(() -> getUi().onUpdatePwdSuccess());
                });
                break;
        }
    }
}
