/*
 * Drives the phone and WeChat login screen. checkPhone asks UserManager to validate a number and
 * passes each outcome to the UI through handleToUi, getVertifyCode requests a code without login,
 * and regToWx followed by wechatLogin sends an authorization request through the WeChat SDK. The
 * field isPhoneLogin links the first two: checkPhone sets it from the check result and
 * getVertifyCode reports it with the code result, so the reported value depends on the most recent
 * check.
 */
package com.rensavio.feature_usermanager.login.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.rensavio.feature_usermanager.api.UserManager;
import com.rensavio.feature_usermanager.login.model.AidLoginModel;
import com.rensavio.feature_usermanager.login.model.AidLoginResponsory;
import com.rensavio.lib_commonui.base.AidBasePresenter;
import com.rensavio.lib_commonui.bean.annotation.CheckState;
import com.rensavio.lib_mvp.presenter.IPresenter;
import com.rensavio.lib_util.LogUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

@CheckState
public class AidLoginPresenter extends AidBasePresenter<AidLoginModel.Callback, AidLoginModel> implements IPresenter {

    private static final String TAG = "AidLoginPresenter";
    /**
     * Starts true; set false when a check finds no such phone and true when a check passes; length
     * and error outcomes leave it unchanged.
     */
    private boolean isPhoneLogin = true;
    /**
     * Set only by regToWx; wechatLogin calls through it, so regToWx must run first.
     */
    private IWXAPI api;


    @Override
    public AidLoginModel createModel() {
        return new AidLoginResponsory();
    }


    public void checkPhone(String phone) {
        UserManager.getInstance().checkPhone(phone, new UserManager.ICheckPhoneCallback() {
            @Override
            public void mobileLengthLimit() {
                handleToUi(() -> getUi().mobileLengthLimit());
            }

            @Override
            public void showPhoneNotExist() {
                handleToUi(() -> getUi().showPhoneNotExist());
                isPhoneLogin = false;
            }

            @Override
            public void checkPhoneError(String errorBack) {
                handleToUi(() -> getUi().checkPhoneError(errorBack));
            }

            @Override
            public void checkPhonePass() {
                handleToUi(() -> getUi().checkPhonePass());
                isPhoneLogin = true;

            }
        });
    }

    public void getVertifyCode(String phone, String type) {
        // Spaces are removed before both the request and the UI callback, e.g. "123 4567" becomes
        // "1234567", so the UI gets the number that was sent.
        String mobile = phone.replace(" ", "");
        // isPhoneLogin is read when the UI action runs, not when the request starts, so a
        // checkPhone result arriving in between changes what is reported.
        UserManager.getInstance().getVertifyCodeNoLogin(mobile, type, result -> handleToUi(() -> getUi().getVertifyResult(mobile, result, isPhoneLogin)));
    }


    /**
     * Asks WeChat for snsapi_userinfo scope; api must already be set by regToWx.
     */
    public void wechatLogin() {
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        api.sendReq(req);
    }

    public void regToWx(Activity activity) {
        api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");

        // Each refresh broadcast from WeChat registers the app again with the same id, so the
        // registration is renewed whenever that broadcast arrives.
        activity.registerReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                api.registerApp("YOUR_WECHAT_APP_ID");
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    /**
     * A null intent, or a missing or empty IS_LOGIN_OUT extra, shows nothing; any other value is
     * passed as given to showLoginOut.
     */
    public void initToast(Intent intent) {
        if (intent == null) return;
        String isShowToast = intent.getStringExtra("IS_LOGIN_OUT");
        LogUtil.d(TAG, "isShowToast:" + isShowToast);
        if (!TextUtils.isEmpty(isShowToast)) {
            handleToUi(() -> getUi().showLoginOut(isShowToast), 200L);

        }
    }
}
