/*
 * Creates a new home on the server from a nickname and, on success, makes it the current home and
 * reloads the home list before telling the view. createModel supplies a CreateHomeRepository to
 * the base presenter. init only asks the view to redraw. addHome runs the request, and its
 * callbacks report back to the view through handleToUi.
 */
package com.rensavio.feature_myhome.presenter;

import com.rensavio.feature_myhome.bean.SimpleHomeInfo;
import com.rensavio.feature_myhome.manager.HomeManager;
import com.rensavio.feature_myhome.model.CreateHomeRepository;
import com.rensavio.feature_myhome.model.CreateModel;
import com.rensavio.lib_commonui.base.AidBasePresenter;
import com.rensavio.lib_mvp.presenter.IPresenter;
import com.rensavio.lib_network.api.HttpHelper;
import com.rensavio.lib_network.api.HttpProtocolEnum;

import java.util.HashMap;
import java.util.Map;

public class CreateHomePresenter extends AidBasePresenter<CreateModel.Callback, CreateModel> implements IPresenter {

    @Override
    public CreateModel createModel() {
        return new CreateHomeRepository();
    }

    public void init() {
        getUi().updateUI();
    }

    /**
     * The name is sent unchanged as groupNickName; no check is made here for empty or duplicate
     * names.
     */
    public void addHome(String name) {
        Map<String, Object> params = new HashMap<>();
        params.put("groupNickName", name);
        HttpHelper.doHttp(HttpProtocolEnum.ADD_HOME, params, new HttpHelper.IHttpResult<SimpleHomeInfo>() {

            @Override
            public void onSuccess(SimpleHomeInfo data) {
                // A null body ends here with neither addHomeSuccess nor addHomeFail, so the view
                // gets no answer.
                if (data == null) {
                    return;
                }
                // The new gid becomes the current one, then the home list is requested with a null
                // argument, and only after both calls is addHomeSuccess sent.
                HomeManager.getInstance().setCurrentGid(data.getGid());
                HomeManager.getInstance().getHomeListByUid(null);
                handleToUi(() -> getUi().addHomeSuccess());
            }

            @Override
            public void onFail(String code, String errorMsg) {
                // The base failure handling runs first, then the view is told the add failed.
                super.onFail(code, errorMsg);
                handleToUi(() -> getUi().addHomeFail());
            }
        });
    }

}
