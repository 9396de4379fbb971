/*
 * Presenter for the main screen: it calls initRouter while creating its model, asks the UI to
 * refresh on init, and checks login through the routed user service.
 */
package com.rensavio.ispring.presenter;

import com.rensavio.ispring.model.RensavioModel;
import com.rensavio.ispring.model.RensavioResponcity;
import com.rensavio.lib_commonui.base.AidBasePresenter;
import com.rensavio.lib_mvp.presenter.IPresenter;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_router.usermanager.UserManagerServer;
import com.alibaba.android.arouter.facade.annotation.Autowired;

public class RensavioPresenter extends AidBasePresenter<RensavioModel.Callback, RensavioModel>
        implements IPresenter {

    //用户管理服务
    @Autowired
    UserManagerServer userManagerServer;//跨模块调用，就需要路由

    @Override
    public RensavioModel createModel() {
        RouterManager.getInstance().initRouter(this);

        return new RensavioResponcity();
    }

    public void init() {
        handleToUi(() -> getUi().updateUI());
    }

    /**
     * Treats a missing user service the same as a logged-out user: both open the
     * "/usermanager/activity/EmptyActivity" route and return false.
     */
    public boolean checkLogin(){
        boolean isLogin = userManagerServer != null && userManagerServer.isUserLogin();
        if (!isLogin) {
            RouterManager.getInstance().jumpActivity("/usermanager/activity/EmptyActivity");
        }

        return isLogin;
    }
}
