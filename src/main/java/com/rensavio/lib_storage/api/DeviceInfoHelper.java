/*
 * Static access layer for the device table. init caches the device DAO from DbDaoHelper, which
 * must be initialised first. Devices are found by mac, Did or local Id, or filtered by Gid,
 * BelongUid and BindUid, while UploadState splits rows for the list queries. insertOrUpdate is the
 * main write path: it matches on mac, inserts new devices and copies a fixed set of fields onto an
 * existing row. Most lookups catch SQLiteDatabaseCorruptException and return an empty list or
 * null.
 */
package com.rensavio.lib_storage.api;

import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.text.TextUtils;

import com.rensavio.lib_storage.DbDaoHelper;
import com.rensavio.lib_storage.dao.AidDeviceBean;
import com.rensavio.lib_storage.dao.AidDeviceBeanDao;
import com.rensavio.lib_util.LogUtil;
import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * @Describe: 本地数据库管理类
 */
public class DeviceInfoHelper {

    /**
     * Shared by every method and null until init runs.
     */
    private static AidDeviceBeanDao mDeviceDao;
    private static final String TAG = "DeviceInfoHelper";

    public static void init(){
        mDeviceDao = DbDaoHelper.getInstance().getDeviceDao();
    }
    /**
     * 用户退出时清除所有设备
     */
    public static void clearData(){
        mDeviceDao.deleteAll();
    }

    /**
     * Unfiltered, so it returns rows of every UploadState; corruption is not caught here.
     */
    public static List<AidDeviceBean> queryAll(){
        return mDeviceDao.queryBuilder().list();
    }

    /**
     * 根据网络房间号获取所有设备信息
     */
    public static List<AidDeviceBean> findDevicesByFamily(int roomId){
        // roomId is compared with the Gid column. Rows with UploadState 3, the ones
        // findDevicesNotSynDelete returns, are left out.
        try {
            return mDeviceDao.queryBuilder().where(AidDeviceBeanDao.Properties.Gid.eq(roomId),
                    AidDeviceBeanDao.Properties.UploadState.notEq(3)).build().list();
        } catch (SQLiteDatabaseCorruptException e) {
            LogUtil.w(TAG, "Exception");
            return new ArrayList<>();
        }
    }

    public static List<AidDeviceBean> findDevicesByFamilyAndUser(int roomId, long familyUserId){
        try {
            // Same filter as findDevicesByFamily plus an exact BelongUid match.
            return mDeviceDao.queryBuilder().where(AidDeviceBeanDao.Properties.Gid.eq(roomId), AidDeviceBeanDao.Properties.BelongUid.eq(familyUserId),
                    AidDeviceBeanDao.Properties.UploadState.notEq(3)).build().list();
        } catch (SQLiteDatabaseCorruptException e) {
            LogUtil.w(TAG, "Exception");
            return new ArrayList<>();
        }
    }

    /**
     * 查找一个用户下的所有设备
     */
    public static List<AidDeviceBean> findDevicesByUser(long userId){
        try {
            // Matches BindUid, not BelongUid, and sorts the result by Pid ascending.
            return mDeviceDao.queryBuilder().where(AidDeviceBeanDao.Properties.BindUid.eq(userId),
                    AidDeviceBeanDao.Properties.UploadState.notEq(3)
                    ).orderAsc(AidDeviceBeanDao.Properties.Pid).build().list();
        } catch (SQLiteDatabaseCorruptException e) {
            LogUtil.w(TAG, "Exception");
            return new ArrayList<>();
        }
    }

    public static List<AidDeviceBean> findDevicesBySynFamily(int gid){
        try {
            // Only UploadState 0 counts here, which is the complement of findDevicesNotSyn.
            return mDeviceDao.queryBuilder().where(AidDeviceBeanDao.Properties.Gid.eq(gid),
                    AidDeviceBeanDao.Properties.UploadState.eq(0)).build().list();
        } catch (SQLiteDatabaseCorruptException e) {
            LogUtil.w(TAG, "Exception");
            return new ArrayList<>();
        }
    }

    public static long initDid(){
        // Yields a Did above every stored one: the largest Did plus 1000000. With stored Dids 12
        // and 1000005 it returns 2000005, and an empty table gives 1000000.
        long did = 0;
        for (AidDeviceBean deviceBean : queryAll()){
            did = Math.max(deviceBean.getDid(), did);
        }
        return did + 1000000;
    }

    public static AidDeviceBean findDeviceByLocalId(long id){
        try {
            // unique() gives null when no row matches; only corruption is caught.
            return mDeviceDao.queryBuilder().where(AidDeviceBeanDao.Properties.Id.eq(id)).build().unique();
        } catch (SQLiteDatabaseCorruptException e) {
            LogUtil.w(TAG, "Exception");
            return null;
        }
    }

    public static AidDeviceBean findDeviceByDevId(long deviceId){
        try {
            // Did is matched exactly. greenDAO's unique() throws if two rows share a Did, and that
            // is not caught here.
            return mDeviceDao.queryBuilder().where(AidDeviceBeanDao.Properties.Did.eq(deviceId)).build().unique();
        } catch (SQLiteDatabaseCorruptException e) {
            LogUtil.w(TAG, "Exception");
            return null;
        }
    }

    public static AidDeviceBean findDeviceByMac(String mac){
        // A null or empty mac short-circuits to null, so such a device cannot be found by mac.
        if (TextUtils.isEmpty(mac)){
            return null;
        }else {
            try {
                return mDeviceDao.queryBuilder().where(AidDeviceBeanDao.Properties.Mac.eq(mac)).build().unique();
            } catch (SQLiteDatabaseCorruptException e) {
                LogUtil.w(TAG, "Exception");
                return null;
            }
        }
    }

    public static long getDeviceDid(String mac){
        AidDeviceBean aidDeviceBean = findDeviceByMac(mac);
        if (aidDeviceBean == null){
            // -1 means no device; CareClockDbHelper.deleteAllByMac passes it on as a Did.
            return -1;
        }
        return aidDeviceBean.getDid();
    }

    public static boolean checkDeviceExist(AidDeviceBean aidDeviceBean){
        // Existence is checked by mac only, so a bean with an empty mac always counts as missing.
        return findDeviceByMac(aidDeviceBean.getMac()) != null;
    }

    /**
     * 根据mac进行添加或者更新
     * @return 新插入返回true，更新或失败返回false
     */
    public synchronized static boolean insertOrUpdate(AidDeviceBean aidDeviceBean){
        // The class lock keeps the existence check and insert of one mac from interleaving between
        // two callers of this method; the other write methods take no lock.
        if (!checkDeviceExist(aidDeviceBean)){
            try {
                LogUtil.d(TAG, "insert");
                // A new mac inserts the whole bean as given, including its Gid.
                mDeviceDao.insert(aidDeviceBean);
                return true;
            } catch (SQLiteDatabaseCorruptException e) {
                LogUtil.w(TAG, "Exception");
                return false;
            }
        }else {
            // The row is read again by mac; old is null only if it disappeared after the check.
            AidDeviceBean old = findDeviceByMac(aidDeviceBean.getMac());
            LogUtil.d(TAG, "findDeviceByDevId:" + new Gson().toJson(old));
            if (old == null){
                return false;
            }else {
                // Values are copied from the incoming bean onto the stored row. Fields not set
                // below, such as WifiState, WifiSsid and UploadState, keep their stored values,
                // and the row's key and mac stay unchanged.
                old.setBelongUid(aidDeviceBean.getBelongUid());
                old.setAuthCode(aidDeviceBean.getAuthCode());
                old.setDeviceAuthCode(aidDeviceBean.getDeviceAuthCode());

                old.setDid(aidDeviceBean.getDid());
                old.setIotDeviceName(aidDeviceBean.getIotDeviceName());
                old.setHomePageDeviceSatatus(aidDeviceBean.getHomePageDeviceSatatus());

                // A Gid of 0 or below keeps the stored one: a stored Gid of 7 stays 7 with an
                // incoming 0, but becomes 9 with an incoming 9.
                if (aidDeviceBean.getGid() > 0){
                    old.setGid(aidDeviceBean.getGid());
                }

                old.setBindType(aidDeviceBean.getBindType());
                old.setNickName(aidDeviceBean.getNickName());

                old.setOnline(aidDeviceBean.getOnline());
                old.setPid(aidDeviceBean.getPid());

                old.setHomePageImg(aidDeviceBean.getHomePageImg());
                old.setCategoryName(aidDeviceBean.getCategoryName());

                old.setPmodel(aidDeviceBean.getPmodel());
                old.setBrandCode(aidDeviceBean.getBrandCode());
                old.setGroupNickName(aidDeviceBean.getGroupNickName());
                old.setSncode(aidDeviceBean.getSncode());
                old.setProductCode(aidDeviceBean.getProductCode());

                try {
                    LogUtil.d(TAG, "update:" + JSON.toJSONString(old));
                    // update writes by old's key. The re-read after it only feeds the log, and the
                    // method returns false even when the update succeeds.
                    mDeviceDao.update(old);
                    AidDeviceBean p = findDeviceByMac(old.getMac());
                    LogUtil.d(TAG, "result:" + JSON.toJSONString(p));
                    return false;
                } catch (SQLiteDatabaseCorruptException e) {
                    LogUtil.w(TAG, "Exception");
                    return false;
                }
            }
        }
    }

    public static void insertOrUpdate(int gid, List<AidDeviceBean> aidDeviceBeans){
        for (AidDeviceBean deviceBean : aidDeviceBeans){
            // Each bean's Gid is overwritten in place before the upsert, so the caller's objects
            // change too. With gid 0, new devices are inserted with Gid 0 while existing ones keep
            // their stored Gid.
            deviceBean.setGid(gid);
            insertOrUpdate(deviceBean);
        }
    }

    public static void deleteAll(){
        // Same as clearData.
        mDeviceDao.deleteAll();
    }

    public static void delete(AidDeviceBean aidDeviceBean){
        // The check is by mac, but greenDAO's delete uses the passed bean's key, so the bean must
        // carry the stored row's Id.
        if (!checkDeviceExist(aidDeviceBean)){
            return;
        }
        try {
            LogUtil.d(TAG, "delete");
            mDeviceDao.delete(aidDeviceBean);
        } catch (SQLiteDatabaseCorruptException e) {
            LogUtil.w(TAG, "Exception");
        }
    }

    public static void deleteDeviceByGid(long rid){
        // rid is narrowed to int, so a value above Integer.MAX_VALUE wraps: 4294967297 becomes 1.
        // Rows with UploadState 3 are not returned by this lookup, so they are not deleted.
        List<AidDeviceBean> devices = findDevicesByFamily((int) rid);
        if (devices == null || devices.size() == 0){
            return;
        }
        for (AidDeviceBean deviceBean : devices){
            delete(deviceBean);
            // Passes the local Id, not the Did, to LocalDeviceHelper.
            LocalDeviceHelper.deleteByDevId(deviceBean.getId());
        }
    }

    public static void updateWifiInfo(long deviceId, int wifiState, String wifiSsid){
        // Looks up by Did, and an unknown Did does nothing; the write that follows is a direct
        // update with no corruption catch.
        AidDeviceBean deviceBean = findDeviceByDevId(deviceId);
        if (deviceBean == null){
            return;
        }
        deviceBean.setWifiState(wifiState);
        deviceBean.setWifiSsid(wifiSsid);
        mDeviceDao.update(deviceBean);
    }

    public static void updateOnlineState(long did, Integer onOff){
        AidDeviceBean deviceBean = findDeviceByDevId(did);
        if (deviceBean == null){
            return;
        }
        deviceBean.setOnline(onOff);
        // Saved through insertOrUpdate, which re-reads the row by mac and copies this bean's
        // fields back. Those fields match the stored values except the new online state, and the
        // returned flag is ignored.
        insertOrUpdate(deviceBean);
    }

    public static List<AidDeviceBean> findDevicesNotSyn(){
        try {
            // Returns any UploadState other than 0, so it includes the rows that
            // findDevicesNotSynDelete and findDevicesNotSynInsert pick out.
            return mDeviceDao.queryBuilder().where(AidDeviceBeanDao.Properties.UploadState.notEq(0)).build().list();
        } catch (SQLiteDatabaseCorruptException e) {
            LogUtil.w(TAG, "Exception");
            return new ArrayList<>();
        }
    }

    public static List<AidDeviceBean> findDevicesNotSynDelete(){
        try {
            // Exactly UploadState 3, the value the family and user lookups exclude.
            return mDeviceDao.queryBuilder().where(AidDeviceBeanDao.Properties.UploadState.eq(3)).build().list();
        } catch (SQLiteDatabaseCorruptException e) {
            LogUtil.w(TAG, "Exception");
            return new ArrayList<>();
        }
    }

    public static List<AidDeviceBean> findDevicesNotSynInsert(){
        try {
            // Exactly UploadState 1.
            return mDeviceDao.queryBuilder().where(AidDeviceBeanDao.Properties.UploadState.eq(1)).build().list();
        } catch (SQLiteDatabaseCorruptException e) {
            LogUtil.w(TAG, "Exception");
            return new ArrayList<>();
        }
    }

}
