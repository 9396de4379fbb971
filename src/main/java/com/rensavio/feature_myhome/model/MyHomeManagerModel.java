/*
 * Declares the operations behind home management: loading a user's homes, switching the current
 * home, checking admin rights, and dissolving or leaving a home. It also declares the callback
 * that receives their results. Except for checkIsAdmin, which returns its answer directly, results
 * come back through Callback methods rather than return values.
 */
package com.rensavio.feature_myhome.model;

import com.rensavio.feature_myhome.bean.HomeDevice;
import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;
import com.rensavio.lib_storage.dao.AidUserBean;
import com.rensavio.lib_storage.dao.HomeInfo;

import java.util.List;

public interface MyHomeManagerModel extends Model {

    /**
     * 切换家庭
     *
     * @param gid
     */
    void switchover(int gid);

    /**
     * 刷新数据
     */
    void refreshData();

    /**
     * 检查是不是管理员
     *
     * @return
     */
    boolean checkIsAdmin();

    /**
     * 获取用户的家庭信息
     */
    void getHomeListByUid();

    /**
     * 解散家庭
     */
    void delFamily();

    /**
     * 离开家庭
     */
    void quitFamily();

    /**
     * onGetMember passes the member list together with the admin's id and the current user's id,
     * so the receiver can compare each member against both; onSwitchHome receives the newly
     * selected home.
     */
    interface Callback extends ABaseUi {
        /**
         * 解散家庭
         */
        void onDelete();

        /**
         * 离开家庭
         */
        void onQuit();

        /**
         * 修改家庭信息
         *
         * @param homeName
         */
        void onFamilyNameUpdate(String homeName);

        /**
         * 获取家庭列表
         *
         * @param homeInfoList
         */
        void onGetHomeList(List<HomeInfo> homeInfoList);

        /**
         * 获取成员
         *
         * @param homeUserInfoList
         * @param adminId
         * @param currentUid
         */
        void onGetMember(List<AidUserBean> homeUserInfoList, long adminId, long currentUid);

        /**
         * 切换家庭
         *
         * @param homeInfo
         */
        void onSwitchHome(HomeInfo homeInfo);

        /**
         * 获取设备列表
         *
         * @param list
         */
        void onGetDeviceList(List<HomeDevice> list);

        /**
         * 更新UI
         */
        void updateUI();

    }
}
