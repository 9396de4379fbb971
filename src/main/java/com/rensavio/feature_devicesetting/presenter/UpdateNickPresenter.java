/*
 * Backs the nickname edit screen. initNick enables the update action only when the typed nickname
 * is non-empty. updateNick sends the nickname to the server and saves it in SpUtils under
 * "nickName" only after the server reports success. Every result reaches the view through
 * handleToUi.
 */
package com.rensavio.feature_devicesetting.presenter;

import android.text.TextUtils;

import com.rensavio.feature_devicesetting.model.UpdateNickModel;
import com.rensavio.feature_devicesetting.model.UpdateNickResponcity;
import com.rensavio.lib_commonui.base.AidBasePresenter;
import com.rensavio.lib_commonui.bean.annotation.CheckState;
import com.rensavio.lib_mvp.presenter.IPresenter;
import com.rensavio.lib_network.api.HttpHelper;
import com.rensavio.lib_network.api.HttpProtocolEnum;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.SpUtils;

import java.util.HashMap;
import java.util.Map;

@CheckState
public class UpdateNickPresenter extends AidBasePresenter<UpdateNickModel.Callback, UpdateNickModel>
        implements IPresenter {

    private static final String TAG = UpdateNickPresenter.class.getSimpleName();


    @Override
    public UpdateNickModel createModel() {
        return new UpdateNickResponcity();
    }


    public void initNick(String nick) {
        handleToUi(() -> {
            if (TextUtils.isEmpty(nick)) {
                getUi().updateEnable(false);
            } else {
                // This branch is reached only for a non-empty nick, so the check is true here. For
                // example, "a" has length 1 and enables the button.
                getUi().updateEnable(nick.length() >= 1);
            }
        });
    }


    public void updateNick(String nick) {
        // The nickname travels as the single request parameter "nick".
        Map<String, Object> tags = new HashMap<>();
        tags.put("nick", nick);

        HttpHelper.doHttp(HttpProtocolEnum.UPLOAD_USER_NICK, tags, new HttpHelper.IHttpResult<Object>() {
            @Override
            public void onSuccess(Object result) {
                LogUtil.d(TAG, "updateNick onSuccess");
                // The local copy changes only after the server accepts the name, so a failed
                // upload leaves the stored nickname as it was.
                SpUtils.save("nickName", nick);
                handleToUi(() -> getUi().updateNickSuccess());
            }

            @Override
            public void onNetworkError() {
                // A network error reports failure to the view without touching the saved nickname.
                handleToUi(() -> getUi().updateNickFailed());
            }
        });
    }


}
