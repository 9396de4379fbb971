/*
 * Manages the local table of device rows, each with a pump Wi-Fi SSID, a device id (DevId), an
 * owner uid and an upload state, through a GreenDAO DAO that init() must set first. Most lookups
 * skip rows in upload state 3. deletebyPumpSsid and setDeviceDeleteState can pass a row to
 * refreshState(3) instead of removing it. The getAllNeedSynCloud methods return rows in state 1, 2
 * or 3 for syncing to the cloud. insertOrUpdate builds on insert, whose SSID check allows one live
 * row per SSID. Corruption exceptions are logged and turned into false, null or an empty list.
 */
package com.rensavio.lib_storage.api;

import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.text.TextUtils;

import com.rensavio.lib_storage.DbDaoHelper;
import com.rensavio.lib_storage.dao.AidDeviceBean;
import com.rensavio.lib_storage.dao.AidLocalDeviceBean;
import com.rensavio.lib_storage.dao.AidLocalDeviceBeanDao;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.WifiHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.DaoException;

public class LocalDeviceHelper {
    private static final String TAG = "LocalDeviceHelper";
    /**
     * Set only by init() and shared by every static method below.
     */
    private static AidLocalDeviceBeanDao mDeviceDao;

    public static void init() {
        mDeviceDao = DbDaoHelper.getInstance().getLocalDeviceDao();
    }


    /**
     * 清空所有数据
     */
    public static void clearData() {
        mDeviceDao.deleteAll();
    }


    /**
     * 存储本地库 当不存在时再存
     *
     * @return 是否成功存入
     */
    public static boolean insert(AidLocalDeviceBean deviceBean) {
        // A row with the same SSID and a state other than 3 blocks the insert. A null or empty
        // SSID, or several such rows making the lookup's unique() fail, make the lookup return
        // null, so the insert then goes ahead.
        AidLocalDeviceBean local = getLocalDeviceByPump(deviceBean.getPumpSsid());
        if (local != null) {
            return false;
        }
        try {
            LogUtil.d(TAG, "insert");
            mDeviceDao.insert(deviceBean);
            return true;
        } catch (SQLiteDatabaseCorruptException exception) {
            LogUtil.d(TAG, "SQLiteDatabaseCorruptException");
            return false;
        }
    }

    /**
     * 查看当前连接的控制器是否存在
     */
    public static boolean checkPumpExist() {
        // A null or empty SSID from the current Wi-Fi connection counts as no pump.
        String pumpSsid = WifiHelper.getConnectWifiSsid(ContextUtil.getContext());
        if (TextUtils.isEmpty(pumpSsid)) {
            return false;
        }

        // The SSID is compared against every row, including rows in state 3.
        List<AidLocalDeviceBean> localDeviceBeans = queryAll();

        for (AidLocalDeviceBean localDeviceBean : localDeviceBeans) {
            if (TextUtils.equals(pumpSsid, localDeviceBean.getPumpSsid())) {
                return true;
            }
        }
        return false;
    }


    public static List<AidLocalDeviceBean> queryAll() {
        return mDeviceDao.queryBuilder().list();
    }


    /**
     * 获得所有的本地缓存 用来展示列表的
     */
    public static List<AidLocalDeviceBean> getAllLocalDeviceByUid(long uId) {
        try {
            // Returns only this owner's state-0 rows; any exception, not just corruption, yields
            // an empty list.
            return mDeviceDao.queryBuilder()
                    .where(AidLocalDeviceBeanDao.Properties.BelongUid.eq(uId),
                            AidLocalDeviceBeanDao.Properties.UploadState.eq(0)
                    ).list();
        } catch (Exception exception) {
            LogUtil.d(TAG, "SQLiteDatabaseCorruptException");
            return new ArrayList<>();
        }
    }

    public static AidLocalDeviceBean getOneDeviceByUid(long uId) {
        try {
            // Returns the owner's state-0 row with the smallest DnasId. limit(1) keeps unique()
            // from throwing, and the result is null when there is none or on any exception.
            return mDeviceDao.queryBuilder()
                    .where(AidLocalDeviceBeanDao.Properties.BelongUid.eq(uId),
                            AidLocalDeviceBeanDao.Properties.UploadState.eq(0)
                    ).orderAsc(AidLocalDeviceBeanDao.Properties.DnasId).limit(1).unique();
        } catch (Exception exception) {
            LogUtil.d(TAG, "SQLiteDatabaseCorruptException");
            return null;
        }
    }


    public static List<AidLocalDeviceBean> getLocalDeviceListByDevId(long devId) {

        try {
            // Returns all rows for this device except those in state 3.
            return mDeviceDao.queryBuilder()
                    .where(AidLocalDeviceBeanDao.Properties.DevId.eq(devId),
                            AidLocalDeviceBeanDao.Properties.UploadState.notEq(3)
                    ).list();
        } catch (SQLiteDatabaseCorruptException exception) {
            LogUtil.d(TAG, "SQLiteDatabaseCorruptException");
            return new ArrayList<>();

        }

    }

    public static List<AidLocalDeviceBean> getLocalDeviceListByMac(String mac) {
        // Looks up the device row for the MAC through DeviceInfoHelper, then uses its id as DevId;
        // an unknown MAC gives an empty list.
        AidDeviceBean aidDeviceBean = DeviceInfoHelper.findDeviceByMac(mac);
        if (aidDeviceBean == null) {
            return new ArrayList<>();
        }
        return getLocalDeviceListByDevId(aidDeviceBean.getId());
    }


    public static int getLocalDeviceSize(long deviceId) {
        // Counts only rows not in state 3, so rows marked for deletion drop out of the count.
        List<AidLocalDeviceBean> beans = getLocalDeviceListByDevId(deviceId);
        return beans.size();
    }

    public static AidLocalDeviceBean getLocalDeviceByDevIdAndSide(long deviceId, int bedSide) {
        try {
            // At most one row per device and bed side outside state 3 is expected, because
            // unique() throws DaoException on several and only corruption is caught here.
            return mDeviceDao.queryBuilder().
                    where(AidLocalDeviceBeanDao.Properties.DevId.eq(deviceId),
                            AidLocalDeviceBeanDao.Properties.BedSide.eq(bedSide)
                            , AidLocalDeviceBeanDao.Properties.UploadState.notEq(3)
                    ).unique();

        } catch (SQLiteDatabaseCorruptException exception) {
            LogUtil.d(TAG, "SQLiteDatabaseCorruptException");
            return null;
        }
    }


    public static AidDeviceBean getDeviceByPump(String pumpSsid) {

        // Works in two steps: the SSID leads to a local row, then that row's DevId leads to the
        // device record. The result is null if the SSID has no row outside state 3.
        AidLocalDeviceBean aidLocalDeviceBean = getLocalDeviceByPump(pumpSsid);
        if (aidLocalDeviceBean == null) {
            return null;
        }
        AidDeviceBean aidDeviceBean = DeviceInfoHelper.findDeviceByLocalId(aidLocalDeviceBean.getDevId());
        return aidDeviceBean;
    }

    public static AidLocalDeviceBean getLocalDeviceByPump(String pumpSsid) {
        if (TextUtils.isEmpty(pumpSsid)) {
            return null;
        }
        try {
            // DaoException is caught as well, so several matching rows for one SSID read as null,
            // the same as none.
            return mDeviceDao.queryBuilder().
                    where(AidLocalDeviceBeanDao.Properties.PumpSsid.eq(pumpSsid)
                            , AidLocalDeviceBeanDao.Properties.UploadState.notEq(3)
                    ).unique();

        } catch (SQLiteDatabaseCorruptException | DaoException exception) {
            LogUtil.d(TAG, "SQLiteDatabaseCorruptException");
            return null;
        }
    }

    public static AidLocalDeviceBean getLocalDeviceByPumpId(String pumpId) {
        try {
            // Unlike the SSID lookup, this requires state 0, so a row in state 1 or 2 with this
            // ApId is not returned.
            return mDeviceDao.queryBuilder().
                    where(AidLocalDeviceBeanDao.Properties.ApId.eq(pumpId)
                            , AidLocalDeviceBeanDao.Properties.UploadState.eq(0)
                    ).unique();
        } catch (SQLiteDatabaseCorruptException | DaoException exception) {
            LogUtil.d(TAG, "SQLiteDatabaseCorruptException");
            return null;
        }
    }


    /**
     * 数据不存在时插入 数据存在时更新
     */
    public static void insertOrUpdate(AidLocalDeviceBean bean) {
        // When insert refuses because a live row with this ssid exists, the given bean takes
        // the primary key of the row that was found and is updated; when insert fails on
        // corruption, it is updated by its own primary key.
        boolean isInsert = insert(bean);
        if (!isInsert) {
            try {
                AidLocalDeviceBean local = getLocalDeviceByPump(bean.getPumpSsid());
                if (local != null) {
                    bean.setId(local.getId());
                }
                // Only corruption is caught, so other DAO exceptions from this update reach the
                // caller.
                mDeviceDao.update(bean);
            } catch (SQLiteDatabaseCorruptException exception) {
                LogUtil.d(TAG, "SQLiteDatabaseCorruptException");
            }
        }

    }

    public static void deleteById(long deviceId) {
        try {
            mDeviceDao.deleteByKey(deviceId);
        } catch (SQLiteDatabaseCorruptException exception) {
            LogUtil.d(TAG, "SQLiteDatabaseCorruptException");
        }
    }

    /**
     * 通过dev_id 删除deviceBean
     *
     */
    public static void deleteByDevId(long dev_id) {

        // The query runs outside any try, so corruption here reaches the caller; rows in state 3
        // are left in place.
        List<AidLocalDeviceBean> list = mDeviceDao.queryBuilder().where(AidLocalDeviceBeanDao
                        .Properties
                        .DevId.eq(dev_id),

                AidLocalDeviceBeanDao.Properties.UploadState.notEq(3)

        ).list();
        for (AidLocalDeviceBean bean : list
        ) {
            // Hard delete by primary key, one row at a time. Each corruption failure is logged and
            // the loop continues.
            deleteById(bean.getId());
        }
    }


    /**
     * 通过pumpSsid 删除localDeviceBean
     *
     */
    public static void deletebyPumpSsid(String pumpSsid, boolean delete) {

        try {
            // Only the live row is found, so a row already marked for cloud sync keeps that mark.
            // delete=false marks it state 3 for sync; true removes it. Any exception is only
            // logged.
            AidLocalDeviceBean bean = mDeviceDao.queryBuilder().
                    where(AidLocalDeviceBeanDao.Properties.PumpSsid.eq(pumpSsid),
                            AidLocalDeviceBeanDao.Properties.UploadState.notEq(3)).unique();
            if (bean == null) {
                return;
            } else {
                if (!delete) {
                    //不删除 标记为删除
                    bean.refreshState(3);
                    mDeviceDao.update(bean);
                } else {
                    mDeviceDao.delete(bean);
                }
            }

        } catch (Exception e) {
            LogUtil.d(TAG, "deleteByNdasId fail:" + e.getMessage());
        }
    }

    /**
     * 获得所有需要同步到云端的 标记为删除的数据
     *
     */
    public static List<AidLocalDeviceBean> getAllNeedSynCloudDeleteData() {
        // Returns rows in upload state 3, whatever their owner.
        return mDeviceDao.queryBuilder().where(AidLocalDeviceBeanDao.Properties.UploadState.eq(3)).list();

    }

    /**
     * 获得所有需要同步到云端的 标记为修改的数据
     *
     */
    public static List<AidLocalDeviceBean> getAllNeedSynCloudUpdateData() {
        // Returns rows in upload state 2, whatever their owner.
        return mDeviceDao.queryBuilder().where(AidLocalDeviceBeanDao.Properties.UploadState.eq(2)).list();
    }

    public static void delete(AidLocalDeviceBean bean) {
        try {
            mDeviceDao.delete(bean);
        } catch (Exception e) {
            LogUtil.d(TAG, "deleteByNdasId fail:" + e.getMessage());
        }
    }


    public static void deleteByDnsdId(Long dnasId) {
        try {
            // Matches DnasId in any state, so a row already in state 3 is removed too. Several
            // matches make unique() throw, and that exception is only logged below.
            AidLocalDeviceBean bean = mDeviceDao.queryBuilder().
                    where(AidLocalDeviceBeanDao.Properties.DnasId.eq(dnasId)).unique();
            if (bean == null) {
                return;
            } else {
                mDeviceDao.delete(bean);
            }

        } catch (Exception e) {

            LogUtil.d(TAG, "deleteByNdasId fail:" + e.getMessage());
        }
    }

    /**
     * 获得所有需要同步到云端的 标记为新增的数据
     *
     */
    public static List<AidLocalDeviceBean> getAllNeedSynCloudInsertData() {
        // Returns rows in upload state 1, whatever their owner.
        return mDeviceDao.queryBuilder().where(AidLocalDeviceBeanDao.Properties.UploadState.eq(1)).list();
    }

    /**
     * 将该设备全部更新标记为删除
     * */
    public static void setDeviceDeleteState(String macId) {
        // Each row of the device not already in state 3 gets refreshState(3) and is written on its
        // own, so a corrupt write on one row does not stop the rest.
        List<AidLocalDeviceBean> synCloudBeans = getLocalDeviceListByMac(macId);
        for(AidLocalDeviceBean localData:synCloudBeans) {
            localData.refreshState(3);
            try {
                mDeviceDao.update(localData);
            } catch (SQLiteDatabaseCorruptException exception) {
                LogUtil.d(TAG, "SQLiteDatabaseCorruptException");
            }
        }
    }

    public static List<AidLocalDeviceBean> getLocalDeviceByBelondId(long belongId){
        // Returns every row of this owner, whatever its upload state.
        return mDeviceDao.queryBuilder().where(AidLocalDeviceBeanDao.Properties.BelongUid.eq(belongId)).list();
    }
}
