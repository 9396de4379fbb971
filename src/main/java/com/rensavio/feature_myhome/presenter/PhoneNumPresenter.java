/*
 * Validates a phone number for inviting a member and checks through UserManager whether an account
 * exists for it. It forwards the invitation send to PhoneNumRepository, which is built with this
 * presenter. onPhoneInviteSuccess and onPhoneInviteFailed relay the outcome to the view.
 */
package com.rensavio.feature_myhome.presenter;

import com.rensavio.feature_myhome.model.PhoneNumModel;
import com.rensavio.feature_myhome.model.PhoneNumRepository;
import com.rensavio.feature_usermanager.R;
import com.rensavio.feature_usermanager.api.UserManager;
import com.rensavio.lib_commonui.base.AidBasePresenter;
import com.rensavio.lib_commonui.bean.annotation.CheckState;
import com.rensavio.lib_mvp.presenter.IPresenter;
import com.rensavio.lib_util.LogUtil;

import java.util.regex.Pattern;

@CheckState
public class PhoneNumPresenter extends AidBasePresenter<PhoneNumModel.Callback, PhoneNumModel> implements IPresenter {
    private static final String TAG = "PhoneNumPresenter";

    @Override
    public PhoneNumModel createModel() {
        return new PhoneNumRepository(this);
    }

    public void checkPhone(String mobile) {
        // Only spaces are removed; other separators such as dashes stay in and fail the pattern
        // below.
        mobile = mobile.replace(" ", "");

        // Input shorter than 11 characters is reported as a length problem, calling the view
        // directly rather than through handleToUi; longer strings fall through to the pattern and
        // fail there.
        if (mobile.length() < 11) {
            LogUtil.d(TAG, "checkPhone length");
            getUi().mobileLengthLimit();
            return;
        }
        // Requires exactly 11 digits, starting with 1 and then 3 to 9; for example "138 0013 8000"
        // becomes 13800138000 and passes, while 12800138000 fails.
        Pattern perfectNumber = Pattern.compile("^(1[3-9])\\d{9}$");
        if (!perfectNumber.matcher(mobile).find()) {
            LogUtil.d(TAG, "checkPhone error");
            handleToUi(() -> getUi().checkPhoneError(getString(R.string.enter_correct_number)));
            return;
        }

        // 2: 手机号已存在，1: 手机号不存在
        UserManager.getInstance().checkPhoneExist(mobile, code -> {
            // Any code other than 2 or 1 is reported as a generic failure.
            if (code == 2) {
                LogUtil.d(TAG, "checkPhoneExist:PHONE_EXIST");
                handleToUi(() -> getUi().checkPhonePass());
            } else if (code == 1) {
                handleToUi(() -> getUi().showPhoneNotExist());
            } else {
                handleToUi(() -> getUi().checkPhoneError(getString(R.string.phone_fail)));
            }
        });
    }

    public void sendPhoneNum(String phoneNum, String lang) {
        getModel().sendPhoneNum(phoneNum, lang);
    }

    public void onPhoneInviteSuccess() {
        handleToUi(() -> getUi().onPhoneInviteSuccess());
    }

    public void onPhoneInviteFailed(String failedMsg) {
        handleToUi(() -> getUi().onPhoneInviteFailed(failedMsg));
    }
}
