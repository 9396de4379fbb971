/*
 * Backs a member detail page. It loads one member from local storage and that member's membership
 * record in a given home from the server. It keeps flags for whether the member is the signed-in
 * user, whether the signed-in user owns the home, and whether the member's role is ADMIN.
 * initUserData must run first, since deleteMember, getHomeDevicesList and modifyImage read the
 * fields it fills. Member deletion and image changes are server calls whose results go to the
 * view, and a successful image change is also written to the local HomeInfo store.
 */
package com.rensavio.feature_myhome.presenter;

import android.text.TextUtils;

import com.rensavio.feature_myhome.manager.HomeManager;
import com.rensavio.feature_myhome.model.MemberInfoModel;
import com.rensavio.feature_myhome.model.MemberInfoRepository;
import com.rensavio.feature_usermanager.api.UserManager;
import com.rensavio.lib_commonui.base.AidBasePresenter;
import com.rensavio.lib_commonui.bean.annotation.CheckState;
import com.rensavio.lib_commonui.helper.ConfigHelper;
import com.rensavio.lib_mvp.presenter.IPresenter;
import com.rensavio.lib_network.api.HttpHelper;
import com.rensavio.lib_network.api.HttpProtocolEnum;
import com.rensavio.lib_storage.api.HomeInfoHelper;
import com.rensavio.lib_storage.api.UserInfoHelper;
import com.rensavio.lib_storage.dao.AidDeviceBean;
import com.rensavio.lib_storage.dao.AidUserBean;
import com.rensavio.lib_storage.dao.HomeInfo;
import com.rensavio.lib_util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@CheckState
public class MemberInfoPresenter extends AidBasePresenter<MemberInfoModel.Callback, MemberInfoModel> implements IPresenter {

    private static final String TAG = "MemberInfoPresenter";

    /**
     * Membership record set by the success callback of initUserData; it stays null until then, or
     * when the server returns no record.
     */
    private HomeInfo mHomeInfo;
    /**
     * Loaded from local storage by uid in initUserData.
     */
    private AidUserBean user;
    private boolean isMyself = false; // 是否为当前用户自己
    /**
     * Set true only when the loaded record's role is exactly "ADMIN".
     */
    private boolean isAdminPage = false; // 当前页面是否为管理页面
    private boolean isAdmin = false; // 当前家庭的管理员是否为当前用户

    @Override
    public MemberInfoModel createModel() {
        return new MemberInfoRepository();
    }

    public List<AidDeviceBean> getDevices() {
        List<AidDeviceBean> list = new ArrayList<>();
        new AidDeviceBean();
        return list;
    }

    public void deleteMember() {
        // Returns without any callback until initUserData has loaded both the member and the
        // membership record.
        if (user == null || mHomeInfo == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // The membership id, member uid, home id and nickname all come from the loaded state.
        params.put("ugId", mHomeInfo.getUgId());
        params.put("uid", user.getUid());
        params.put("gid", mHomeInfo.getGid());
        params.put("userNickName", user.getNick());
        HttpHelper.doHttp(HttpProtocolEnum.ADMIN_DEL_USER, params, new HttpHelper.IHttpResult<Object>() {

            @Override
            public void onSuccess(Object data) {
                handleToUi(() -> getUi().onDeleteUser(true));
            }

            @Override
            public void onFail(String code, String errorMsg) {
                super.onFail(code, errorMsg);
                handleToUi(() -> getUi().onDeleteUser(false));
            }
        });
    }

    public void initUserData(long uid, int gid) {
        // user is dereferenced right after lookup, so the uid must already exist in local storage.
        user = UserInfoHelper.getUserByUid(uid);
        int currentUid = UserManager.getInstance().getUid();
        // isMyself is fixed here from local data before the server answers, while isAdmin and
        // isAdminPage change only when the request succeeds.
        isMyself = (currentUid == user.getUid());

        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("gid", gid);
        HttpHelper.doHttp(HttpProtocolEnum.GET_DETAIL_HOME_INFO_BELONG_TO_USER, params, new HttpHelper.IHttpResult<HomeInfo>() {

            @Override
            public void onSuccess(HomeInfo data) {
                // A null record is treated as the member having left the home, the same as the
                // matching failure message below.
                if (data == null) {
                    handleToUi(() -> getUi().onMemberBeDeleted(user.getNick()));
                    return;
                }
                System.out.println(data);
                mHomeInfo = data;
                // For example, if the home's belongUid equals the signed-in uid, isAdmin is true
                // whatever the member's own role.
                isAdmin = (mHomeInfo.getBelongUid() == currentUid);
                isAdminPage = TextUtils.equals(mHomeInfo.getUserGroupRole(), "ADMIN");
                handleToUi(() -> getUi().onGetUserInfo(user, data));
            }

            @Override
            public void onFail(String code, String errorMsg) {
                super.onFail(code, errorMsg);
                // Only this exact server message maps to onMemberBeDeleted; any other failure gets
                // no view callback.
                if (TextUtils.equals("操作人非家庭成员", errorMsg)) {
                    handleToUi(() -> getUi().onMemberBeDeleted(user.getNick()));
                }
            }
        });
    }

    public boolean isMyself() {
        return isMyself;
    }

    public boolean isAdminPage() {
        return isAdminPage;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    /**
     * Needs initUserData first, because the device lookup uses user's uid; a null device list is
     * dropped with no callback.
     */
    public void getHomeDevicesList() {
        HomeManager.getInstance().getHomeDevicesListByUid(user.getUid(), data -> {
            if (data != null) {
                handleToUi(() -> getUi().onGetDevicesList(data));
            }
        });
    }

    public HomeInfo getHomeInfo() {
        return mHomeInfo;
    }

    public AidUserBean getUser() {
        return user;
    }

    public void modifyImage(String confirmContent) {
        // The current home only gates the call and supplies the gid for the 3D feature download;
        // the ugId comes from the loaded membership record.
        HomeInfo currentHome = HomeManager.getInstance().getCurrentHome();
        if (currentHome == null) {
            LogUtil.e(TAG, "current home is null");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("ugId", getHomeInfo().getUgId());
        params.put("userGroupImage", confirmContent);
        // No failure handler is overridden here, so this class sends the view nothing when the
        // change fails.
        HttpHelper.doHttp(HttpProtocolEnum.MODIFY_USER_IMAGE, params, new HttpHelper.IHttpResult<Object>() {

            @Override
            public void onSuccess(Object data) {
                // The locally stored record for this ugId gets the new image and is saved, then
                // the 3D feature file for the current home is downloaded; with no local record
                // both steps are skipped, yet the view still gets onModifyImage.
                HomeInfo homeInfo = HomeInfoHelper.getHomeInfoByUgid(getHomeInfo().getUgId());
                if (homeInfo != null) {
                    homeInfo.setUserGroupImage(confirmContent);
                    HomeInfoHelper.insertOrUpdate(homeInfo);
                    ConfigHelper.getInstance().downloadFeature3DFile(currentHome.getGid());
                }
                handleToUi(() -> getUi().onModifyImage(confirmContent));
            }
        });
    }
}
