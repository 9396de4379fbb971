/*
 * Drives the user settings screen. createModel has the router inject messageManagerServer and then
 * builds the model. initData shows the single card group from the asset usersettings.json.
 * updateData refreshes the model and, when the message server resolved, the unread-message icon.
 * The navigation methods open the user info or message page for a logged-in user and EmptyActivity
 * otherwise. registerMessageCallback turns the message icon on for each push.
 */
package com.rensavio.feature_devicesetting.presenter;

import com.rensavio.feature_devicesetting.bean.CardGroupBean;
import com.rensavio.feature_devicesetting.bean.basecard.BaseCardViewBean;
import com.rensavio.feature_devicesetting.model.UserSettingsModel;
import com.rensavio.feature_devicesetting.model.UserSettingsResponcity;
import com.rensavio.lib_mvp.impl.ABaseModelPresenter;
import com.rensavio.lib_mvp.presenter.IPresenter;
import com.rensavio.lib_push.PushManager;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_router.message.MessageServer;
import com.rensavio.lib_util.AssetUtils;
import com.rensavio.lib_util.LogUtil;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class UserSettingsPresenter extends ABaseModelPresenter<UserSettingsModel.Callback, UserSettingsModel>
        implements IPresenter {

    private static final String TAG = UserSettingsPresenter.class.getSimpleName();

    @Autowired(name = "/messagemanager/MessageManagerServer")
    MessageServer messageManagerServer;

    @Override
    public UserSettingsModel createModel() {
        // Injection runs here so the field is set before the model, which receives this presenter,
        // is built.
        RouterManager.getInstance().initRouter(this);
        return new UserSettingsResponcity(this);
    }


    public void updateData() {
        getModel().refreshData();
        if (messageManagerServer != null) {
            // The message server's result decides whether the message icon is shown.
            messageManagerServer.checkMsg(result -> handleToUi(() -> getUi().upDateMessageIcon(result)));
        }
    }

    public void initData() {
        String settingsJson = AssetUtils.readTxt(getUi().getContext(), "usersettings.json");
        // This asset holds one card group, unlike the map of groups read in UserInfoPresenter.
        CardGroupBean settingsBean = new Gson().fromJson(settingsJson, CardGroupBean.class);

        if (settingsBean == null) {
            return;
        }
        List<BaseCardViewBean> cardListBeans = settingsBean.getCardList();

        if (cardListBeans == null || cardListBeans.size() == 0) {
            return;
        }

        // The group is wrapped in a list because updateSettingsView takes a list of groups.
        List<CardGroupBean> cardGroupBeans = new ArrayList<>();
        cardGroupBeans.add(settingsBean);

        handleToUi(() -> getUi().updateSettingsView(cardGroupBeans));
    }

    public void updateUserData(String headImgUrl, String nickName, int sex) {
        handleToUi(() -> getUi().getUserData(headImgUrl, nickName, sex));
    }

    public void updateNoLogin() {
        handleToUi(() -> getUi().updateNoLogin());
    }

    public void gotoUserInfo() {
        // The model is queried once for this log and again by isLogin below.
        LogUtil.d("gotoUserInfo", "checkIsLogin:" + getModel().checkIsLogin());
        if (isLogin()) {
            RouterManager.getInstance().jumpActivity("/devicesetting/activity/UserInfoActivity");
        } else {
            RouterManager.getInstance().jumpActivity("/usermanager/activity/EmptyActivity");
        }
    }

    public boolean isLogin() {
        return getModel().checkIsLogin();
    }

    public void jumpMessageActivity() {
        if (isLogin()) {
            RouterManager.getInstance().jumpActivity("/message/activity/MessageActivity");
        } else {
            RouterManager.getInstance().jumpActivity("/usermanager/activity/EmptyActivity");
        }
    }

    public void registerMessageCallback() {
        // Registered under TAG. Any push turns the icon on regardless of the message or title.
        PushManager.getInstance().setIPushCallback(TAG, (message, titleString) -> handleToUi(() -> getUi().upDateMessageIcon(true)));
    }

}
