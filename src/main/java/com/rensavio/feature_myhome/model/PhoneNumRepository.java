/*
 * Sends a phone-number invitation to join the current home over HTTP and passes the outcome to the
 * presenter. The home id is read from HomeManager at call time, so nothing is sent until a home is
 * selected.
 */
package com.rensavio.feature_myhome.model;

import android.text.TextUtils;

import com.rensavio.feature_myhome.manager.HomeManager;
import com.rensavio.feature_myhome.presenter.PhoneNumPresenter;
import com.rensavio.lib_network.api.HttpHelper;
import com.rensavio.lib_network.api.HttpProtocolEnum;
import com.rensavio.lib_storage.dao.HomeInfo;

import java.util.HashMap;
import java.util.Map;

public class PhoneNumRepository implements PhoneNumModel {

    private PhoneNumPresenter phoneNumPresenter;


    public PhoneNumRepository(PhoneNumPresenter phoneNumPresenter) {
        this.phoneNumPresenter = phoneNumPresenter;
    }


    /**
     * 发送邀请
     *
     * @param phoneNum
     * @param imageUrl
     */
    @Override
    public void sendPhoneNum(String phoneNum, String imageUrl) {

        // An empty number or image URL ends the call with no callback, so the presenter hears
        // nothing in that case.
        if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(imageUrl)) {
            return;
        }

        int gid = HomeManager.getInstance().getCurrentGid();
        if (gid == 0) {
            return;
        }

        // Only plain spaces are removed, e.g. "138 0000 0000" becomes "13800000000"; tabs and
        // dashes stay.
        String phoneNumTrim = phoneNum.replaceAll(" ", "");

        Map<String, Object> register = new HashMap<>();
        register.put("gid", gid);
        register.put("userGroupImage", imageUrl);
        register.put("mobile", phoneNumTrim);

        HttpHelper.doHttp(HttpProtocolEnum.PHONE_INVITE, register, new HttpHelper.IHttpResult<HomeInfo>() {


            @Override
            public void onSuccess(HomeInfo response) {
                System.out.println("已加入家庭");
                phoneNumPresenter.onPhoneInviteSuccess();
            }

            @Override
            public void onFail(String code, String message) {
                // The base failure handling runs before the server message is passed to the
                // presenter.
                super.onFail(code, message);
                phoneNumPresenter.onPhoneInviteFailed(message);
            }


        });

    }

}
