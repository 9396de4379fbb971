/*
 * Downloads the product catalogue in two levels and stores each product record locally. One
 * request fetches every product with its categories. Then one request per category fetches that
 * category's product records. Each record is tagged with its category fields, saved, and given its
 * image. The shared counter mProductSize tells the category callbacks when enough records are
 * stored to notify the presenter.
 */
package com.rensavio.feature_devicemanager.model;

import com.rensavio.feature_devicemanager.presenter.ProductSelectPresenter;
import com.rensavio.lib_commonui.bean.httpbean.ProductHttpBean;
import com.rensavio.lib_commonui.helper.ConfigHelper;
import com.rensavio.lib_network.api.HttpHelper;
import com.rensavio.lib_network.api.HttpProtocolEnum;
import com.rensavio.lib_storage.api.ProductInfoHelper;
import com.rensavio.lib_storage.dao.AidProductInfoBean;
import com.rensavio.lib_util.LogUtil;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductSelectResponcity implements ProductSelectModel {
    private static final String TAG = ProductSelectResponcity.class.getSimpleName();
    private ProductSelectPresenter mProductSelectPresenter;
    /**
     * Holds the total number of categories across all products in the latest refresh; the category
     * callbacks compare it with the stored record count.
     */
    private int mProductSize;

    public ProductSelectResponcity(ProductSelectPresenter productSelectPresenter) {
        mProductSelectPresenter = productSelectPresenter;
    }

    @Override
    public void refreshProductList() {
        // The counter is reset so that a repeated refresh does not add onto the previous total.
        mProductSize = 0;
        HttpHelper.doHttp(HttpProtocolEnum.GET_ALL_PRODUCT, null, new HttpHelper.IHttpResult<List<ProductHttpBean>>() {
            @Override
            public void onSuccess(List<ProductHttpBean> productHttpBeans) {
                // A null list ends the refresh quietly, so neither the count nor any category
                // request happens.
                if (productHttpBeans == null) {
                    return;
                }
                LogUtil.d(TAG, "productHttpBeans:" + JSON.toJSONString(productHttpBeans));
                for (ProductHttpBean productHttpBean : productHttpBeans) {
                    // A product with a null category list adds 0. For example, products with 3 and
                    // 2 categories give mProductSize 5.
                    mProductSize += productHttpBean.getProductCategoryInfoList() == null ? 0 : productHttpBean.getProductCategoryInfoList().size();
                    getProductInfo(productHttpBean);
                }
                LogUtil.d(TAG, "mProductSize:" + mProductSize);
            }
        });
    }

    private void getProductInfo(ProductHttpBean productHttpBean) {
        if (productHttpBean == null) {
            return;
        }
        // A product without a category list issues no category requests.
        List<ProductHttpBean.ProductCategoryInfo> productCategoryInfoList = productHttpBean.getProductCategoryInfoList();
        if (productCategoryInfoList == null) {
            return;
        }
        for (ProductHttpBean.ProductCategoryInfo productCategoryInfo : productCategoryInfoList) {
            getProductCategoryInfo(productCategoryInfo);
        }
    }

    private void getProductCategoryInfo(ProductHttpBean.ProductCategoryInfo productCategoryInfo) {
        Map<String, Object> map = new HashMap<>();
        // The request is keyed by productCategoryId. The category id, name and code are applied
        // afterwards, because the returned records are stamped from this same category object.
        map.put("productCategoryId", productCategoryInfo.getProductCategoryId());
        HttpHelper.doHttp(HttpProtocolEnum.GET_PRODUCT_INFO_LIST_BY_ID, map, new HttpHelper.IHttpResult<List<AidProductInfoBean>>() {
            @Override
            public void onSuccess(List<AidProductInfoBean> aidProductInfoBeans) {
                LogUtil.d(TAG, "getProductCategoryInfo onSuccess:" + JSON.toJSONString(aidProductInfoBeans));
                for (AidProductInfoBean aidProductInfoBean : aidProductInfoBeans) {
                    aidProductInfoBean.setCategoryId(productCategoryInfo.getCategoryId());
                    aidProductInfoBean.setCategoryName(productCategoryInfo.getCategoryName());
                    aidProductInfoBean.setProductCategoryCode(productCategoryInfo.getProductCategoryCode());
                    // Each record is saved, insert or update, before its image is refreshed, so
                    // the stored copy already carries the category fields.
                    ProductInfoHelper.insertOrUpdate(aidProductInfoBean);
                    updateProductImg(aidProductInfoBean);
                }
                // Each category response checks the whole local store against the category total.
                // With mProductSize 5, the presenter is notified by every response that arrives
                // once the store holds 5 or more records.
                if (ProductInfoHelper.queryAll().size() >= mProductSize) {
                    mProductSelectPresenter.updateData();
                }
            }

            @Override
            public void onFail(String code, String msg) {
                super.onFail(code, msg);
            }
        });
    }

    private void updateProductImg(AidProductInfoBean aidProductInfoBean) {
        // Image handling is delegated to ConfigHelper, once for each stored record.
        ConfigHelper.getInstance().updateProductImg(aidProductInfoBean);
    }
}
