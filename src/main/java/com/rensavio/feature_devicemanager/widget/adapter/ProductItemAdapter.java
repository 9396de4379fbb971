/*
 * Backs a grid of selectable products in which each product category code appears only once.
 * updateData collapses the incoming list by category code, and getView shows each remaining
 * product's category name and icon. Tapping a row passes that product's pid, product code and
 * protocol type key to the IProductItemSelect listener, if one is set at tap time.
 */
package com.rensavio.feature_devicemanager.widget.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensavio.feature_devicemanager.R;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_storage.dao.AidProductInfoBean;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.PictureLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 产品选择列表，每个产品品类只显示一项
 */
public class ProductItemAdapter extends BaseAdapter {

    private static final String TAG = "ProductItemAdapter";
    private final List<AidProductInfoBean> mProductList = new ArrayList<>();
    /**
     * Read when the row is tapped; while it is null, taps do nothing.
     */
    private IProductItemSelect mISsidItemSelect;

    public void setmISsidItemSelect(IProductItemSelect iSsidItemSelect) {
        this.mISsidItemSelect = iSsidItemSelect;
    }

    public void updateData(List<AidProductInfoBean> data) {
        mProductList.clear();
        // A null list leaves the adapter empty instead of failing.
        if (null != data) {
            Map<String, AidProductInfoBean> deviceBeanMap = new HashMap<>();
            for (AidProductInfoBean aidProductInfoBean : data) {
                // A later entry replaces an earlier one with the same category code. For input A1,
                // B1, A2 the rows are A2 and B1, so which product a category tap selects depends
                // on input order.
                deviceBeanMap.put(aidProductInfoBean.getProductCategoryCode(), aidProductInfoBean);
            }
            // HashMap values come out in hash order, not input order, so the rows can be ordered
            // differently from the list passed in.
            mProductList.addAll(deviceBeanMap.values());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mProductList.size();
    }

    @Override
    public AidProductInfoBean getItem(int position) {
        return mProductList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AidProductInfoBean aidProductInfoBean = getItem(position);
        ViewTag viewTag = null;
        // Views are inflated and looked up once per convertView and cached on its tag, so a
        // recycled row skips both steps.
        if (null == convertView) {
            viewTag = new ViewTag();
            convertView = LayoutInflater.from(ContextUtil.getContext()).inflate(R.layout.item_product_select, parent, false);
            viewTag.tvDeviceName = convertView.findViewById(R.id.tvDeviceName);
            viewTag.ivIcon = convertView.findViewById(R.id.ivIcon);
            convertView.setTag(viewTag);
        } else {
            viewTag = (ViewTag) convertView.getTag();
        }
        // Uses smallIcon3x, and falls back to icon when that is null or empty.
        String url = aidProductInfoBean.getSmallIcon3x();
        PictureLoader.loadUrl(TextUtils.isEmpty(url) ? aidProductInfoBean.getIcon() : url, viewTag.ivIcon);
        viewTag.tvDeviceName.setText(aidProductInfoBean.getProductCategoryName());

        // The click handler is replaced on every getView call, so a recycled view reports the
        // product now at its position.
        ClickHelper.setCheckNetAntiShakeClick(convertView, v -> {
            if (null != mISsidItemSelect) {
                mISsidItemSelect.onSelect(aidProductInfoBean.getPid(), aidProductInfoBean.getProductCode(), aidProductInfoBean.getProtocolTypeKey());
            }
        });
        return convertView;
    }

    public interface IProductItemSelect {
        /**
         * 选择产品
         *
         * @param pid             产品ID
         * @param productCode     产品编码
         * @param protocolTypeKey 协议类型
         */
        void onSelect(int pid, String productCode, String protocolTypeKey);
    }

    private static class ViewTag {
        private TextView tvDeviceName;
        private ImageView ivIcon;

    }
}
