/*
 * Click action that asks the server about the app version and, depending on the reply, either
 * tells the user the app is current or opens the upgrade screen through the router. The request
 * carries fixed tenant, channel and platform values plus the installed version code.
 */
package com.rensavio.feature_devicesetting.action;

import com.rensavio.feature_devicesetting.R;
import com.rensavio.lib_commonui.bean.httpbean.AppVersionBean;
import com.rensavio.lib_network.api.HttpHelper;
import com.rensavio.lib_network.api.HttpProtocolEnum;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.ThreadPoolUtils;
import com.rensavio.lib_util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：点击事件
 */
public class AppVersionAction extends BaseAction {

    private static final String TAG = "PumpOtaAction";

    public AppVersionAction(String viewName) {
        // Registered with the "CLICK_ACTION" type and TAG as its action name.
        super("CLICK_ACTION", TAG, viewName);
    }

    /**
     * The itemInfo map is not read; every request parameter is built here.
     */
    @Override
    public void onAction(Map<String, Object> itemInfo) {
        Map<String, Object> params = new HashMap<>();
        params.put("tenantAppId", "ai_dream_ispring");
        params.put("versionCode", ContextUtil.getAppVersionCode());
        params.put("channelCode", "official");
        params.put("platform", "android");

        HttpHelper.doHttp(
                HttpProtocolEnum.GET_APP_LIST,
                params,
                new HttpHelper.IHttpResult<AppVersionBean>() {
                    @Override
                    public void onSuccess(AppVersionBean appVersionBean) {
                        // A null body is treated as no newer version. The toast goes through
                        // postUI so that it is shown on the UI thread.
                        if (appVersionBean == null) {
                            ThreadPoolUtils.postUI(
                                    () ->
                                            ToastUtils.showText(
                                                    ContextUtil.getContext()
                                                            .getString(
                                                                    R.string.aid_now_latest_version)));
                            return;
                        }
                        // Any non-null result opens the upgrade activity by its route path; the
                        // bean's fields are not inspected.
                        RouterManager.getInstance().jumpActivity("/ota/activity/AppUpgradeActivity");
                    }
                });
    }
}
