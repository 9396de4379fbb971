/*
 * Stores per-day health report rows through a GreenDAO DAO that init() must set first. A day's
 * report is inserted only when none is stored yet for that report uid and day.
 */
package com.rensavio.lib_storage.api;

import com.rensavio.lib_storage.DbDaoHelper;
import com.rensavio.lib_storage.dao.AidHealthData;
import com.rensavio.lib_storage.dao.AidHealthDataDao;

public class HealthDataHelper {

    private static final String TAG = "HealthDataHelper";

    private static AidHealthDataDao mHealthDao;

    public static void init() {
        mHealthDao = DbDaoHelper.getInstance().getHealthData();
    }

    /**
     * 清空所有数据
     */
    public static void clearData() {
        mHealthDao.deleteAll();
    }

    public static AidHealthData getHealthData(int gid, long reportUid, String day) {
        // Rows are matched on reportUid and day. unique() returns null when nothing matches and
        // throws DaoException if several rows match.
        return mHealthDao.queryBuilder().where(AidHealthDataDao.Properties.ReportUid.eq(reportUid),
                AidHealthDataDao.Properties.ReportDay.eq(day))
                .unique();
    }

    public static boolean insertData(int gid, long reportUid, long reportDid, String day, String yesterdayData, String somedayData, String homeCompareData, String healthTips, String healthSuggest) {
        // Returns true after inserting and false when a row for this reportUid and day already
        // exists, so an existing report is never overwritten.
        if (getHealthData(gid, reportUid, day) == null) {
            AidHealthData aidHealthData = new AidHealthData(gid, reportUid, reportDid, day, yesterdayData, somedayData, homeCompareData, healthTips, healthSuggest);
            mHealthDao.insert(aidHealthData);
            return true;
        }
        return false;
    }
}
