/*
 * Loads the user's homes and switches between them for the home-management presenter, reading
 * local database rows first and then the network. refreshData must run first, because it sets the
 * uid and gid fields that the other methods read. It then loads the home list, picks a current
 * home and calls switchover. switchover records that home in the user server and HomeManager, then
 * fetches its members and devices. Dissolving or leaving a home posts a request and, on success,
 * removes the local home rows.
 */
package com.rensavio.feature_myhome.model;

import com.rensavio.feature_myhome.manager.HomeManager;
import com.rensavio.feature_myhome.presenter.MyHomeManagerPresenter;
import com.rensavio.lib_network.api.HttpHelper;
import com.rensavio.lib_network.api.HttpProtocolEnum;
import com.rensavio.lib_router.homemanager.HomeManagerServer;
import com.rensavio.lib_router.usermanager.UserManagerServer;
import com.rensavio.lib_storage.api.HomeInfoHelper;
import com.rensavio.lib_storage.api.UserInfoHelper;
import com.rensavio.lib_storage.dao.AidUserBean;
import com.rensavio.lib_storage.dao.HomeInfo;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.SpUtils;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class MyHomeManagerRepository implements MyHomeManagerModel {

    private final static String TAG = MyHomeManagerRepository.class.getSimpleName();

    private final MyHomeManagerPresenter presenter;

    /**
     * Current home and user ids, where 0 means not yet known; gid 0 makes the local-member,
     * dissolve and quit paths return early.
     */
    int gid = 0;
    int uid = 0;

    public MyHomeManagerRepository(MyHomeManagerPresenter callback) {
        // Injection runs before the presenter is stored and fills userManagerServer; while that
        // field is null, refreshData and switchover return early.
        ARouter.getInstance().inject(this);
        this.presenter = callback;
    }

    // 由 MyHomeManagerRepository$$ARouter$$Autowired 注入
    UserManagerServer userManagerServer;

    @Override
    public void refreshData() {
        // 从本地取gid
        gid = HomeManager.getInstance().getCurrentGid();
        // Without the user server, uid keeps its old value and no home list loads, although gid
        // has already been refreshed.
        if (userManagerServer == null) {
            return;
        }

        uid = userManagerServer.getUid();
        // 从本地和网络获取家庭列表
        getHomeListByUid();
    }

    /**
     * Fetches the membership rows for gid, turns them into user records and reports them; on
     * failure it falls back to the local database.
     */
    private void getMemberListFromCloud() {

        HomeManager.getInstance().getCurrentHomeMembersInfos(gid, new HttpHelper.IHttpResult<List<HomeInfo>>() {
            @Override
            public void onSuccess(List<HomeInfo> homeInfos) {
                if (homeInfos.size() == 0) {
                    return;
                }
                // 通过ID获取成员信息
                List<AidUserBean> list = HomeManager.getInstance().getHomeUserBeanByGid(homeInfos);

                // If the number of resolved users differs from the number of rows, HomeManager is
                // asked once to reload the members and local data is reread afterwards; the
                // partial list is still reported below.
                if (homeInfos.size() != list.size() && !hasRetry) {

                    LogUtil.w(TAG, "重新拉本地数据库");

                    // The callback is registered before the reload request so that it is in place
                    // when the reload reports.
                    HomeManager.getInstance().setMemberSumInfoCallback(homeUserBeans -> getMemberListFromLocal());

                    HomeManager.getInstance().getCurrentHomeMember(gid);

                    hasRetry = true;
                }

                if (list.size() == 0) {
                    return;
                }
                // 回调信息
                presenter.onGetMembers(list, HomeManager.getInstance().getBelongId(), uid);
            }

            @Override
            public void onFail(String code, String message) {
                // 失败时从本地获取
                getMemberListFromLocal();
            }
        });
    }

    /**
     * switchover clears this flag, so each home switch allows one member reload.
     */
    private boolean hasRetry = false;

    /**
     * 从本地获取家庭成员
     */
    private void getMemberListFromLocal() {
        // Same conversion as the cloud path but from the local database; it returns silently when
        // no home is selected or no users resolve.
        if (gid == 0) {
            return;
        }

        // 从本地拿gid对应的用户ugId列表
        List<HomeInfo> homeInfos = HomeInfoHelper.getHomeInfoByGid(gid);

        if (homeInfos.size() == 0) {
            return;
        }

        // 通过ID获取成员信息
        List<AidUserBean> list = HomeManager.getInstance().getHomeUserBeanByGid(homeInfos);

        if (list.size() == 0) {
            return;
        }

        // 回调信息
        presenter.onGetMembers(list, HomeManager.getInstance().getBelongId(), uid);
    }


    /**
     * 检查当前登陆用户是不是管理员
     *
     * @return true为管理员，false不是管理员
     */
    @Override
    public boolean checkIsAdmin() {
        // Uses the uid set by refreshData; before that, it checks uid 0.
        return HomeManager.getInstance().isAdmin(uid);
    }


    /**
     * Shows local homes at once, then the network list; both passes choose the current home the
     * same way, so a home found in both runs switchover twice.
     */
    @Override
    public void getHomeListByUid() {
        // 从本地拿家庭信息
        List<HomeInfo> infos = HomeInfoHelper.getHomeInfoByUid(uid);
        // 如果本地有信息，则先直接显示
        if (infos.size() != 0) {
            // 本地数据储存
            HomeManager.getInstance().setHomeInfoList(infos);
            // 回调显示
            presenter.onGetHomeList(infos);
            // 本地gid为0，则默认显示第一个家庭信息
            if (HomeManager.getInstance().getCurrentGid() == 0) {
                // With no remembered home, the first row becomes current; rows for gid 7 and 9
                // make 7 current.
                gid = infos.get(0).getGid();
                HomeManager.getInstance().setCurrentGid(gid);
                switchover(gid);
            } else {
                // 本地gid有记录，则查找到该家庭信息，显示该家庭
                infos.forEach(homeInfo -> {
                    if (Objects.equals(homeInfo.getGid(), gid)) {
                        presenter.updateGroupName(homeInfo.getGroupNickName());
                        HomeManager.getInstance().setCurrentHome(homeInfo);
                        switchover(gid);
                    }
                });
            }
        }

        /*
        再从网络获取家庭列表，数量与本地不同则更新本地数据
         */

        HomeManager.getInstance().getHomeListByUid(new HomeManagerServer.IResultCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                List<HomeInfo> list = (List<HomeInfo>) o;

                if (list.size() == 0) {
                    return;
                }

                // 回调显示
                presenter.onGetHomeList(list);

                if (HomeManager.getInstance().getCurrentGid() == 0) {
                    gid = list.get(0).getGid();
                    HomeManager.getInstance().setCurrentGid(gid);
                    switchover(gid);
                    // Returning here skips the save below, so in this branch the network list is
                    // not stored in HomeManager.
                    return;
                } else {
                    list.forEach(homeInfo -> {
                        if (Objects.equals(homeInfo.getGid(), gid)) {
                            presenter.updateGroupName(homeInfo.getGroupNickName());
                            HomeManager.getInstance().setCurrentHome(homeInfo);
                            switchover(gid);
                        }
                    });
                }

                // The network list replaces the stored one only when the sizes differ, e.g. 2
                // local homes and 3 remote; a change that keeps the same size is not saved.
                if (list.size() != infos.size()) {
                    // 本地数据储存
                    HomeManager.getInstance().setHomeInfoList(list);
                }

            }
        });
    }


    @Override
    public void delFamily() {
        if (gid == 0) {
            return;
        }

        // The user's nickname goes into the request, so with no local user record nothing is sent.
        AidUserBean homeUserBean = UserInfoHelper.getUserByUid(uid);
        if (homeUserBean == null) {
            return;
        }

        Map<String, Object> register = new HashMap<>();
        register.put("gid", gid);
        register.put("userNickName", homeUserBean.getNick());

        HttpHelper.doHttp(HttpProtocolEnum.DEL_HOME, register, new HttpHelper.IHttpResult<Object>() {
            @Override
            public void onSuccess(Object str) {

                // The presenter is told first and the local rows are deleted afterwards, the
                // reverse of quitFamily; only success is handled here.
                presenter.onDelete();

                // 删除本地家庭信息
                HomeInfoHelper.deleteHome(gid, uid);
            }

        });

    }

    @Override
    public void quitFamily() {

        if (gid == 0) {
            return;
        }

        AidUserBean homeUserBean = UserInfoHelper.getUserByUid(uid);
        if (homeUserBean == null) {
            return;
        }

        // Leaving also needs the stored home, whose ugId is added to the request.
        HomeInfo currentHome = HomeManager.getInstance().getHomeByGid(gid);
        if (currentHome == null) {
            return;
        }

        Map<String, Object> register = new HashMap<>();
        register.put("gid", gid);
        register.put("userNickName", homeUserBean.getNick());
        // usergroupId
        register.put("ugId", currentHome.getUgId());

        HttpHelper.doHttp(HttpProtocolEnum.USER_QUIT_FAMILY, register, new HttpHelper.IHttpResult<Object>() {
            @Override
            public void onSuccess(Object response) {
                // 删除本地家庭信息
                HomeInfoHelper.deleteHome(gid, uid);

                presenter.onQuit();
            }
        });

    }

    /**
     * Without the user server this does nothing. Otherwise the new gid goes to the user server and
     * HomeManager before members and devices are requested. The home name is then saved under a
     * key made by adding uid and gid as numbers, so uid 12 and gid 3 give "15".
     */
    @Override
    public void switchover(int gid) {
        if (userManagerServer == null) {
            return;
        }

        this.gid = gid;
        userManagerServer.setGid(gid);

        // 存到内存
        HomeManager.getInstance().setCurrentGid(gid);
        HomeInfo home = HomeManager.getInstance().getHomeByGid(gid);
        HomeManager.getInstance().setCurrentHome(home);

        // 查询后端家庭用户信息赋值到本地
        hasRetry = false;
        getMemberListFromCloud();

        // 获取家庭设备列表
        HomeManager.getInstance().getHomeDevicesList(presenter::onGetDeviceList);

        // 存储家庭名称到本地文件SP
        SpUtils.save(userManagerServer.getUid() + gid + "", home.getGroupNickName());

        // 回调更新界面
        presenter.onSwitchHome(home);
    }

}
