/*
 * Joins a home from scanned invitation data. The gid, the inviter image name and the inviting uid
 * go to the server, and the returned HomeInfo becomes the current home. Success and failure both
 * reach the view through handleToUi, and on failure the server's message is passed on. createModel
 * supplies no model.
 */
package com.rensavio.feature_myhome.presenter;

import com.rensavio.feature_myhome.manager.HomeManager;
import com.rensavio.feature_myhome.model.HomeQrcodeModel;
import com.rensavio.lib_commonui.base.AidBasePresenter;
import com.rensavio.lib_commonui.bean.annotation.CheckState;
import com.rensavio.lib_mvp.presenter.IPresenter;
import com.rensavio.lib_network.api.HttpHelper;
import com.rensavio.lib_network.api.HttpProtocolEnum;
import com.rensavio.lib_qrcode.bean.InviteData;
import com.rensavio.lib_storage.dao.HomeInfo;
import com.rensavio.lib_util.LogUtil;

import java.util.HashMap;
import java.util.Map;

@CheckState
public class HomeQrcodeResultPresenter extends AidBasePresenter<HomeQrcodeModel.Callback, HomeQrcodeModel> implements IPresenter {
    private static final String TAG = "HomeQrcodeResultPresenter";

    @Override
    public HomeQrcodeModel createModel() {
        return null;
    }

    public void joinHome(InviteData mInviteData) {
        // A null invitation is logged and dropped with no view callback, so the caller gets no
        // join result at all.
        if (mInviteData == null) {
            LogUtil.e(TAG, "mInviteData is null");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("gid", mInviteData.getGid());
        params.put("userGroupImage", mInviteData.getUserGroupImage());
        params.put("inviteUid", mInviteData.getInviteUid());
        HttpHelper.doHttp(HttpProtocolEnum.F2F_HANDLE_QR_CODE, params, new HttpHelper.IHttpResult<HomeInfo>() {

            @Override
            public void onSuccess(HomeInfo data) {
                // The current home object and then its gid are both taken from the response before
                // the view hears onJoinHome.
                HomeManager.getInstance().setCurrentHome(data);
                HomeManager.getInstance().setCurrentGid(data.getGid());
                handleToUi(() -> getUi().onJoinHome());
            }

            @Override
            public void onFail(String code, String errorMsg) {
                super.onFail(code, errorMsg);
                // The server's errorMsg is handed to the view unchanged.
                handleToUi(() -> getUi().onJoinHomeFailed(errorMsg));
            }
        });
    }
}
