/*
 * ARouter provider contract for home data. It fetches a home's members, the current home, a home's
 * belonging user and an account's home list, and has a setter and getter for the current gid. Two
 * of the lookups report their results through IResultCallBack.
 */
package com.rensavio.lib_router.homemanager;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface HomeManagerServer extends IProvider {

    /**
     * 根据gid获取家庭用户信息
     * @param gid  家庭gid
     */
    void getCurrentHomeMembersInfos(int gid);

    /**
     * 获取当前选中家庭信息
     */
    void getCurrentHomeMember(int gid);



    void setCurrentGid(int gid);
    int getGid();


    /**
     * 获取家庭归属用户信息 (获取子账号信息)
     */
    void getHomeBelongUser(int gid, int familyUserId, IResultCallBack<Object> callBack);

    /**
     * 获取一个账号所有家庭
     */
    void getHomeListByUid(IResultCallBack<Object> iResultCallBackDeling);



    // 执行消息回调
    abstract class IResultCallBack<T> {
        public abstract void onSuccess(T t);

        /**
         * Empty by default, so a subclass only has to implement onSuccess.
         */
        public void onFail(String code, String message) {

        }
    }
}
