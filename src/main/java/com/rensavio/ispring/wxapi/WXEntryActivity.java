/*
 * Receives the WeChat SDK callbacks for this app and turns a WeChat authorization into an app
 * login. onCreate and onNewIntent hand the incoming intent to the SDK, which calls back onReq or
 * onResp. For an auth response, the returned code is posted to the WeChat login endpoint. On
 * success, a first login opens the login screen to bind the unionId; otherwise the token is
 * stored, a toast is shown and the main activity is brought forward. onResp calls finish() without
 * waiting for the request to return.
 */
package com.rensavio.ispring.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.rensavio.feature_usermanager.api.UserManager;
import com.rensavio.feature_usermanager.bean.WechatLoginBean;
import com.rensavio.feature_usermanager.login.view.AidLoginActivity;
import com.rensavio.ispring.R;
import com.rensavio.ispring.view.RensavioActivity;
import com.rensavio.lib_network.api.HttpHelper;
import com.rensavio.lib_network.api.HttpProtocolEnum;
import com.rensavio.lib_util.ThreadPoolUtils;
import com.rensavio.lib_util.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    /**
     * 在微信注册应用商
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The SDK handle is created fresh for each instance; the third argument false turns off
        // the SDK's signature check.
        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER", false);

        // Any exception from the SDK while reading the intent is only printed, so in that case
        // neither callback runs.
        try {
            Intent intent = getIntent();
            api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 微信登录响应
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // setIntent makes later getIntent() calls return this newest intent rather than the one
        // the activity was created with.
        setIntent(intent);
        // Relies on api being set in onCreate, which has already run for any instance that
        // receives onNewIntent.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not handled; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only auth responses start a login; other response types go straight to finish(). The
        // cast below is valid because the type matched COMMAND_SENDAUTH.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            String code = ((SendAuth.Resp) resp).code;

            Map<String, Object> map = new HashMap<>();
            map.put("code", code);

            HttpHelper.doHttp(HttpProtocolEnum.USER_LOGIN_WITH_WECHAT, map, new HttpHelper.IHttpResult<WechatLoginBean>() {
                @Override
                public void onSuccess(WechatLoginBean bean) {
                    // Handling moves to a pool thread; the toast is posted back to the UI thread
                    // with postUI.
                    ThreadPoolUtils.post(() -> {
                        System.out.println(bean);
                        String unionId = bean.getUnionId();
                        if (bean.isFirstLogin()) {
                            // First login means the WeChat account has no app account bound yet,
                            // so the user is sent to bind one with this unionId.
                            jumpBindMobile(unionId);
                        } else {
                            //更新用户信息到本地
                            UserManager.getInstance().updateToken(bean.getToken(), bean.getUid(), bean.getGid());
                            //登录成功
                            ThreadPoolUtils.postUI(() -> {
                                ToastUtils.showText(getString(R.string.login_success));
                            });
                            Intent intent = new Intent(WXEntryActivity.this, RensavioActivity.class);
                            // CLEAR_TOP reuses an existing RensavioActivity and removes the
                            // activities above it.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    });
                }
            });
        }
        // Runs for every response right after the request is issued, so the login result is
        // handled after this call.
        finish();
    }

    /**
     * 还未绑定。跳转至登录界面，绑定unionId
     */
    private void jumpBindMobile(String unionId) {
        // Passes the unionId plus an INTENT_TYPE extra of WECHAT_LOGIN to the login screen.
        Intent intent = new Intent(WXEntryActivity.this, AidLoginActivity.class);
        intent.putExtra("unionId", unionId);
        intent.putExtra("INTENT_TYPE", "WECHAT_LOGIN");
        // CLEAR_TOP reuses an existing AidLoginActivity and removes the activities above it, as in
        // the success branch.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
