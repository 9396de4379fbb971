/*
 * Backs the pump model list screen. createModel hands this presenter to RouterManager.initRouter
 * before returning the model, which pairs with the @Autowired server field. init then reads the
 * server's current local tag, keeps it as pumpSsid and passes it to the UI, and getPumpSsid
 * returns that value.
 */
package com.rensavio.feature_controlbedmodel.presenter;

import com.rensavio.feature_controlbedmodel.model.PumpModelListModel;
import com.rensavio.feature_controlbedmodel.model.PumpModelListResponcity;
import com.rensavio.lib_mvp.impl.ABaseModelPresenter;
import com.rensavio.lib_mvp.presenter.IPresenter;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_router.blecommand.WifiCommandServer;
import com.rensavio.lib_util.LogUtil;
import com.alibaba.android.arouter.facade.annotation.Autowired;

public class PumpModelListPresenter extends ABaseModelPresenter<PumpModelListModel.Callback,PumpModelListModel> implements IPresenter {

    private static final String TAG = PumpModelListPresenter.class.getSimpleName();

    private String pumpSsid;

    @Override
    public PumpModelListModel createModel() {
        // Runs before the model is returned, so routing is set up when the model is created.
        RouterManager.getInstance().initRouter(this);
        return new PumpModelListResponcity();
    }

    @Autowired(name = "/blecommand/WifiCommandServer")
    WifiCommandServer wifiCommandServer;

    public void init(){
        // If the server was not injected, init does nothing and pumpSsid stays null.
        if (wifiCommandServer == null){
            return;
        }
        pumpSsid = wifiCommandServer.getCurrentLocalTag();
        LogUtil.d(TAG,"pumpSsid:"+pumpSsid);
        getUi().initView(pumpSsid);
    }

    public String getPumpSsid(){
        return pumpSsid;
    }

}
