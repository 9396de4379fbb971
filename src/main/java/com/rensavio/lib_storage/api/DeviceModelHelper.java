/*
 * Keeps the local table of device models through a GreenDAO DAO held in a static field. init()
 * must set that field before any other method runs, or calls fail with a NullPointerException.
 * Most reads are limited to the current user by matching the Uid column against
 * ContextUtil.getUid(), while all() and getMaxIndex() read every row. Writes either copy fields
 * onto an existing row found by primary key (insertOrUpdate) or insert a new one, and the batch
 * update stamps each model with the current uid first. Several methods catch database-corruption
 * exceptions and fall back to logging, an empty list or no action.
 */
package com.rensavio.lib_storage.api;

import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.text.TextUtils;

import com.rensavio.lib_storage.DbDaoHelper;
import com.rensavio.lib_storage.dao.AidDeviceModel;
import com.rensavio.lib_storage.dao.AidDeviceModelDao;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.LogUtil;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class DeviceModelHelper {

    private static final String TAG = "DeviceModelHelper";
    /**
     * Set only by init() and shared by every static method below.
     */
    private static AidDeviceModelDao mModelDao;

    public static void init() {
        mModelDao = DbDaoHelper.getInstance().getModelDao();
    }


    /**
     * 清空所有数据
     */
    public static void clearData() {
        mModelDao.deleteAll();
    }


    /**
     * 判断该icon是否被使用
     * */
    public static boolean checkIconUsed(String iconUrl) {
        // Any row of the current user with exactly this icon URL counts as a use, so an empty
        // result means the icon is unused.
        List<AidDeviceModel> models = mModelDao.queryBuilder()
                .where(AidDeviceModelDao.Properties.IconUrl.eq(iconUrl)
                        , AidDeviceModelDao.Properties.Uid.eq(ContextUtil.getUid()))
                .build().list();
        return models.size() != 0;
    }


    /**
     * Returns the current user's rows whose SubDeviceId equals the given id, or an empty list when
     * nothing matches.
     */
    public static List<AidDeviceModel> getModelListBySubDevice(long subDeviceId) {
        return mModelDao.queryBuilder()
                .where(AidDeviceModelDao.Properties.SubDeviceId.eq(subDeviceId),
                        AidDeviceModelDao.Properties.Uid.eq(ContextUtil.getUid()))
                .list();

    }

    /**
     * 判断使用该icon的模型是否可删除
     * */
    public static boolean checkIconUseModelIsDeleteAble(String iconUrl) {
        List<AidDeviceModel> models = mModelDao.queryBuilder()
                .where(AidDeviceModelDao.Properties.IconUrl.eq(iconUrl)
                        , AidDeviceModelDao.Properties.Uid.eq(ContextUtil.getUid()))
                .build().list();
        // With no matching model there is nothing to delete, so the answer is false. When several
        // models match, only the first row returned decides.
        if(models.size() ==0) {
            return false;
        }else {
            return models.get(0).getIsDeleteAble();
        }
    }


    /**
     * 获得所有Model 排序的最大值
     * */

    public static int getMaxIndex() {
        // Reads every row of all users and keeps the largest sortNum, starting from 0. For
        // example, sort numbers 3, 7 and 5 give 7, while an empty table or only negative values
        // give 0.
        List<AidDeviceModel> models = mModelDao.queryBuilder()
                .list();

        int max=0;
        for(AidDeviceModel model:models) {
           max = Math.max(max,model.getSortNum());
        }
        return max;
    }

    /**
     * 通过名字获得Model
     * */
    public static AidDeviceModel findModelByName(String modelName) {
        // GreenDAO's unique() returns null when no row matches and throws DaoException when more
        // than one does, so a model name is expected to occur at most once per user.
        return mModelDao.queryBuilder().
                where(AidDeviceModelDao.Properties.ModelName.eq(modelName)
                        , AidDeviceModelDao.Properties.Uid.eq(ContextUtil.getUid()))
                .build().unique();
    }


    public static AidDeviceModel findModelById(long modelId) {
        return mModelDao.queryBuilder().
                where(AidDeviceModelDao.Properties.Id.eq(modelId))
                .build().unique();
    }

    public static List<AidDeviceModel> queryAll() {

        List<AidDeviceModel> models = mModelDao.queryBuilder().
                where(AidDeviceModelDao.Properties.Uid.eq(ContextUtil.getUid())).list();
        // Both log lines serialize whole result sets to JSON, and the second one queries the full
        // table again through all().
        LogUtil.d(TAG, "uid:" + ContextUtil.getUid() +"===>" +JSON.toJSON(models));
        LogUtil.d(TAG,"all=>"+JSON.toJSON(all()));
        return models;
    }

    public static List<AidDeviceModel> all() {
        return mModelDao.queryBuilder().list();
    }
    /**
     * limit(1) keeps unique() from throwing if the id matched several rows; the result is null
     * when none match.
     */
    public static AidDeviceModel getModelById(long brachIdentifyId) {
        return mModelDao.queryBuilder()
                .where(AidDeviceModelDao.Properties.Id.eq(brachIdentifyId))
                .limit(1).unique();
    }

    /**
     * Synchronized on the class, so the lookup and the write that follows do not interleave with
     * another call. An existing row keeps its own object and primary key and takes over only the
     * listed fields from model; any field not copied keeps its stored value.
     */
    public static synchronized void insertOrUpdate(AidDeviceModel model) {
        AidDeviceModel old = getModelById(model.getId());
        if (old != null) {
            old.setModelName(model.getModelName());
            old.setPatternName(model.getPatternName());
            old.setPatternId(model.getPatternId());
            old.setHeadAngle(model.getHeadAngle());
            old.setWaistAngle(model.getWaistAngle());
            old.setLegAngle(model.getLegAngle());
            old.setSortNum(model.getSortNum());
            old.setIconKey(model.getIconKey());
            old.setIconUrl(model.getIconUrl());
            old.setUid(model.getUid());
            old.setAnimatorFile(model.getAnimatorFile());
            old.setSubDeviceId(model.getSubDeviceId());
            old.setChestAngel(model.getChestAngel());
            old.setAnimatorFile(model.getAnimatorFile());
            // Writes the stored row that old's primary key identifies.
            mModelDao.update(old);
        } else {
            insert(model);
        }
    }


    /**
     * Any exception is logged and swallowed, so callers cannot tell whether the row was stored.
     */
    public static void insert(AidDeviceModel model) {
        try {
            mModelDao.insert(model);
        } catch (Exception e) {
            LogUtil.w(TAG, "Exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 批量更新
     */
    public static void update(List<AidDeviceModel> models) {
        for (AidDeviceModel m : models) {
            // The uid is overwritten with the current user before the upsert, and insertOrUpdate
            // copies it onto any existing row, so every model in the batch ends up with the
            // current uid.
            m.setUid(ContextUtil.getUid());
            insertOrUpdate(m);
        }

    }

    /**
     * 更新单个
     * */
    public static void update(AidDeviceModel model) {
        try {
            model.setUid(ContextUtil.getUid());
            // Plain update by primary key; a model with no stored row is not inserted here.
            mModelDao.update(model);
        } catch (Exception e) {
            LogUtil.w(TAG, "Exception:" + e.getMessage());
            e.printStackTrace();
        }
    }


    public static  void delete(AidDeviceModel model) {
        try {
            LogUtil.d(TAG, "delete:" + JSON.toJSON(model));
            // Only database corruption is caught, so other exceptions from the DAO reach the
            // caller.
            mModelDao.delete(model);
        } catch (SQLiteDatabaseCorruptException exception) {
            LogUtil.w(TAG, "Exception");
        }
    }

    public static void deleteAll() {
        mModelDao.deleteAll();
    }



    public static void deleteById(long id) {
        try {
            LogUtil.d(TAG, "delete");
            mModelDao.deleteByKey(id);
        } catch (SQLiteDatabaseCorruptException exception) {
            LogUtil.w(TAG, "Exception");
        }
    }

    /**
     * 通过SSID 查询该设备所拥有的Model
     */
    public static List<AidDeviceModel> findPumpModelBySsid(String ssid) {
        // A null or empty ssid returns an empty list without touching the database.
        if (TextUtils.isEmpty(ssid)) {
            return new ArrayList<>();
        }
        try {
            // The ssid is compared against the SubDeviceId column, limited to the current user.
            return mModelDao.queryBuilder().where(AidDeviceModelDao.Properties.SubDeviceId.eq(ssid)
                    , AidDeviceModelDao.Properties.Uid.eq(ContextUtil.getUid())).list();
        } catch (SQLiteDatabaseCorruptException exception) {
            LogUtil.w(TAG, "Exception");
            return new ArrayList<>();
        }
    }

    public static List<AidDeviceModel> queryModeByDid(long id) {
        try {
              // Returns the current user's models whose Did equals id; corruption yields an empty
              // list.
              return mModelDao.queryBuilder().where(AidDeviceModelDao.Properties.Uid.eq(ContextUtil.getUid()),
                      AidDeviceModelDao.Properties.Did.eq(id)).list();
        } catch (SQLiteDatabaseCorruptException exception) {
            LogUtil.w(TAG,"Exception");
            return new ArrayList<>();
        }

    }
}
