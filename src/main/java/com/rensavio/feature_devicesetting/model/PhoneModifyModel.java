/*
 * Declares a model with no operations of its own, plus view callbacks for a phone change: the
 * current number and area code, the new-number and code inputs, a reset time and reset button,
 * validation and length errors, and success.
 */
package com.rensavio.feature_devicesetting.model;

import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;

public interface PhoneModifyModel extends Model {
    interface Callback extends ABaseUi {
        void updateCurrentPhone(String phone,String areaCode);
        void updateShowMobileEdit();
        void updateValidcodeInput();
        void showResetTime(String time);
        void showResetBt();
        void checkValidFail();
        void checkPhoneError(String error);
        void modifySuccess();
        void onGetCurrentPhone(String phone);
        void checkNewPhoneOk();
        void updateNewMoboleValid(String mobile);
        void mobileLengthLimit();
    }
}
