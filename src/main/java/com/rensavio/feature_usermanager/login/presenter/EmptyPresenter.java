/*
 * Backs a login screen with no model logic of its own: init asks the UI to draw itself,
 * getResultWithToken exchanges an access token for the app's login info through the ALIBABA_LOGIN
 * request, and regToWx followed by wechatLogin starts WeChat authorization. On a successful
 * exchange the returned token, uid and gid are stored through UserManager.updateToken before the
 * UI is told, so UserManager already holds them when OnGetLoginInfoSuccess runs.
 */
package com.rensavio.feature_usermanager.login.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.rensavio.feature_usermanager.api.UserManager;
import com.rensavio.feature_usermanager.bean.LoginInfo;
import com.rensavio.feature_usermanager.login.model.EmptyModel;
import com.rensavio.feature_usermanager.login.model.EmptyRepository;
import com.rensavio.lib_mvp.impl.ABaseModelPresenter;
import com.rensavio.lib_mvp.presenter.IPresenter;
import com.rensavio.lib_network.api.HttpHelper;
import com.rensavio.lib_network.api.HttpProtocolEnum;
import com.rensavio.lib_util.ContextUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class EmptyPresenter extends ABaseModelPresenter<EmptyModel.Callback, EmptyModel> implements IPresenter {

    /**
     * Set only by regToWx; wechatLogin calls through it, so regToWx must run first.
     */
    private IWXAPI api;

    @Override
    public EmptyModel createModel() {
        return new EmptyRepository();
    }

    public void init() {
        getUi().updateUI();
    }

    public void getResultWithToken(String authToken) {
        Map<String, Object> params = new HashMap<>();
        params.put("accessToken", authToken);
        // A fresh outId is built for each request from the version name and current time.
        params.put("outId", createdOutId());

        HttpHelper.doHttp(HttpProtocolEnum.ALIBABA_LOGIN, params, new HttpHelper.IHttpResult<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo userInfo) {
                // Storing the login first and notifying the UI second keeps UserManager updated
                // before OnGetLoginInfoSuccess runs.
                UserManager.getInstance().updateToken(userInfo.getToken(), userInfo.getUid(), userInfo.getGid());
                handleToUi(() -> getUi().OnGetLoginInfoSuccess());
            }
        });
    }

    /**
     * Joins "android", the version name and the millisecond time with no separators, e.g. version
     * name V at time 1234 gives "androidV1234".
     */
    private String createdOutId() {
        long time = System.currentTimeMillis();
        return "android" + ContextUtil.getVersionName() + time;
    }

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

}
