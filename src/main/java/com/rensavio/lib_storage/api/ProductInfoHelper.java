/*
 * Static wrapper around the greenDAO product DAO that stores product records and looks them up by
 * pid or by product code. init must run before any other method, because every method goes through
 * the shared mProductDao field, which stays null until then. A corrupted database is logged and
 * swallowed, so writes become no-ops and lookups return null or an empty list, while clearData
 * lets the error propagate. insertOrUpdate and updateProductImg both read the existing row through
 * getProductByPid and then write through update.
 */
package com.rensavio.lib_storage.api;

import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.text.TextUtils;

import com.rensavio.lib_storage.DbDaoHelper;
import com.rensavio.lib_storage.dao.AidProductInfoBean;
import com.rensavio.lib_storage.dao.AidProductInfoBeanDao;
import com.rensavio.lib_util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ProductInfoHelper {
    private static final String TAG = "ProductInfoHelper";
    private static AidProductInfoBeanDao mProductDao;
    public static void init(){
        mProductDao = DbDaoHelper.getInstance().getProductDao();
    }
    public static void clearData() {
        mProductDao.deleteAll();
    }

    public static void insert(AidProductInfoBean bean) {
        try {
            mProductDao.insert(bean);
        } catch (SQLiteDatabaseCorruptException exception) {
            LogUtil.d(TAG, "SQLiteDatabaseCorruptException");
        }

    }

    public static void update(AidProductInfoBean bean) {
        try {
            mProductDao.update(bean);
        } catch (SQLiteDatabaseCorruptException exception) {
            LogUtil.d(TAG, "SQLiteDatabaseCorruptException");
        }

    }

    /**
     * Matches on pid rather than on the row id, and inserts a new row when no product with that
     * pid is stored.
     */
    public static void insertOrUpdate(AidProductInfoBean bean) {
        AidProductInfoBean productInfoBean = getProductByPid(bean.getPid());
        if (productInfoBean != null) {
            // The stored row's id is copied onto the incoming bean so update rewrites that row
            // instead of adding a second row for the same pid.
            bean.setId(productInfoBean.getId());
            //Check the PictureUrl
            if(TextUtils.isEmpty(bean.getHomeIcon()) && !TextUtils.isEmpty(productInfoBean.getHomeIcon())){
                // The stored URL is kept only when the new one is empty and the stored one is not,
                // so a partial update never blanks an image; the same rule repeats for the three
                // icon fields below.
                bean.setHomeIcon(productInfoBean.getHomeIcon());
            }
            if(TextUtils.isEmpty(bean.getSmallIcon())&& !TextUtils.isEmpty(productInfoBean.getSmallIcon())){
                bean.setSmallIcon(productInfoBean.getSmallIcon());
            }
            if(TextUtils.isEmpty(bean.getSmallIcon3x())&& !TextUtils.isEmpty(productInfoBean.getSmallIcon3x())){
                bean.setSmallIcon3x(productInfoBean.getSmallIcon3x());
            }
            if(TextUtils.isEmpty(bean.getShareIcon())&& !TextUtils.isEmpty(productInfoBean.getShareIcon())){
                bean.setShareIcon(productInfoBean.getShareIcon());
            }
            update(bean);
        } else {
            insert(bean);
        }
    }

    /**
     * unique() returns null when no row has this pid, and that null is what makes insertOrUpdate
     * insert and updateProductImg stop.
     */
    public static AidProductInfoBean getProductByPid(int pid) {
        try {
            return mProductDao.queryBuilder().where(AidProductInfoBeanDao.Properties.Pid.eq(pid)).unique();
        } catch (SQLiteDatabaseCorruptException exception) {
            LogUtil.d(TAG, "SQLiteDatabaseCorruptException");
            return null;
        }
    }
    public static  List<AidProductInfoBean> queryAll(){
        try {
            return mProductDao.queryBuilder().list();
        } catch (SQLiteDatabaseCorruptException exception) {
            LogUtil.d(TAG, "SQLiteDatabaseCorruptException");
            return new ArrayList<>();
        }
    }

    /**
     * A null or empty code returns null without querying; otherwise the query is limited to one
     * row before unique().
     */
    public static AidProductInfoBean getProductByProductCode(String productCode) {
        if(TextUtils.isEmpty(productCode)){
            return null;
        }
        try {
            return mProductDao.queryBuilder().where(AidProductInfoBeanDao.Properties.ProductCode.eq(productCode)).limit(1).unique();
        } catch (SQLiteDatabaseCorruptException exception) {
            LogUtil.d(TAG, "SQLiteDatabaseCorruptException");
            return null;
        }
    }
    /**
     * Nothing is written when no product has this pid or when imgType is not one of the four
     * codes, because the default branch returns before update.
     */
    public static void updateProductImg(int pid, String imgType, String imgUrl) {
        AidProductInfoBean bean = getProductByPid(pid);
        if (bean == null)
            return;
        switch (imgType){
            case "ICON":
                bean.setSmallIcon(imgUrl);
                break;
            case "ICON3X":
                bean.setSmallIcon3x(imgUrl);
                break;
            case "PICON":
                bean.setHomeIcon(imgUrl);
                break;
            case "SHAREIMG":
                bean.setShareIcon(imgUrl);
                break;
            default:
                return;
        }
        update(bean);
    }

}
