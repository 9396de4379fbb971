/*
 * Implements UserSettingsModel on top of a user-manager service that is injected through the
 * router. It asks the service whether a user is logged in; if so, it refreshes the user's data and
 * passes nick, image and device count to the presenter. While the service field is null,
 * checkIsLogin returns false and refreshData does nothing.
 */
package com.rensavio.feature_devicesetting.model;

import com.rensavio.feature_devicesetting.presenter.UserSettingsPresenter;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_router.usermanager.UserManagerServer;
import com.rensavio.lib_storage.api.UserInfoHelper;
import com.rensavio.lib_storage.dao.AidUserBean;
import com.rensavio.lib_util.LogUtil;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.fastjson.JSON;

public class UserSettingsResponcity implements UserSettingsModel {
    private static final String TAG = UserSettingsResponcity.class.getSimpleName();
    private UserSettingsPresenter mUserSettingsPresenter;
    @Autowired
    UserManagerServer userManagerServer;
    public UserSettingsResponcity(UserSettingsPresenter mUserSettingsPresenter) {
        this.mUserSettingsPresenter = mUserSettingsPresenter;
        RouterManager.getInstance().initRouter(this);
    }

    @Override
    public void refreshData() {
        // A null service skips the refresh silently, without calling updateNoLogin.
        if(userManagerServer != null) {
            if(!userManagerServer.isUserLogin()) {
                // A logged-out user gets the no-login update and no refresh request.
                mUserSettingsPresenter.updateNoLogin();
                return;
            }
           userManagerServer.refreshUserImfo(new UserManagerServer.IUpdateDataListener() {
                   @Override
                   public void onSuccess() {
                       // Runs only in the success callback and rereads the user from storage by
                       // the current uid. Only onSuccess is overridden here, so the presenter is
                       // never told about a failure from this code.
                       AidUserBean userBean = UserInfoHelper.getUserByUid(userManagerServer.getUid());
                       LogUtil.d(TAG, "refreshData:" + JSON.toJSON(userBean));
                       // When no user is stored for that uid, the presenter gets no update.
                       if (userBean != null) {
                           mUserSettingsPresenter.updateUserData(userBean.getNick(), userBean.getUserImg(), userBean.getDeviceNums());
                       }
                   }
            });
        }

    }

    @Override
    public boolean checkIsLogin() {
        return userManagerServer != null && userManagerServer.isUserLogin();
    }

}
