/*
 * Lists scanned devices, each an AidProductBean with optional nested product info, and shows the
 * icon, category name, product name and MAC. Depending on the bind uid and the registration flag,
 * a row either offers a connect button or shows that the device is already added, with the bound
 * user's mobile number. A connect tap forwards the bean's product code, MAC and registration flag,
 * plus fields from the nested product info, to the IProductInfoClickListener.
 */
package com.rensavio.feature_devicemanager.widget.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensavio.feature_devicemanager.R;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_router.bean.AidProductBean;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.PictureLoader;

import java.util.ArrayList;
import java.util.List;

public class ProductinfoAdapter extends BaseAdapter {

    private final List<AidProductBean> mProductBean = new ArrayList<>();
    private IProductInfoClickListener mIProductInfoClickListener;

    /**
     * deviceBean must not be null, since addAll is called on it directly after the old rows are
     * cleared.
     */
    public void updateData(List<AidProductBean> deviceBean) {
        mProductBean.clear();
        mProductBean.addAll(deviceBean);
        notifyDataSetChanged();
    }

    public void setIProductInfoClickListener(IProductInfoClickListener IProductInfoClickListener) {
        this.mIProductInfoClickListener = IProductInfoClickListener;
    }

    @Override
    public int getCount() {
        return mProductBean.size();
    }

    @Override
    public AidProductBean getItem(int position) {
        return mProductBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AidProductBean aidProductBean = getItem(position);
        // Resolved before the views are set up, so that a null bean, or a bean without product
        // info, can be shown as a blank row below.
        AidProductBean.ProductInfo productInfo = null;
        if (null != aidProductBean) {
            productInfo = aidProductBean.getProductInfoResDto();
        }
        ViewTag viewTag = null;
        if (null == convertView) {
            viewTag = new ViewTag();
            convertView = LayoutInflater.from(ContextUtil.getContext()).inflate(R.layout.item_device_product, null);
            viewTag.ivIcon = convertView.findViewById(R.id.ivIcon);
            viewTag.tvProduct = convertView.findViewById(R.id.tvProductName);
            viewTag.tvType = convertView.findViewById(R.id.tvTypeName);
            viewTag.tvCatory = convertView.findViewById(R.id.tvCategoryName);
            viewTag.tvUserAdded = convertView.findViewById(R.id.tvUserAdded);
            viewTag.tvConnect = convertView.findViewById(R.id.tvConnect);
            convertView.setTag(viewTag);
        } else {
            viewTag = (ViewTag) convertView.getTag();
        }

        // Blank row: every field is cleared and the connect listener removed, because a recycled
        // view may still hold the previous row's text, visibility and click handler.
        if (null == productInfo) {
            viewTag.ivIcon.setImageDrawable(null);
            viewTag.tvType.setText(null);
            viewTag.tvCatory.setText(null);
            viewTag.tvProduct.setText(null);
            viewTag.tvUserAdded.setVisibility(View.GONE);
            viewTag.tvConnect.setVisibility(View.GONE);
            viewTag.tvConnect.setOnClickListener(null);
            return convertView;
        }
        PictureLoader.loadUrl(productInfo.getIcon(), viewTag.ivIcon);
        viewTag.tvType.setText(productInfo.getCategoryName());
        viewTag.tvCatory.setText(productInfo.getPname());
        viewTag.tvProduct.setText(aidProductBean.getMac());
        // Connect is offered when no user is bound (bindUid -1) or the device is not registered.
        // For example, bindUid 42 with isRegist true shows the already-added text instead.
        if (-1 == aidProductBean.getBindUid() || !aidProductBean.isRegist()) {
            viewTag.tvUserAdded.setVisibility(View.GONE);
            viewTag.tvConnect.setVisibility(View.VISIBLE);
            // An effectively final copy, so the lambda can capture productInfo, which is assigned
            // more than once above.
            AidProductBean.ProductInfo finalProductInfo = productInfo;
            ClickHelper.setAntiShakeClick(viewTag.tvConnect, v -> {
                if (null != mIProductInfoClickListener) {
                    mIProductInfoClickListener.
                            onClickConnect(aidProductBean.getProductCode(), aidProductBean.getMac(), finalProductInfo.getPanelName(),
                                    finalProductInfo.getPid(), finalProductInfo.getPname(), finalProductInfo.getShareType(), aidProductBean.isRegist());
                }
            });
        } else {
            viewTag.tvUserAdded.setVisibility(View.VISIBLE);
            // Fills the device_already_add string with the bound user's mobile, using the parent's
            // context for resources.
            viewTag.tvUserAdded.setText(parent.getContext().getString(R.string.device_already_add, aidProductBean.getBindUserMobile()));
            viewTag.tvConnect.setVisibility(View.GONE);
        }
        // Marks the row view itself non-clickable; the only tap handler this adapter sets is on
        // the connect button.
        convertView.setClickable(false);
        return convertView;
    }

    private static class ViewTag {
        private ImageView ivIcon;
        private TextView tvProduct;
        private TextView tvType;
        private TextView tvCatory;
        private TextView tvUserAdded;
        private TextView tvConnect;
    }

    /**
     * isRegist is passed as-is, so a listener can tell an unbound but registered device from an
     * unregistered one.
     */
    public interface IProductInfoClickListener {
        /**
         * 可以连接
         *
         * @param productCode 产品编码
         * @param mac         mac地址
         * @param panelName   显示名称
         * @param isRegist    是否激活
         */
        void onClickConnect(String productCode, String mac, String panelName, int pid, String pname, String shareType, boolean isRegist);
    }

}
