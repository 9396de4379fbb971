/*
 * Exposes the user module to other modules through the router: the @Route path lets them look up a
 * UserManagerServer by path without a compile-time link to this class. Each method forwards
 * straight to the UserManager singleton, which holds state such as uid and gid, and callbacks are
 * handed on unchanged. init does nothing, so no setup call is needed before the other methods.
 */
package com.rensavio.feature_usermanager.api;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.rensavio.lib_router.IResultCallback;
import com.rensavio.lib_router.usermanager.UserManagerServer;

/**
 * 提供给外部模块的入口
 */
@Route(path = "/usermanager/UserManagerServer")
public class UserManagerApi implements UserManagerServer {
    @Override
    public void init(Context context) {

    }

    @Override
    public int getUid() {
        return UserManager.getInstance().getUid();
    }

    @Override
    public int getGid() {
        return UserManager.getInstance().getGid();
    }

    @Override
    public void setGid(int gid) {
        UserManager.getInstance().setGid(gid);
    }

    @Override
    public boolean isUserLogin() {
        return UserManager.getInstance().isUserLogin();
    }

    @Override
    public void refreshUserImfo(IUpdateDataListener callback) {
        UserManager.getInstance().updateUserInfo(callback);
    }

    @Override
    public void updateGroupNickName(IOnGroupNickNameUpdate callback) {
        UserManager.getInstance().updateGroupNickName(callback);
    }

    @Override
    public void userLogOut(IResultCallback callback) {
        UserManager.getInstance().userLogout(callback);
    }

    @Override
    public void deleteAccount(IResultCallback callback) {
        UserManager.getInstance().cancalAccount(callback);
    }


}
