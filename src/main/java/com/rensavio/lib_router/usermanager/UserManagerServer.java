/*
 * ARouter provider contract for the current user: a login check, uid and gid access, and account
 * deletion and logout reported through IResultCallback. It also registers listeners for group
 * nickname changes, home deletion and user info refreshes.
 */
package com.rensavio.lib_router.usermanager;

import com.rensavio.lib_router.IResultCallback;
import com.alibaba.android.arouter.facade.template.IProvider;

public interface UserManagerServer extends IProvider {

    boolean isUserLogin();

    int getUid();


    int getGid();

    void setGid(int gid);

    //删除账户
    void deleteAccount(IResultCallback iResultCallback);

    //更新分组昵称回调
    void updateGroupNickName(IOnGroupNickNameUpdate iOnGroupNickNameUpdate);

    //更新用户数据
    void refreshUserImfo(IUpdateDataListener iUpdateDataListener);


    void userLogOut(IResultCallback iResultCallback);

    //用户主页列表修改分组昵称，同步更新到主页分组昵称回调接口
    public interface IOnGroupNickNameUpdate {
        //分组昵称更改
        void onUpdate(String newNickName);

        //当前家庭被删除
        void onHomeDeleted(String deletedHomeName, String deletedGid);
    }

    //获取用户信息回调
    public interface IUpdateDataListener {
        void onSuccess();
    }
}
