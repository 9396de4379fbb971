/*
 * Loads the user's profile from the server when the view asks for a refresh, copies it into the
 * locally stored user row, and hands a display map back to the view. onAction sends the request.
 * Its success callback first calls updateUserData, which needs the injected userManagerServer to
 * find the row, and then builds the map for mIActionCallback.
 */
package com.rensavio.feature_devicesetting.action;

import com.rensavio.feature_devicesetting.bean.UserInfoDetail;
import com.rensavio.lib_network.api.HttpHelper;
import com.rensavio.lib_network.api.HttpProtocolEnum;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_router.usermanager.UserManagerServer;
import com.rensavio.lib_storage.api.UserInfoHelper;
import com.rensavio.lib_storage.dao.AidUserBean;
import com.rensavio.lib_util.LogUtil;
import com.alibaba.android.arouter.facade.annotation.Autowired;

import java.util.HashMap;
import java.util.Map;

public class GetUserInfoAction extends BaseAction{

    public final static String TAG = GetUserInfoAction.class.getSimpleName();

    @Autowired(name = "/usermanager/UserManagerServer")
    UserManagerServer userManagerServer;

    public GetUserInfoAction(String viewName) {
        super("REFRESH_DATA", TAG, viewName);
        RouterManager.getInstance().initRouter(this);
    }

    @Override
    public void onAction(Map<String, Object> params) {
        // The request sends no parameters, and this callback overrides only onSuccess.
        HttpHelper.doHttp(HttpProtocolEnum.GET_USER_INFO_DETAIL_BYID, null, new HttpHelper.IHttpResult<UserInfoDetail>() {
            @Override
            public void onSuccess(UserInfoDetail data) {
                updateUserData(data);
                Map<String, Object> resultParams = new HashMap<>();
                // Null strings become "" so the view never receives null. Weight and height treat
                // 0.0 as unset instead: 0.0 gives "", while 62.5 is stored as the Double 62.5.
                // Those two keys can therefore hold either a String or a Double.
                resultParams.put("userHead", data.getUserImg() == null ? "":data.getUserImg());
                LogUtil.d(TAG, "mobile:" + data.getUserImg());
                resultParams.put("userNick", data.getNick() == null ? "":data.getNick());
                resultParams.put("userMobile", data.getMobile() == null ? "":data.getMobile());
                resultParams.put("userSex", data.getGender() == null ? "":data.getGender());
                resultParams.put("userBirth", data.getBirthday() == null ? "":data.getBirthday());
                resultParams.put("userWeight", data.getWeight() == 0.0 ? "":data.getWeight());
                resultParams.put("userHeight", data.getHeight() == 0.0 ? "":data.getHeight());
                if(mIActionCallback != null){
                    mIActionCallback.onActionRespoince(viewName, resultParams);
                }
            }
        });
    }

    /**
     * Writes only into an existing row. If there is no user service, or no row for the current
     * uid, it returns without inserting anything. Height and weight are saved as text with
     * String.valueOf, so 0.0 is stored as "0.0" rather than the "" the view receives.
     */
    private void updateUserData(UserInfoDetail userInfoDetail){
        if(userManagerServer == null){
            return;
        }
        AidUserBean aidUserBean = UserInfoHelper.getUserByUid(userManagerServer.getUid());
        if(aidUserBean == null){
            return;
        }
        aidUserBean.setUserImg(userInfoDetail.getUserImg());
        aidUserBean.setBirthday(userInfoDetail.getBirthday());
        aidUserBean.setGender(userInfoDetail.getGender());
        aidUserBean.setHeight(String.valueOf(userInfoDetail.getHeight()));
        aidUserBean.setWeight(String.valueOf(userInfoDetail.getWeight()));
        aidUserBean.setMobile(userInfoDetail.getMobile());
        aidUserBean.setMobileEncrypt(userInfoDetail.getMobileEncrypt());
        aidUserBean.setNick(userInfoDetail.getNick());
        UserInfoHelper.insertOrUpdate(aidUserBean);
    }
}
