/*
 * Owns the single greenDAO session for the storage module and hands out its DAOs. init opens the
 * named database for writing and builds the session, then has each table helper cache its DAO from
 * this singleton. So init must run before any helper or DAO getter is used. clearData fans out to
 * each helper's clearData, and the class also holds a test navigation to an ARouter route.
 */
package com.rensavio.lib_storage;

import android.content.Context;

import com.rensavio.lib_storage.api.CareClockDbHelper;
import com.rensavio.lib_storage.api.DeviceInfoHelper;
import com.rensavio.lib_storage.api.DeviceModelHelper;
import com.rensavio.lib_storage.api.HealthDataHelper;
import com.rensavio.lib_storage.api.HomeInfoHelper;
import com.rensavio.lib_storage.api.LocalDeviceHelper;
import com.rensavio.lib_storage.api.ProductInfoHelper;
import com.rensavio.lib_storage.api.UserInfoHelper;
import com.rensavio.lib_storage.dao.AidClockBeanDao;
import com.rensavio.lib_storage.dao.AidDeviceBeanDao;
import com.rensavio.lib_storage.dao.AidDeviceModelDao;
import com.rensavio.lib_storage.dao.AidHealthDataDao;
import com.rensavio.lib_storage.dao.AidLocalDeviceBeanDao;
import com.rensavio.lib_storage.dao.AidProductInfoBeanDao;
import com.rensavio.lib_storage.dao.AidUserBeanDao;
import com.rensavio.lib_storage.dao.DaoMaster;
import com.rensavio.lib_storage.dao.DaoSession;
import com.rensavio.lib_storage.dao.HomeInfoDao;
import com.alibaba.android.arouter.launcher.ARouter;

import org.greenrobot.greendao.database.Database;

/**
 * 数据库管理类
 */
public class DbDaoHelper {

    /**
     * volatile lets another thread see a fully built instance once the unlocked null check in
     * getInstance finds it non-null.
     */
    private static volatile DbDaoHelper instance = null;
    private DaoSession mDaoSession;

    /**
     * Private lock, so only the one-time creation is synchronized and later calls return without
     * locking.
     */
    private static final Object object = new Object();

    public static DbDaoHelper getInstance(){
        if (instance == null){
            synchronized (object){
                // Checked again inside the lock because two threads can both pass the outer check;
                // only the first one creates the instance.
                if (instance == null){
                    instance = new DbDaoHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Each helper clears through the DAO it cached in init, so this must follow init; for the
     * clock and device helpers it deletes all their rows.
     */
    public void clearData(){
        DeviceInfoHelper.clearData();
        DeviceModelHelper.clearData();
        CareClockDbHelper.clearData();
        UserInfoHelper.clearData();
        HealthDataHelper.clearData();
        HomeInfoHelper.clearData();
        LocalDeviceHelper.clearData();
        ProductInfoHelper.clearData();
    }

    /**
     * mDaoSession is set before the helper init calls because each helper reads its DAO back
     * through getInstance() and this session. Calling init again opens a new session, and the
     * helpers re-cache their DAOs from it.
     */
    public void init(Context context, String dbName){
        DaoMaster.DevOpenHelper mHelper = new DaoMaster.DevOpenHelper(context, dbName, null);
        Database db = mHelper.getWritableDb();
        mDaoSession = new DaoMaster(db).newSession();
        DeviceInfoHelper.init();
        DeviceModelHelper.init();
        CareClockDbHelper.init();
        UserInfoHelper.init();
        HealthDataHelper.init();
        HomeInfoHelper.init();
        LocalDeviceHelper.init();
        ProductInfoHelper.init();
    }

    /**
     * This getter, like the others, reads mDaoSession, which stays null until init has run.
     */
    public AidDeviceBeanDao getDeviceDao() {
        return mDaoSession.getAidDeviceBeanDao();
    }
    //跳转到路由界面
    public void jumpTest(Context context) {
        // Navigates to whatever activity is registered under this route path, using the given
        // context.
        ARouter.getInstance().build("/face/activity/RouterTestActivity").navigation(context);
    }

    public AidDeviceModelDao getModelDao() {
        return mDaoSession.getAidDeviceModelDao();
    }

    public AidClockBeanDao getClockDao() {
        return mDaoSession.getAidClockBeanDao();
    }

    public AidProductInfoBeanDao getProductDao() {
        return mDaoSession.getAidProductInfoBeanDao();
    }


    public AidUserBeanDao getUserDao() {
        return mDaoSession.getAidUserBeanDao();
    }

    public AidHealthDataDao getHealthData() {
        return mDaoSession.getAidHealthDataDao();
    }

    public HomeInfoDao getHomeInfoDao() {
        return mDaoSession.getHomeInfoDao();
    }

    public AidLocalDeviceBeanDao getLocalDeviceDao() {
        return mDaoSession.getAidLocalDeviceBeanDao();
    }
}
