/*
 * Keeps home records in a GreenDAO table and stores each home's member list as JSON in SpUtils,
 * keyed by the home's gid. init() must run first; it sets the DAO and logs the whole table. Homes
 * are upserted by ugId, listed by gid or uid in ascending Jtime order, and replaced in bulk by
 * rePlaceAll, which shares the class lock with insertOrUpdate. Most reads catch database
 * corruption and return "", null or an empty list.
 */
package com.rensavio.lib_storage.api;

import android.database.sqlite.SQLiteDatabaseCorruptException;

import com.rensavio.lib_storage.DbDaoHelper;
import com.rensavio.lib_storage.dao.AidUserBean;
import com.rensavio.lib_storage.dao.HomeInfo;
import com.rensavio.lib_storage.dao.HomeInfoDao;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.SpUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class HomeInfoHelper {
    private static final String TAG = "HomeInfoHelper";
    private static HomeInfoDao homeInfoDao;

    public static void init() {
        homeInfoDao = DbDaoHelper.getInstance().getHomeInfoDao();
        // queryAll() runs here only for the log line, so init already reads every row.
        LogUtil.d(TAG, "update:" + JSON.toJSON(queryAll()));

    }

    /**
     * 清空所有数据
     */
    public static void clearData() {
        homeInfoDao.deleteAll();
    }


    public static synchronized void insertOrUpdate(HomeInfo home) {
        try {
            // ugId identifies the home row here: a match means update, no match means insert.
            HomeInfo old = getHomeInfoByUgid(home.getUgId());
            if (old != null) {
                LogUtil.d(TAG, "update:" + JSON.toJSON(queryAll()));
                // Copying the stored primary key onto home makes update() target the stored row.
                home.setId(old.getId());
                homeInfoDao.update(home);
            } else {
                LogUtil.d(TAG, "insert:" + JSON.toJSON(queryAll()) + " current:" + JSON.toJSONString(home));
                homeInfoDao.insert(home);
            }
        } catch (SQLiteDatabaseCorruptException exception) {
            LogUtil.w(TAG, "Exception");
        }
    }

    public static String getHomeNameByGid(int gid) {
        try {
            // Several rows may share a gid, and the nickname of the first one returned is used.
            // The method returns "" when none match or the database is corrupt.
            List<HomeInfo> list = homeInfoDao.queryBuilder().where(HomeInfoDao.Properties.Gid.eq(gid)).list();
            if (list.size() > 0) {
                return list.get(0).getGroupNickName();
            }
        } catch (SQLiteDatabaseCorruptException exception) {
            LogUtil.w(TAG, "Exception");
        }
        return "";
    }

    public static HomeInfo getHomeInfoByUidAndGid(long uid, int gid) {
        try {
            // limit(1) stops unique() from throwing when several rows match; the result is null
            // when none match or on corruption.
            return homeInfoDao.queryBuilder().where(HomeInfoDao.Properties.Uid.eq(uid), HomeInfoDao.Properties.Gid.eq(gid))
                    .limit(1).unique();
        } catch (SQLiteDatabaseCorruptException exception) {
            LogUtil.w(TAG, "Exception");
            return null;
        }
    }

    public static HomeInfo getHomeInfoByUgid(int ugId) {
        try {

            // ugId is expected to match at most one row, because unique() throws DaoException on
            // several and only corruption is caught here.
            return homeInfoDao.queryBuilder().where(HomeInfoDao.Properties.UgId.eq(ugId))
                    .unique();
        } catch (SQLiteDatabaseCorruptException exception) {
            LogUtil.w(TAG, "Exception");
            return null;
        }
    }


    public static List<HomeInfo> getHomeByGid(int gid) {
        try {
            return homeInfoDao.queryBuilder().where(HomeInfoDao.Properties.Gid.eq(gid)).list();
        } catch (SQLiteDatabaseCorruptException exception) {
            LogUtil.w(TAG, "Exception");
            return new ArrayList<>();
        }
    }

    public static void deleteAll() {
        homeInfoDao.deleteAll();
    }

    public static void deleteHome(long id) {
        try {
            homeInfoDao.deleteByKey(id);
        } catch (SQLiteDatabaseCorruptException exception) {
            LogUtil.w(TAG, "Exception");
        }
    }

    public static void deleteHome(int gid, long uid) {
        try {
            HomeInfo info = getHomeInfoByUidAndGid(uid, gid);
            // If there is no row for this uid and gid, an error is logged and nothing is deleted.
            if (info == null) {
                LogUtil.e(TAG, "查无此家庭");
            } else {
                homeInfoDao.delete(info);
            }

        } catch (SQLiteDatabaseCorruptException exception) {
            LogUtil.w(TAG, "Exception");
        }
    }

    public static List<HomeInfo> queryAll() {
        List<HomeInfo> homeInfos = homeInfoDao.queryBuilder().list();
        LogUtil.d(TAG, "home size is " + homeInfos.size());
        return homeInfos;
    }

    public static void setMemberListInHomeByGid(int gid, List<AidUserBean> list) {
        LogUtil.d(TAG, "setMemberListInHomeByGid:" + gid + " member:" + list.size());
        // The list is stored as a JSON array under the gid written as a decimal string, so gid 12
        // uses key "12". It replaces any earlier list saved for that gid.
        String s = JSONObject.toJSONString(list);
        SpUtils.save("" + gid, s);
    }

    public static List<AidUserBean> getMemberInGidByGid(int gid) {
        String members = SpUtils.getString("" + gid);
        // Reads back whatever setMemberListInHomeByGid stored under the same gid key.
        return JSONObject.parseArray(members, AidUserBean.class);
    }


    public static List<HomeInfo> getHomeInfoByUid(long uid) {
        try {
            return homeInfoDao.queryBuilder().where(HomeInfoDao.Properties.Uid.eq(uid))
                    .orderAsc(HomeInfoDao.Properties.Jtime)
                    .list();
        } catch (SQLiteDatabaseCorruptException exception) {
            LogUtil.w(TAG, "Exception");
            return new ArrayList<>();
        }
    }



    public static List<HomeInfo> getHomeInfoByGid(int gid) {
        try {
            return homeInfoDao.queryBuilder().where(HomeInfoDao.Properties.Gid.eq(gid))
                    .orderAsc(HomeInfoDao.Properties.Jtime)
                    .list();
        } catch (SQLiteDatabaseCorruptException exception) {
            LogUtil.w(TAG, "Exception");
            return new ArrayList<>();
        }
    }

    /**
     * Synchronized on the same class lock as insertOrUpdate. Corruption during deletion stops the
     * remaining deletes, but the inserts still run; exceptions from inserting are not caught.
     */
    public static synchronized void rePlaceAll(List<HomeInfo> delete, List<HomeInfo> add) {
        try {
            delete.forEach(item -> homeInfoDao.delete(item));
        } catch (SQLiteDatabaseCorruptException exception) {
            LogUtil.d(TAG, "SQLiteDatabaseCorruptException");
        }
        add.forEach(item -> homeInfoDao.insert(item));
    }
}
