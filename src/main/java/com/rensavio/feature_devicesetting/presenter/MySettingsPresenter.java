/*
 * Builds the account settings screen from a bundled JSON asset and wires each card's actions.
 * initData parses mysettings.json, takes the "user_info" group list, indexes each card's actions
 * by view name and hands the groups to the UI. refreshData must come after initData, since it
 * walks that index to create each action, attach callbacks and push switch defaults. Logout,
 * account deletion and the login check go through the injected user manager service, and logout
 * and deletion send their results back to the UI.
 */
package com.rensavio.feature_devicesetting.presenter;

import android.text.TextUtils;

import com.rensavio.feature_devicesetting.action.ActionEnum;
import com.rensavio.feature_devicesetting.action.BaseAction;
import com.rensavio.feature_devicesetting.bean.BaseSettings;
import com.rensavio.feature_devicesetting.bean.CardGroupBean;
import com.rensavio.feature_devicesetting.bean.basecard.BaseCardViewAction;
import com.rensavio.feature_devicesetting.bean.basecard.BaseCardViewBean;
import com.rensavio.feature_devicesetting.model.MySettingsModel;
import com.rensavio.feature_devicesetting.model.MySettingsResponcity;
import com.rensavio.lib_commonui.base.AidBasePresenter;
import com.rensavio.lib_commonui.bean.annotation.CheckState;
import com.rensavio.lib_mvp.presenter.IPresenter;
import com.rensavio.lib_router.IResultCallback;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_router.usermanager.UserManagerServer;
import com.rensavio.lib_util.AssetUtils;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@CheckState
public class MySettingsPresenter extends AidBasePresenter<MySettingsModel.Callback, MySettingsModel>
        implements IPresenter {
    /**
     * Maps a view name to that card's actions. initAction fills it and refreshData reads it, so it
     * stays empty until initData has parsed a non-empty group list.
     */
    private final Map<String, List<BaseCardViewAction>> mActionMap = new HashMap<>();
    @Autowired
    UserManagerServer userManagerServer;

    @Override
    public MySettingsModel createModel() {
        RouterManager.getInstance().initRouter(this);
        return new MySettingsResponcity();
    }

    /**
     * 初始化设置列表
     */
    public void initData() {
        String json = AssetUtils.readTxt(getUi().getContext(), "mysettings.json");
        BaseSettings list = new Gson().fromJson(json, BaseSettings.class);

        // A missing asset, unparsable JSON or an absent settings map leaves the screen unbuilt and
        // the action map untouched.
        if (list == null || list.getSettings() == null) {
            return;
        }
        Map<String, List<CardGroupBean>> setmap = list.getSettings();
        // Only the "user_info" key is used; any other groups in the file are ignored here.
        List<CardGroupBean> cardlist = setmap.get("user_info");
        if (cardlist == null || cardlist.size() == 0) {
            return;
        }

        initAction(cardlist);
        getUi().updateSettingsView(cardlist);
    }

    private void initAction(List<CardGroupBean> list) {
        // Cleared first so a repeated initData keeps no actions from cards that are gone. Cards
        // that share a view name overwrite each other, and the last one read wins.
        mActionMap.clear();
        for (CardGroupBean cardGroupBean : list) {
            List<BaseCardViewBean> cardList = cardGroupBean.getCardList();
            if (cardList == null) {
                continue;
            }
            for (BaseCardViewBean viewBean : cardList) {
                if (viewBean == null) {
                    continue;
                }
                mActionMap.put(viewBean.getViewName(),viewBean.getCardActions());
            }
        }
    }

    /**
     * 刷新数据
     */
    public void refreshData(){

        for (Map.Entry<String,List<BaseCardViewAction>> entry: mActionMap.entrySet()){
            List<BaseCardViewAction> actions=entry.getValue();
            if(actions==null){
                continue;
            }
            for (BaseCardViewAction action:actions){
                // Action names with no matching ActionEnum are skipped silently.
                ActionEnum actionEnum=ActionEnum.getViewAction(action.getActionName());
                if(actionEnum==null){
                    continue;
                }
                // An action object is fetched for each action on every refreshData call, and each
                // one has its callback wired to this presenter.
                BaseAction baseAction= actionEnum.getAction(entry.getKey());
                initActionCallback(baseAction);
                // Only switch-type actions push an initial state, their default, to the view with
                // the same name.
                if(TextUtils.equals(actionEnum.getActionType(),"SWITCH_ACTION")){
                    handleToUi(() ->getUi().updateSwitchState(entry.getKey(), baseAction.getDefaultSwitchState()) );
                }
            }
        }

    }

    /**
     * Gives the action this presenter and the UI context. It routes the action's switch changes
     * back to the UI thread as updateSwitchState for the given view name.
     */
    public void initActionCallback(BaseAction action){

        action.setmABaseModelPresenter(this,getUi().getContext());
        action.setIActionCallback(new BaseAction.IActionCallback() {
            @Override
            public void onSwitchChange(String viewName, boolean checked) {
                handleToUi(() ->getUi().updateSwitchState(viewName, checked) );
            }

            @Override
            public void onActionRespoince(String viewName, Map<String, Object> response) {

            }
        });
    }

    public void loginOut() {
        // With no injected service the call does nothing and the UI gets no result.
        if (userManagerServer != null) {
            userManagerServer.userLogOut(new IResultCallback() {
                @Override
                public void onResult(boolean success) {

                    handleToUi(() -> getUi().loginOut(success));
                }
            });
        }
    }

    /**
     * 注销账号
     */
    public void deleteAccount() {
        if (userManagerServer != null) {
            userManagerServer.deleteAccount(new IResultCallback() {
                @Override
                public void onResult(boolean success) {

                    handleToUi(() -> getUi().deleteAccountResult(success));
                }
            });
        }
    }

    /**
     * Reports false when the service is missing rather than failing.
     */
    public boolean isLogin() {
        if (userManagerServer == null) {
            return false;
        }
        return userManagerServer.isUserLogin();
    }
}
