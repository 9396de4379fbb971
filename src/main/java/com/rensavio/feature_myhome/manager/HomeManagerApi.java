/*
 * Exposes HomeManager through the HomeManagerServer router interface, registered with ARouter
 * under the path in @Route, and each method forwards to the HomeManager singleton. init does
 * nothing, so HomeManager.init is not run through this class.
 */
package com.rensavio.feature_myhome.manager;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.rensavio.lib_router.homemanager.HomeManagerServer;

@Route(path = "/homeManager/server/HomeManagerServer")
public class HomeManagerApi implements HomeManagerServer {

    @Override
    public void init(Context context) {

    }

    @Override
    public void getHomeListByUid(IResultCallBack<Object> callBack) {
        HomeManager.getInstance().getHomeListByUid(callBack);
    }

    @Override
    public int getGid() {
        return HomeManager.getInstance().getCurrentGid();
    }

    @Override
    public void getHomeBelongUser(int uid, int gid, IResultCallBack<Object> callback) {
        // uid arrives as an int and widens to long for HomeManager.
        HomeManager.getInstance().getHomeBelongUser(uid, gid, callback);
    }

    @Override
    public void setCurrentGid(int gid) {
        HomeManager.getInstance().setCurrentGid(gid);
    }

    @Override
    public void getCurrentHomeMember(int gid) {
        HomeManager.getInstance().getCurrentHomeMember(gid);
    }

    @Override
    public void getCurrentHomeMembersInfos(int gid) {
        // Passes a null callback, so the members are only written to storage and nothing is
        // reported back.
        HomeManager.getInstance().getCurrentHomeMembersInfos(gid, null);
    }
}
