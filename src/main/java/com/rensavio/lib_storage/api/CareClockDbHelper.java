/*
 * Static access layer for the alarm clock table, whose rows are tied to devices by Did. init
 * caches the clock DAO from DbDaoHelper, so DbDaoHelper.init must run first. Several calls catch
 * SQLiteDatabaseCorruptException, log it, and fall back to no change, an empty list or false.
 * clearData, getOpenClock, getClockById and deleteAllByMac's delete loop do not catch it.
 * DeviceInfoHelper is used to map a mac to a Did.
 */
package com.rensavio.lib_storage.api;

import android.database.sqlite.SQLiteDatabaseCorruptException;

import com.rensavio.lib_storage.DbDaoHelper;
import com.rensavio.lib_storage.dao.AidClockBean;
import com.rensavio.lib_storage.dao.AidClockBeanDao;
import com.rensavio.lib_storage.dao.AidDeviceBean;
import com.rensavio.lib_util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Describe: 闹钟数据库管理类
 */
public class CareClockDbHelper {

    /**
     * Cached once by init and shared by every method; it is null until then.
     */
    private static AidClockBeanDao mClockDao;
    private static final String TAG = "CareClockDbHelper";

    public static void init(){
        mClockDao = DbDaoHelper.getInstance().getClockDao();
    }

    /**
     * 清除所有闹钟，退出用户清除时调用
     */
    public static void clearData(){
        // Same effect as deleteAll, but a corruption exception is not caught here.
        mClockDao.deleteAll();
    }

    public static void insert(AidClockBean aidClockBean){
        try {
            mClockDao.insert(aidClockBean);
        } catch (SQLiteDatabaseCorruptException e) {
            LogUtil.d(TAG, "SQLiteDatabaseCorruptException");
        }
    }

    public static void update(AidClockBean aidClockBean){
        try {
            mClockDao.update(aidClockBean);
        } catch (SQLiteDatabaseCorruptException e) {
            LogUtil.d(TAG, "SQLiteDatabaseCorruptException");
        }
    }

    /**
     * Returns the clocks whose Did equals did; on corruption it returns a new empty list rather
     * than null.
     */
    public static List<AidClockBean> queryAll(long did){
        try {
            return mClockDao.queryBuilder().where(AidClockBeanDao.Properties.Did.eq(did)).list();
        } catch (SQLiteDatabaseCorruptException e) {
            LogUtil.d(TAG, "SQLiteDatabaseCorruptException");
            return new ArrayList<>();
        }
    }

    /**
     * 更新时判断
     */
    public static boolean checkExist(AidClockBean aidClockBean){
        try {
            // Matches on clock time and play day within the same device. On a match, the first
            // row's id is copied into the argument so a later update targets that row.
            List<AidClockBean> list = mClockDao.queryBuilder().where(AidClockBeanDao.Properties.ClockTime.eq(aidClockBean.getClockTime()), AidClockBeanDao.Properties.PlayDay.eq(aidClockBean.getPlayDay()), AidClockBeanDao.Properties.Did.eq(aidClockBean.getDid())).build().list();
            boolean exist = list.size() > 0;
            if (exist){
                aidClockBean.setId(list.get(0).getId());//赋值一个ID
            }
            return exist;
        } catch (SQLiteDatabaseCorruptException e) {
            LogUtil.d(TAG, "SQLiteDatabaseCorruptException");
            // A corrupt database is reported as no match, and the argument's id is left unchanged.
            return false;
        }
    }

    public static void deleteAllByMac(String mac){
        // getDeviceDid gives -1 for an empty or unknown mac, so in that case only clocks stored
        // with Did -1 are deleted.
        long did = DeviceInfoHelper.getDeviceDid(mac);
        List<AidClockBean> aidClockBeans = queryAll(did);
        for (AidClockBean clockBean : aidClockBeans){
            mClockDao.delete(clockBean);
        }
    }

    public static void delete(AidClockBean aidClockBean){
        try {
            mClockDao.delete(aidClockBean);
        } catch (SQLiteDatabaseCorruptException e) {
            LogUtil.d(TAG, "SQLiteDatabaseCorruptException");
        }
    }

    public static List<AidClockBean> getOpenClock(){
        // Covers every device, not just one Did.
        return mClockDao.queryBuilder().where(AidClockBeanDao.Properties.IsOpen.eq(true)).build().list();
    }

    public static AidClockBean getClockById(long id){
        // unique() returns null when no row has this id.
        return mClockDao.queryBuilder().where(AidClockBeanDao.Properties.Id.eq(id)).build().unique();
    }
    //清除所有本地数据
    public static void deleteAll(){
        try {
            mClockDao.deleteAll();
        } catch (SQLiteDatabaseCorruptException e) {
            LogUtil.d(TAG, "SQLiteDatabaseCorruptException");
        }
    }
    //更新数据，清除原来的值并添加服务器的值
    public static void refreshData(String mac, List<AidClockBean> aidClockBeans){
        // An empty or unknown mac returns before anything is deleted. Otherwise all of that
        // device's clocks are deleted, then every given bean is inserted as is, so an empty list
        // leaves the device with no clocks. The incoming beans keep whatever Did they carry; it is
        // not set here.
        try {
            AidDeviceBean aidDeviceBean = DeviceInfoHelper.findDeviceByMac(mac);
            if (aidDeviceBean == null){
                return;
            }
            List<AidClockBean> clocks = mClockDao.queryBuilder().where(AidClockBeanDao.Properties.Did.eq(aidDeviceBean.getDid())).list();
            for (AidClockBean clockBean : clocks){
                mClockDao.delete(clockBean);
            }
            for (AidClockBean clockBean : aidClockBeans){
                mClockDao.insert(clockBean);
            }
        } catch (SQLiteDatabaseCorruptException e) {
            LogUtil.d(TAG, "SQLiteDatabaseCorruptException");
        }
    }
}
