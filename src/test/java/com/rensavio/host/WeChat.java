package com.rensavio.host;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.RuntimeEnvironment;

/**
 * The WeChat app, which is absent here: what it hands back to the app after a user allowed a
 * login (SendAuth), sent through the WeChat SDK's own channel to the app's
 * {@code <package>.wxapi.WXEntryActivity}, where the SDK's handleIntent reads it.
 */
public final class WeChat {

    private static final String PACKAGE = "com.tencent.mm";

    private WeChat() {
    }

    /** The answer to the app's auth request (scope snsapi_userinfo): the auth code. */
    public static void answerAuth(Host host, String code) {
        Context app = RuntimeEnvironment.getApplication();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = "wechat_sdk_demo_test";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = bundle;
        args.launchMode = 0;
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return PACKAGE;
            }
        }, args);
        host.settle();
    }
}
