/*
 * Declares sending a phone invitation for the current home, and the callback that reports phone
 * checks and the invitation's success or failure message.
 */
package com.rensavio.feature_myhome.model;

import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;

public interface PhoneNumModel extends Model {


    interface Callback extends ABaseUi {

        void showPhoneNotExist();

        void checkPhoneError(String e);

        void checkPhonePass();

        void mobileLengthLimit();

        // 回调成功
        void onPhoneInviteSuccess();

        // 回调失败
        void onPhoneInviteFailed(String e);
    }

    void sendPhoneNum(String phoneNum, String imageUrl);
}
