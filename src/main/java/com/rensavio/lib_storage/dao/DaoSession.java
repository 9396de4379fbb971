/*
 * Holds one DAO per entity for a single session. Each DaoConfig is cloned from the master's shared
 * map before its identity scope is set, so caches are never shared between sessions. The configs
 * must be prepared before the DAOs are constructed. Each DAO is then registered under its entity
 * class, so the session's generic operations can find it.
 */
package com.rensavio.lib_storage.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * These are per-session copies and are owned only by this session.
     */
    private final DaoConfig aidClockBeanDaoConfig;
    private final DaoConfig aidDeviceBeanDaoConfig;
    private final DaoConfig aidDeviceModelDaoConfig;
    private final DaoConfig aidHealthDataDaoConfig;
    private final DaoConfig aidLocalDeviceBeanDaoConfig;
    private final DaoConfig aidProductInfoBeanDaoConfig;
    private final DaoConfig aidUserBeanDaoConfig;
    private final DaoConfig homeInfoDaoConfig;

    private final AidClockBeanDao aidClockBeanDao;
    private final AidDeviceBeanDao aidDeviceBeanDao;
    private final AidDeviceModelDao aidDeviceModelDao;
    private final AidHealthDataDao aidHealthDataDao;
    private final AidLocalDeviceBeanDao aidLocalDeviceBeanDao;
    private final AidProductInfoBeanDao aidProductInfoBeanDao;
    private final AidUserBeanDao aidUserBeanDao;
    private final HomeInfoDao homeInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone keeps initIdentityScope from changing the master's config and other sessions.
        // A scope of None gives no cache, while Session caches entities by key.
        aidClockBeanDaoConfig = daoConfigMap.get(AidClockBeanDao.class).clone();
        aidClockBeanDaoConfig.initIdentityScope(type);

        aidDeviceBeanDaoConfig = daoConfigMap.get(AidDeviceBeanDao.class).clone();
        aidDeviceBeanDaoConfig.initIdentityScope(type);

        aidDeviceModelDaoConfig = daoConfigMap.get(AidDeviceModelDao.class).clone();
        aidDeviceModelDaoConfig.initIdentityScope(type);

        aidHealthDataDaoConfig = daoConfigMap.get(AidHealthDataDao.class).clone();
        aidHealthDataDaoConfig.initIdentityScope(type);

        aidLocalDeviceBeanDaoConfig = daoConfigMap.get(AidLocalDeviceBeanDao.class).clone();
        aidLocalDeviceBeanDaoConfig.initIdentityScope(type);

        aidProductInfoBeanDaoConfig = daoConfigMap.get(AidProductInfoBeanDao.class).clone();
        aidProductInfoBeanDaoConfig.initIdentityScope(type);

        aidUserBeanDaoConfig = daoConfigMap.get(AidUserBeanDao.class).clone();
        aidUserBeanDaoConfig.initIdentityScope(type);

        homeInfoDaoConfig = daoConfigMap.get(HomeInfoDao.class).clone();
        homeInfoDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its identity scope, so each DAO takes the
        // scope set above.
        aidClockBeanDao = new AidClockBeanDao(aidClockBeanDaoConfig, this);
        aidDeviceBeanDao = new AidDeviceBeanDao(aidDeviceBeanDaoConfig, this);
        aidDeviceModelDao = new AidDeviceModelDao(aidDeviceModelDaoConfig, this);
        aidHealthDataDao = new AidHealthDataDao(aidHealthDataDaoConfig, this);
        aidLocalDeviceBeanDao = new AidLocalDeviceBeanDao(aidLocalDeviceBeanDaoConfig, this);
        aidProductInfoBeanDao = new AidProductInfoBeanDao(aidProductInfoBeanDaoConfig, this);
        aidUserBeanDao = new AidUserBeanDao(aidUserBeanDaoConfig, this);
        homeInfoDao = new HomeInfoDao(homeInfoDaoConfig, this);

        // This maps the entity class to its DAO for AbstractDaoSession's generic methods, such as
        // insert(entity). An unregistered class has no DAO there.
        registerDao(AidClockBean.class, aidClockBeanDao);
        registerDao(AidDeviceBean.class, aidDeviceBeanDao);
        registerDao(AidDeviceModel.class, aidDeviceModelDao);
        registerDao(AidHealthData.class, aidHealthDataDao);
        registerDao(AidLocalDeviceBean.class, aidLocalDeviceBeanDao);
        registerDao(AidProductInfoBean.class, aidProductInfoBeanDao);
        registerDao(AidUserBean.class, aidUserBeanDao);
        registerDao(HomeInfo.class, homeInfoDao);
    }

    /**
     * Each getter returns the same DAO instance on every call for the lifetime of the session.
     */
    public AidClockBeanDao getAidClockBeanDao() {
        return aidClockBeanDao;
    }

    public AidDeviceBeanDao getAidDeviceBeanDao() {
        return aidDeviceBeanDao;
    }

    public AidDeviceModelDao getAidDeviceModelDao() {
        return aidDeviceModelDao;
    }

    public AidHealthDataDao getAidHealthDataDao() {
        return aidHealthDataDao;
    }

    public AidLocalDeviceBeanDao getAidLocalDeviceBeanDao() {
        return aidLocalDeviceBeanDao;
    }

    public AidProductInfoBeanDao getAidProductInfoBeanDao() {
        return aidProductInfoBeanDao;
    }

    public AidUserBeanDao getAidUserBeanDao() {
        return aidUserBeanDao;
    }

    public HomeInfoDao getHomeInfoDao() {
        return homeInfoDao;
    }

}
