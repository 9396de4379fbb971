/*
 * Process-wide holder of the user's home state: the selected gid (kept in memory and in SpUtils
 * under "gid"), the selected home, an in-memory home list and a single member listener, plus
 * wrappers around HttpHelper requests. init restores the stored gid and fetches the home list;
 * that answer flows through setHomeInfoList, which caches the list and syncs it into
 * HomeInfoHelper storage. Member requests write their results into HomeInfoHelper and
 * UserInfoHelper before handing them to the callback or listener. The device requests read the
 * currentGid field directly, so while it is still 0 they return without calling back.
 */
package com.rensavio.feature_myhome.manager;

import com.rensavio.feature_myhome.bean.HomeDevice;
import com.rensavio.feature_myhome.bean.SimpleHomeInfo;
import com.rensavio.feature_usermanager.api.UserManager;
import com.rensavio.lib_commonui.helper.ConfigHelper;
import com.rensavio.lib_network.api.HttpHelper;
import com.rensavio.lib_network.api.HttpProtocolEnum;
import com.rensavio.lib_router.homemanager.HomeManagerServer;
import com.rensavio.lib_storage.api.HomeInfoHelper;
import com.rensavio.lib_storage.api.UserInfoHelper;
import com.rensavio.lib_storage.dao.AidUserBean;
import com.rensavio.lib_storage.dao.HomeInfo;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeManager {

    private static final String TAG = HomeManager.class.getSimpleName();

    /**
     * volatile so a thread passing the unlocked null check in getInstance sees a fully built
     * object, not a partly published one.
     */
    private static volatile HomeManager instance;
    private static final Object object = new Object();

    /**
     * 0 means no home chosen: getHomeDevicesList and getHomeDevicesListByUid return without
     * calling back while it is 0, and getCurrentGid also treats -1 as unset.
     */
    private int currentGid = 0;

    private HomeInfo currentHome;

    /**
     * Only one listener is kept and setting another replaces it. While it is null,
     * getCurrentHomeMember still stores members but notifies nobody.
     */
    private IGetHomeMemberSumInfoCallback memberSumInfoCallback;

    /**
     * Null until setHomeInfoList runs. It keeps the caller's list object, not a copy, so delHome
     * removes entries from that same list.
     */
    private List<HomeInfo> homeInfoList;

    /**
     * Double-checked locking: the second null check inside the lock stops two threads that both
     * saw null from each creating an instance.
     */
    public static HomeManager getInstance() {
        if (instance == null) {
            synchronized (object) {
                if (instance == null) {
                    instance = new HomeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Restores the persisted gid first, then requests the home list; getHomeListByUid caches and
     * stores the list before this callback runs.
     */
    public void init() {
        this.currentGid = SpUtils.getInt("gid");
        getHomeListByUid(new HomeManagerServer.IResultCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                List<HomeInfo> homeGroupBeans = (List<HomeInfo>) o;
            }
        });
    }

    /**
     * Writes both copies, so a later init or the fallback in getCurrentGid reads back the same
     * value.
     */
    public void setCurrentGid(int currentGid) {
        this.currentGid = currentGid;
        SpUtils.save("gid", currentGid);

    }

    /**
     * Falls back to the persisted value when the field is 0, -1 or not among the homes stored for
     * the current uid. Example: the field is 7 and the stored homes have gids 3 and 5, so
     * checkGid(7) is false and the SpUtils value is read, kept and returned. A valid field still
     * costs a storage query on each call.
     */
    public int getCurrentGid() {
        if (currentGid == 0 || currentGid == -1 || !checkGid(currentGid)) {
            this.currentGid = SpUtils.getInt("gid");
        }
        return currentGid;
    }

    /**
     * Scans the stored HomeInfo rows for the current uid, not the in-memory list, so it reflects
     * what setHomeInfoList last wrote; an empty store gives false.
     */
    private boolean checkGid(int gid) {
        boolean result = false;
        List<HomeInfo> list = HomeInfoHelper.getHomeInfoByUid(UserManager.getInstance().getUid());
        if (list.size() == 0) return result;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getGid() == gid) {
                return true;
            }
        }
        return result;
    }

    public HomeInfo getCurrentHome() {
        return currentHome;
    }

    public void setCurrentHome(HomeInfo currentHome) {
        this.currentHome = currentHome;
    }

    public List<HomeInfo> getHomeInfoList() {
        return homeInfoList;
    }

    /**
     * The field is replaced even for null or empty input, but storage is then left as it was. When
     * the stored count for this uid equals the new count, each home is upserted and its 3D feature
     * file is requested. Otherwise rePlaceAll swaps the rows and this method requests no download.
     * Example: 2 rows stored and 3 received, so rePlaceAll runs.
     */
    public void setHomeInfoList(List<HomeInfo> homeInfoList) {
        this.homeInfoList = homeInfoList;
        if (homeInfoList
                == null || homeInfoList.size() == 0) {
            return;
        }
        LogUtil.d(TAG, "start to insertOrUpdate homeInfo , size is" + homeInfoList.size());
        // Rows are read and replaced under the helper's lock, as in getCurrentHomeMembersInfos, so two
        // answers landing together cannot both replace the same rows and store a home twice.
        synchronized (HomeInfoHelper.class) {
            List<HomeInfo> homeInfoFromDB = HomeInfoHelper.getHomeInfoByUid(UserManager.getInstance()
                    .getUid());

            if (homeInfoFromDB.size() == homeInfoList.size()) {
                homeInfoList.forEach(this::insertHomeInfo);
            } else {
                HomeInfoHelper.rePlaceAll(homeInfoFromDB, homeInfoList);
            }
        }
    }

    /**
     * An upsert, then a download request for that gid; only the equal-count path of
     * setHomeInfoList calls it.
     */
    private void insertHomeInfo(HomeInfo info) {
        HomeInfoHelper.insertOrUpdate(info);
        ConfigHelper.getInstance().downloadFeature3DFile(info.getGid());
    }

    /**
     * Touches only the in-memory list; stored HomeInfo rows and currentGid are unchanged.
     */
    public void delHome(int gid) {
        homeInfoList.removeIf(h -> h.getGid() == gid);
    }

    /**
     * Linear search of the in-memory list, not storage. Returns null when the list is null or
     * empty or has no matching gid.
     */
    public HomeInfo getHomeByGid(int gid) {
        if (homeInfoList == null || homeInfoList.size() == 0) {
            return null;
        }

        for (int i = 0; i < homeInfoList.size(); i++) {
            HomeInfo home = homeInfoList.get(i);
            if (home.getGid() == gid) {
                return homeInfoList.get(i);
            }
        }
        return null;
    }

    /**
     * Forwards the success and failure of GET_GROUP_INFO_BY_GID to resultCallback unchanged; no
     * cache or storage is updated.
     */
    public void getHomeFromCloudByGid(int gid, HttpHelper.IHttpResult<SimpleHomeInfo> resultCallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("gid", gid);
        HttpHelper.doHttp(HttpProtocolEnum.GET_GROUP_INFO_BY_GID, params,
                new HttpHelper.IHttpResult<SimpleHomeInfo>() {
                    @Override
                    public void onSuccess(SimpleHomeInfo simpleHomeInfo) {
                        resultCallback.onSuccess(simpleHomeInfo);
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        resultCallback.onFail(code, msg);
                    }
                });
    }

    /**
     * Reads the currentGid field directly, without getCurrentGid's fallback, and looks the home up
     * in the in-memory list, so it returns false until setHomeInfoList has cached that home.
     */
    public boolean isAdmin(int uid) {
        HomeInfo homeInfo = getHomeByGid(currentGid);
        if (homeInfo == null) {
            return false;
        }
        return homeInfo.getBelongUid() == uid;
    }


    /**
     * Only success is overridden, so this method passes nothing to callback on failure. On success
     * the callback runs even with a null or empty list, after an error log.
     */
    public void getHomeDevicesList(IGetHomeDevicesCallback callback) {
        if (currentGid == 0) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("gid", currentGid);
        HttpHelper.doHttp(HttpProtocolEnum.GET_DEVICE_BY_GID, params, new HttpHelper.IHttpResult<List<HomeDevice>>() {
            @Override
            public void onSuccess(List<HomeDevice> homeDeviceList) {
                LogUtil.d(TAG, "getHomeDevicesList success");
                if (homeDeviceList == null || homeDeviceList.size() == 0) {
                    LogUtil.e(TAG, "家庭设备为空");
                }
                callback.onGetDevices(homeDeviceList);
            }
        });
    }

    /**
     * Uses the same endpoint as getHomeDevicesList with bindUid added, but reads the answer as
     * bind entries rather than HomeDevice objects. A gid of 0 and a failure behave the same as
     * there.
     */
    public void getHomeDevicesListByUid(long uid, IGetHomeDevicesBindListCallback callback) {
        if (currentGid == 0) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("bindUid", uid);
        params.put("gid", currentGid);
        HttpHelper.doHttp(HttpProtocolEnum.GET_DEVICE_BY_GID, params, new HttpHelper.IHttpResult<List<HomeDevice.GroupUserDeviceBindListDTO>>() {
            @Override
            public void onSuccess(List<HomeDevice.GroupUserDeviceBindListDTO> homeDeviceList) {
                LogUtil.d(TAG, "getHomeDevicesList success");
                if (homeDeviceList == null || homeDeviceList.size() == 0) {
                    LogUtil.e(TAG, "家庭设备为空");
                }
                callback.onGetGroupUserDeviceBindListDTO(homeDeviceList);
            }
        });
    }


    /**
     * A plain pass-through of the user summary request; nothing is stored.
     */
    public void getUserFromCloud(Long uid, HttpHelper.IHttpResult<AidUserBean> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        HttpHelper.doHttp(HttpProtocolEnum.GET_USER_INFO_SUMMARY_BY_UID, params, new HttpHelper.IHttpResult<AidUserBean>() {
            @Override
            public void onSuccess(AidUserBean aidUserBean) {
                callback.onSuccess(aidUserBean);
            }

            @Override
            public void onFail(String code, String msg) {
                callback.onFail(code, msg);
            }
        });
    }

    /**
     * Takes gid as a parameter rather than using currentGid. A null or empty answer stores nothing
     * and skips the listener. Otherwise the member list is saved for that gid and each user is
     * upserted before memberSumInfoCallback sees the list, so the listener can read those users
     * from UserInfoHelper.
     */
    public void getCurrentHomeMember(int gid) {
        if (gid == 0) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("gid", gid);
        HttpHelper.doHttp(HttpProtocolEnum.GET_ALL_MEMBER_INFO_IN_HOME, map, new HttpHelper.IHttpResult<List<AidUserBean>>() {
            @Override
            public void onSuccess(List<AidUserBean> aidUserBeans) {
                LogUtil.d(TAG, "getMemberList success");
                if (aidUserBeans == null || aidUserBeans.size() == 0) {
                    return;
                }

                HomeInfoHelper.setMemberListInHomeByGid(gid, aidUserBeans);
                aidUserBeans.forEach(user -> {
                    UserInfoHelper.insertOrUpdate(user);
                });
                if (memberSumInfoCallback != null) {
                    LogUtil.w(TAG, "头像数据重新入库，获取中");
                    memberSumInfoCallback.onGetHomeMemberSumInfo(aidUserBeans);
                }
            }
        });
    }

    /**
     * Mirrors setHomeInfoList for one gid, under the same HomeInfoHelper.class lock: equal row
     * counts upsert each HomeInfo, and different counts go through rePlaceAll. callback may be
     * null, as HomeManagerApi passes it. A null or empty answer returns before storage and
     * callback.
     */
    public void getCurrentHomeMembersInfos(int gid, HttpHelper.IHttpResult<List<HomeInfo>> callback) {
        if (gid == 0) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("gid", gid);
        HttpHelper.doHttp(HttpProtocolEnum.GET_HOME_MEMBER_INFO_LIST, map, new HttpHelper.IHttpResult<List<HomeInfo>>() {
            @Override
            public void onSuccess(List<HomeInfo> aidHomeBeans) {
                LogUtil.d(TAG, "getMemberList success");
                if (aidHomeBeans == null || aidHomeBeans.size() == 0) {
                    return;
                }
                synchronized (HomeInfoHelper.class) {
                    List<HomeInfo> homeInfoByGid = HomeInfoHelper.getHomeInfoByGid(gid);
                    if (homeInfoByGid.size() == aidHomeBeans.size()) {
                        aidHomeBeans.forEach(h -> HomeInfoHelper.insertOrUpdate(h));
                    } else {
                        HomeInfoHelper.rePlaceAll(homeInfoByGid, aidHomeBeans);
                    }
                }

                if (callback != null) {
                    callback.onSuccess(aidHomeBeans);
                }
            }

            @Override
            public void onFail(String code, String msg) {
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }

    public void setMemberSumInfoCallback(IGetHomeMemberSumInfoCallback callback) {
        this.memberSumInfoCallback = callback;
    }


    /**
     * Looks each entry's uid up in UserInfoHelper storage and skips uids with no stored user, so
     * the result can be shorter than list; its order follows list.
     */
    public List<AidUserBean> getHomeUserBeanByGid(List<HomeInfo> list) {
        List<AidUserBean> aidUserBeanList = new ArrayList<>();
        list.forEach(homeInfo -> {
            AidUserBean aidUserBean = UserInfoHelper.getUserByUid(homeInfo.getUid());
            if (aidUserBean != null) {
                aidUserBeanList.add(aidUserBean);
            }
        });

        return aidUserBeanList;
    }


    /**
     * Returns 0 when no home has been set through setCurrentHome; otherwise it returns that home's
     * belongUid as stored.
     */
    public Long getBelongId() {
        Long id = 0L;
        HomeInfo info = getCurrentHome();
        if (info != null) {
            id = info.getBelongUid();
        }
        return id;
    }

    /**
     * A successful but null answer is turned into a failure for callBack. super.onFail runs before
     * callBack.onFail, so the base IHttpResult handling still happens.
     */
    public void getHomeBelongUser(long uid, int gid, final HomeManagerServer.IResultCallBack<Object> callBack) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("gid", gid);
        HttpHelper.doHttp(HttpProtocolEnum.GET_DETAIL_HOME_INFO_BELONG_TO_USER, params, new HttpHelper.IHttpResult<HomeInfo>() {
            @Override
            public void onSuccess(HomeInfo aidHomeBean) {
                if (aidHomeBean == null) {
                    callBack.onFail("aa", "had been deleted");
                } else {
                    System.out.println(aidHomeBean);
                    callBack.onSuccess(aidHomeBean);
                }

            }

            @Override
            public void onFail(String code, String msg) {
                super.onFail(code, msg);
                callBack.onFail(code, msg);
            }
        });
    }


    /**
     * Sends no parameters. A null or empty answer returns without touching the cache or calling
     * callBack. Only success is handled here, and callBack may be null.
     */
    public void getHomeListByUid(HomeManagerServer.IResultCallBack<Object> callBack) {
        HttpHelper.doHttp(HttpProtocolEnum.GET_GID_LIST_BY_UID, null, new HttpHelper.IHttpResult<List<HomeInfo>>() {
            @Override
            public void onSuccess(List<HomeInfo> homeInfos) {
                if (homeInfos == null || homeInfos.size() == 0) {
                    return;
                }
                LogUtil.d(TAG, "home group size is " + homeInfos.size());
                setHomeInfoList(homeInfos);
                if (callBack != null) {
                    callBack.onSuccess(homeInfos);
                }
            }
        });
    }


    public interface IGetHomeMemberSumInfoCallback {
        void onGetHomeMemberSumInfo(List<AidUserBean> list);
    }

    public interface IGetHomeDevicesCallback {
        void onGetDevices(List<HomeDevice> list);
    }

    public interface IGetHomeDevicesBindListCallback {
        void onGetGroupUserDeviceBindListDTO(List<HomeDevice.GroupUserDeviceBindListDTO> list);
    }
}
