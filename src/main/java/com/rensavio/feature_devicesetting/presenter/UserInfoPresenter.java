/*
 * Builds the user information screen from the "user_info" group in the asset userinformation.json.
 * initData shows the cards and indexes each card's actions by view name in mActionMap. refreshData
 * reads that index to map server result keys to views, runs one GetUserInfoAction, and sends each
 * returned value to a text or image update. Because refreshData depends on mActionMap, it finds
 * nothing until initData has filled it. setViewClick runs a single card's action and shows its
 * result as a tip. uploadHead sends the avatar as Base64.
 */
package com.rensavio.feature_devicesetting.presenter;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.rensavio.feature_devicesetting.R;
import com.rensavio.feature_devicesetting.action.ActionEnum;
import com.rensavio.feature_devicesetting.action.BaseAction;
import com.rensavio.feature_devicesetting.action.GetUserInfoAction;
import com.rensavio.feature_devicesetting.bean.BaseSettings;
import com.rensavio.feature_devicesetting.bean.CardGroupBean;
import com.rensavio.feature_devicesetting.bean.basecard.BaseCardViewAction;
import com.rensavio.feature_devicesetting.bean.basecard.BaseCardViewBean;
import com.rensavio.feature_devicesetting.model.UserInfoModel;
import com.rensavio.feature_devicesetting.model.UserInfoResponcity;
import com.rensavio.lib_commonui.base.AidBasePresenter;
import com.rensavio.lib_mvp.presenter.IPresenter;
import com.rensavio.lib_network.api.HttpHelper;
import com.rensavio.lib_network.api.HttpProtocolEnum;
import com.rensavio.lib_util.AssetUtils;
import com.rensavio.lib_util.Constants;
import com.rensavio.lib_util.ConvertUtils;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.NetworkHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInfoPresenter extends AidBasePresenter<UserInfoModel.Callback, UserInfoModel> implements IPresenter {
    private final static String TAG = UserInfoPresenter.class.getSimpleName();

    /**
     * Maps a view name to its card actions. A later card with the same view name replaces the
     * earlier entry. The map is rebuilt on every initAction call.
     */
    private final Map<String, List<BaseCardViewAction>> mActionMap = new HashMap<>();

    @Override
    public UserInfoModel createModel() {
        return new UserInfoResponcity();
    }


    public void initData() {
        String settingsJson = AssetUtils.readTxt(getUi().getContext(), "userinformation.json");
        // Gson returns null for null or empty JSON, which the null check below handles.
        BaseSettings settingsBean = new Gson().fromJson(settingsJson, BaseSettings.class);
        if (settingsBean != null) {
            if (settingsBean.getSettings() != null) {
                List<CardGroupBean> cardGroupBeans = settingsBean.getSettings().get("user_info");
                // A missing or empty group returns before the network check below, so no network
                // error is shown in that case.
                if (cardGroupBeans == null || cardGroupBeans.size() == 0) {
                    return;
                }
                initAction(cardGroupBeans);
                getUi().updateSettingsView(cardGroupBeans);
            }

        }

        // This check runs after the cards are drawn, or when the settings bean or its map is null.
        if(!NetworkHelper.isNetWorkAvailable()) {
            getUi().networkError();
        }


    }

    /**
     * 初始化点击事件
     *
     * @param cardGroupBeans
     */
    private void initAction(List<CardGroupBean> cardGroupBeans) {
        // Clearing first keeps views from an earlier initData call out of the next refresh.
        mActionMap.clear();
        for (CardGroupBean cardGroupBean : cardGroupBeans) {

            List<BaseCardViewBean> viewCardBean = cardGroupBean.getCardList();
            if (viewCardBean == null) {
                continue;
            }
            for (BaseCardViewBean viewBean : viewCardBean) {
                if (viewBean != null) {
                    // A card with null actions is still stored; refreshData skips such entries.
                    mActionMap.put(viewBean.getViewName(), viewBean.getCardActions());
                }
            }
        }
    }


    public void refreshData() {
        LogUtil.d(TAG, "refreshData");

        Map<String, Object> actionViewTagMap = new HashMap<>();
        List<String> textResultList = new ArrayList<>();
        List<String> imgResultList = new ArrayList<>();

        for (Map.Entry<String, List<BaseCardViewAction>> entry : mActionMap.entrySet()) {
            List<BaseCardViewAction> cardActions = entry.getValue();
            if (cardActions == null) {
                continue;
            }

            for (BaseCardViewAction cardAction : cardActions) {
                // Action names that ActionEnum does not recognise are logged and ignored.
                ActionEnum actionEnum = ActionEnum.getViewAction(cardAction.getActionName());
                if (actionEnum == null) {
                    LogUtil.d(TAG, "actionEnum null:" + cardAction.getActionName());
                    continue;
                }
                // Only user-info fetch actions add result keys; other action types are left for
                // clicks.
                if (TextUtils.equals(actionEnum.getName(), GetUserInfoAction.TAG)) {
                    Map<String, Object> actionParams = cardAction.getActionParams();
                    if (actionParams != null) {
                        String resultKey = (String) actionParams.get("resultkey");
                        if (!TextUtils.isEmpty(resultKey)) {
                            // Maps a server result key to the view that shows it. If two views
                            // declare the same key, the one iterated last in the HashMap wins.
                            actionViewTagMap.put(resultKey, entry.getKey());
                        }

                        // The parameter is read under the key "resulType" exactly as spelled. A
                        // type that is neither image nor text leaves the key mapped but never
                        // displayed.
                        String resultType = (String) actionParams.get("resulType");
                        if (TextUtils.equals(resultType, Constants.TYPE_IMG)) {
                            imgResultList.add(resultKey);
                        }

                        if (TextUtils.equals(resultType, Constants.TYPE_TEXT)) {
                            textResultList.add(resultKey);
                        }
                    }
                }
            }
        }

        // No card asked for user info, so no request is made.
        if (actionViewTagMap.size() == 0) {
            LogUtil.d(TAG, "no action");
            return;
        }

        // One action instance fetches every collected key in a single call.
        BaseAction action = ActionEnum.ACTION_DEVICE_USER_INFO.getAction(GetUserInfoAction.TAG);

        if (action == null) {
            LogUtil.d(TAG, "no action");
            return;
        }

        action.setIActionCallback(new BaseAction.IActionCallback() {
            @Override
            public void onActionRespoince(String actionName, Map<String, Object> actionData) {
                for (Map.Entry<String, Object> entry : actionData.entrySet()) {
                    // Returned keys that no view requested have no view name and are skipped.
                    String viewName = (String) actionViewTagMap.get(entry.getKey());
                    if (TextUtils.isEmpty(viewName)) {
                        continue;
                    }
                    String value = String.valueOf(entry.getValue());
                    // For the sex view, "M" shows the male string and any other value, including
                    // "null", shows the female string.
                    if(TextUtils.equals("userSex",viewName)) {
                        if(TextUtils.equals("M",value)) {
                            value = getString(R.string.gender_male);
                        } else {
                            value = getString(R.string.gender_female);
                        }

                    }

                    // keep only the yyyy-MM-dd part of the birth date
                    if(TextUtils.equals("userBirth",viewName) && value.length()>10) {
                        value = value.substring(0,10);
                    }

                    if (textResultList.contains(entry.getKey())) {
                        // A separate copy is needed because value is reassigned above and the
                        // lambda needs an effectively final variable.
                        String finalValue = value;
                        handleToUi(() -> getUi().updateViewTip(viewName, finalValue));
                    }
                    // A key listed as both text and image updates both the tip and the image.
                    if (imgResultList.contains(entry.getKey())) {
                        String finalValue = value;
                        handleToUi(() -> getUi().updateViewImg(viewName, finalValue));
                    }
                }
            }
        });
        // Passes the result-key-to-view-name map as the action parameters.
        action.onAction(actionViewTagMap);
    }

    public void setViewClick(BaseAction baseAction, Map<String, Object> actionParams) {
        // Binds the action to this presenter and the view's context before it runs.
        baseAction.setmABaseModelPresenter(this,getUi().getContext());
        baseAction.setIActionCallback(new BaseAction.IActionCallback() {
            @Override
            public void onActionRespoince(String viewName, Map<String, Object> actionData) {
                // The callback's first argument is used as the view name. A missing "resultkey"
                // entry shows as "null" through String.valueOf.
                handleToUi(() -> getUi().updateViewTip(viewName, String.valueOf(actionData.get("resultkey"))));
            }
        });
        baseAction.onAction(actionParams);
    }

    public void uploadHead(Bitmap mBitmap) {
        Map<String, Object> tags = new HashMap<>();

        // The avatar travels as a Base64 string in the "userImg" parameter.
        String imgStr = ConvertUtils.bitmapToBase64(mBitmap);
        tags.put("userImg", imgStr);

        HttpHelper.doHttp(HttpProtocolEnum.UPLOAD_USER_INFOMATION, tags, new HttpHelper.IHttpResult<Object>() {
            // Only success is handled, so a failed upload gives the view no signal.
            @Override
            public void onSuccess(Object result) {
                LogUtil.d(TAG, "uploadHead onSuccess");
                handleToUi(() -> getUi().updateHeadSuccess());
            }
        });
    }
}
