package com.rensavio.feature_usermanager.api;

import com.rensavio.lib_util.ContextUtil;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat OpenSDK queries for the login screens.
 */
public class WeChatApi {

    /**
     * Whether the WeChat app is on the phone; the login screens hide the WeChat entry otherwise.
     */
    public static boolean isWeChatAppInstalled() {
        return WXAPIFactory.createWXAPI(ContextUtil.getContext(), "YOUR_WECHAT_APP_ID", false).isWXAppInstalled();
    }
}
