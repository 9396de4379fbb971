/*
 * Builds a list of product categories: each row is titled with a category name and holds a nested
 * grid of that category's products. Products are read from ProductInfoHelper at construction and
 * on refreshData, grouped by category id, and each group becomes one row. Each row owns a
 * ProductItemAdapter that is created when the row view is first inflated, and the selection
 * listener is handed to it at that moment. getView then pushes the row's group into that nested
 * adapter, which keeps one product per category code.
 */
package com.rensavio.feature_devicemanager.widget.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.rensavio.feature_devicemanager.R;
import com.rensavio.lib_storage.api.ProductInfoHelper;
import com.rensavio.lib_storage.dao.AidProductInfoBean;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 产品类型
 */
public class ProductTypeAdapter extends BaseAdapter {

    private static final String TAG = "ProductTypeAdapter";
    /**
     * One inner list per category id. No inner list is empty, because a group is created only when
     * a product is about to be added to it.
     */
    private final List<List<AidProductInfoBean>> mDatas = new ArrayList<>();
    private ProductItemAdapter.IProductItemSelect mIProductItemSelect;

    /**
     * Loads data synchronously, so the storage query runs on whichever thread constructs the
     * adapter.
     */
    public ProductTypeAdapter() {
        initData();
        LogUtil.d(TAG, "allProduct==>" + mDatas.size());
    }

    private void initData() {
        List<AidProductInfoBean> allProduct = ProductInfoHelper.queryAll();
        Map<Integer, List<AidProductInfoBean>> map = new HashMap<>();
        for (AidProductInfoBean aidProductInfoBean : allProduct) {
            List<AidProductInfoBean> productInfoBeanList = map.computeIfAbsent(aidProductInfoBean.getCategoryId(), k -> new ArrayList<>());
            productInfoBeanList.add(aidProductInfoBean);
        }
        // Group order follows HashMap iteration over the category ids, not the storage order.
        mDatas.addAll(map.values());
    }

    public void refreshData() {
        // The list is cleared first because initData only appends.
        mDatas.clear();
        initData();
        notifyDataSetChanged();
    }

    /**
     * Set this before rows are first inflated. The listener is copied into each nested adapter
     * only at inflation, so rows created earlier keep the old value.
     */
    public void setISsidItemSelect(ProductItemAdapter.IProductItemSelect iProductItemSelect) {
        this.mIProductItemSelect = iProductItemSelect;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public List<AidProductInfoBean> getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        List<AidProductInfoBean> aidProductInfoBeans = getItem(position);
        ViewTag viewTag = null;
        if (null == convertView) {
            viewTag = new ViewTag();
            convertView = LayoutInflater.from(ContextUtil.getContext()).inflate(R.layout.adatper_product_list, null);
            viewTag.tvTitle = convertView.findViewById(R.id.tvTitle);
            viewTag.gridView = convertView.findViewById(R.id.gridView);
            convertView.setTag(viewTag);
            ProductItemAdapter productItemAdapter = new ProductItemAdapter();
            productItemAdapter.setmISsidItemSelect(mIProductItemSelect);
            viewTag.gridView.setAdapter(productItemAdapter);
        } else {
            viewTag = (ViewTag) convertView.getTag();
        }
        ((ProductItemAdapter) viewTag.gridView.getAdapter()).updateData(aidProductInfoBeans);
        // The guard leaves the title unchanged for an empty group.
        if (aidProductInfoBeans.size() > 0) {
            viewTag.tvTitle.setText(aidProductInfoBeans.get(0).getCategoryName());
        }

        return convertView;
    }

    private static class ViewTag {
        private TextView tvTitle;
        private GridView gridView;

    }
}
