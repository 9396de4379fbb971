/*
 * Renames a home on the server by gid and tells the view whether the name was accepted.
 * createModel supplies no model. The request goes through HttpHelper, and results come back
 * through handleToUi.
 */
package com.rensavio.feature_myhome.presenter;

import android.text.TextUtils;

import com.rensavio.feature_myhome.model.ModifyFamilyModel;
import com.rensavio.lib_commonui.base.AidBasePresenter;
import com.rensavio.lib_commonui.bean.annotation.CheckState;
import com.rensavio.lib_mvp.presenter.IPresenter;
import com.rensavio.lib_network.api.HttpHelper;
import com.rensavio.lib_network.api.HttpProtocolEnum;
import com.rensavio.lib_util.LogUtil;

import java.util.HashMap;
import java.util.Map;

@CheckState
public class ModifyFamilyPresenter extends AidBasePresenter<ModifyFamilyModel.Callback, ModifyFamilyModel> implements IPresenter {
    private static final String TAG = "ModifyFamilyPresenter";

    @Override
    public ModifyFamilyModel createModel() {
        return null;
    }

    public void modifyHomeName(String mNewHomeName, int gid) {
        // The name is sent unchanged, with no trimming or empty check here.
        Map<String, Object> params = new HashMap<>();
        params.put("groupNickName", mNewHomeName);
        params.put("gid", gid);
        HttpHelper.doHttp(HttpProtocolEnum.UPDATE_HOME_NICK_NAME, params, new HttpHelper.IHttpResult<Object>() {

            @Override
            public void onSuccess(Object data) {
                handleToUi(() -> getUi().onModifyNameSuccess(true));
            }

            @Override
            public void onFail(String code, String errorMsg) {
                super.onFail(code, errorMsg);
                // Only the GROUP_NICKNAME_ERROR code produces onModifyNameSuccess(false); other
                // failure codes never reach the view.
                if (TextUtils.equals("GROUP_NICKNAME_ERROR", code)) {
                    handleToUi(() -> getUi().onModifyNameSuccess(false));
                }
                // Logged on every failure, whatever the code.
                LogUtil.e(TAG, "group_nickname_error");
            }
        });
    }

}
