/*
 * Static wrapper around the greenDAO user DAO, with lookups keyed by the Uid column. init must run
 * first, since every method uses the shared mDeviceDao field. insertOrUpdate chooses between
 * update and insert by asking checkUserExist, which queries through getUserByUid. Corruption
 * errors are logged and turn lookups into null, while clearData, deleteAll and queryAll let them
 * propagate.
 */
package com.rensavio.lib_storage.api;

import android.database.sqlite.SQLiteDatabaseCorruptException;

import com.rensavio.lib_storage.DbDaoHelper;
import com.rensavio.lib_storage.dao.AidUserBean;
import com.rensavio.lib_storage.dao.AidUserBeanDao;
import com.rensavio.lib_util.LogUtil;
import com.alibaba.fastjson.JSON;

import java.util.List;

public class UserInfoHelper {
    private static final String TAG = "UserInfoHelper";
    private static AidUserBeanDao mDeviceDao;

    public static void init(){
        mDeviceDao = DbDaoHelper.getInstance().getUserDao();
    }
    public static void clearData() {
        mDeviceDao.deleteAll();
    }

    /**
     * Synchronized on the class so the exists check and the write that follows are not interleaved
     * with another insertOrUpdate call; the first log line prints the rows already stored for the
     * same uid.
     */
    synchronized public static void insertOrUpdate(AidUserBean info) {
        try {
            LogUtil.d(TAG, "current:" + JSON.toJSON(UserInfoHelper.getUserByGid(info.getUid())));
            LogUtil.d(TAG, "new:" + JSON.toJSON(info));
            if (UserInfoHelper.checkUserExist(info.getUid())) {
                mDeviceDao.update(info);
            } else {
                mDeviceDao.insert(info);
            }
        } catch (SQLiteDatabaseCorruptException exception) {
            LogUtil.w(TAG, "Exception");
        }
    }

    /**
     * Returns every row whose Uid column equals the argument, or null on a corrupted database.
     */
    public static List<AidUserBean> getUserByGid(long gid) {
        try {
            return mDeviceDao.queryBuilder().where(AidUserBeanDao.Properties.Uid.eq(gid)).list();
        } catch (SQLiteDatabaseCorruptException exception) {
            LogUtil.w(TAG, "Exception");
            return null;
        }
    }

    public static AidUserBean getUserByUid(long uid) {
        try {
            return mDeviceDao.queryBuilder().where(AidUserBeanDao.Properties.Uid.eq(uid)).unique();
        } catch (SQLiteDatabaseCorruptException exception) {
            LogUtil.w(TAG, "Exception");
            return null;
        }
    }

    /**
     * A null from getUserByUid, including the corruption case, counts as absent, which sends
     * insertOrUpdate down the insert path.
     */
    public static boolean checkUserExist(long uid) {
        return getUserByUid(uid) != null ? true : false;
    }

    public static void deleteAll() {
        mDeviceDao.deleteAll();
    }

    /**
     * deleteByKey removes the row whose primary key equals uid.
     */
    public static void deleteUser(long uid) {
        try {
            mDeviceDao.deleteByKey(uid);
        } catch (SQLiteDatabaseCorruptException exception) {
            LogUtil.w(TAG, "Exception");
        }
    }

    public static List<AidUserBean> queryAll() {
        return mDeviceDao.queryBuilder().list();
    }
}
