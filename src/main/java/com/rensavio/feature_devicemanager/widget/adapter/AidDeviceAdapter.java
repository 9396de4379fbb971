/*
 * Feeds a RecyclerView with one card per AidDeviceBean, showing its nickname, a product icon and a
 * state badge. updateDatas replaces the whole backing list and redraws every row. onBindViewHolder
 * paints each card in two passes: first from the numeric online flag, then, unless the product
 * uses the LOCAL_WIFI protocol, from the home-page status string, which may overwrite the first
 * pass. Product data is looked up by pid through ProductInfoHelper on every bind. Taps and long
 * presses go to an optional IDeviceListItemClick listener, which is read only when the event
 * happens.
 */
package com.rensavio.feature_devicemanager.widget.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rensavio.feature_devicemanager.R;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_storage.api.ProductInfoHelper;
import com.rensavio.lib_storage.dao.AidDeviceBean;
import com.rensavio.lib_storage.dao.AidProductInfoBean;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.PictureLoader;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class AidDeviceAdapter extends RecyclerView.Adapter<AidDeviceAdapter.AidDeviceHolder> {

    private static final String TAG = "AidDeviceAdapter";
    /**
     * Owned by the adapter: updateDatas copies the caller's elements in, so later changes to the
     * caller's list do not show until updateDatas is called again.
     */
    private final List<AidDeviceBean> mDatas = new ArrayList<>();
    /**
     * Read inside the click lambdas at event time, so setting or replacing it affects rows that
     * are already bound, without a rebind.
     */
    private IDeviceListItemClick mIDeviceListItemClick;

    public void setIDeviceListItemClick(IDeviceListItemClick iDeviceListItemClick) {
        this.mIDeviceListItemClick = iDeviceListItemClick;
    }

    /**
     * datas must not be null, because addAll would throw after the old rows were already cleared.
     * notifyDataSetChanged rebinds every row, which also moves the bottom spacer to the new last
     * row.
     */
    public void updateDatas(List<AidDeviceBean> datas) {
        mDatas.clear();
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AidDeviceHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        AidDeviceHolder aidDeviceHolder = new AidDeviceHolder(LayoutInflater.from(ContextUtil.getContext()).inflate(R.layout.item_device_list, viewGroup, false));
        return aidDeviceHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull AidDeviceHolder aidDeviceHolder, int i) {
        AidDeviceBean aidDeviceBean = mDatas.get(i);
        aidDeviceHolder.tvDeviceName.setText(aidDeviceBean.getNickName());
        // Only the last row shows the bottom view. With three devices, positions 0 and 1 hide it
        // and position 2 (size 3 minus 1) shows it.
        aidDeviceHolder.bottom.setVisibility(i == mDatas.size() - 1 ? View.VISIBLE : View.GONE);
        // First pass, from the online flag: 1 paints the green online badge, and 0 and -1 both
        // paint the gray offline badge.
        switch (aidDeviceBean.getOnline()) {
            case 0:
                aidDeviceHolder.clItem.setBackgroundResource(R.mipmap.bg_offline);
                aidDeviceHolder.ivState.setBackgroundResource(R.drawable.shape_circle_view_gray);
                aidDeviceHolder.tvState.setText(ContextUtil.getContext().getString(R.string.aid_offline));
                break;
            case 1:
                aidDeviceHolder.clItem.setBackgroundResource(R.mipmap.bg_onbed);
                aidDeviceHolder.ivState.setBackgroundResource(R.drawable.shape_circle_view_green);
                aidDeviceHolder.tvState.setText(ContextUtil.getContext().getString(R.string.aid_online));
                break;
            case -1:
                aidDeviceHolder.clItem.setBackgroundResource(R.mipmap.bg_offline);
                aidDeviceHolder.ivState.setBackgroundResource(R.drawable.shape_circle_view_gray);
                aidDeviceHolder.tvState.setText(ContextUtil.getContext().getString(R.string.aid_offline));
        }
        // Listeners are set again on every bind, so a recycled holder reports the bean it shows
        // now rather than the one it showed before.
        ClickHelper.setAntiShakeClick(aidDeviceHolder.clItem, v -> {
            if (null != mIDeviceListItemClick) {
                mIDeviceListItemClick.onDeviceSelect(aidDeviceBean);
            }
        });
        // The long press is consumed (true) only when a listener exists; without one, false lets
        // the event go on to normal handling.
        aidDeviceHolder.clItem.setOnLongClickListener(v -> {
            if (null != mIDeviceListItemClick) {
                mIDeviceListItemClick.onDeviceLongClick(aidDeviceBean);
                return true;
            }
            return false;
        });
        String picUrl = "";
        // The icon URL is homeIcon if it is non-empty, otherwise icon; if no product matches the
        // pid, the URL stays empty. Either way, PictureLoader receives it together with
        // R.mipmap.icon_demo_bed.
        AidProductInfoBean aidProductInfoBean = ProductInfoHelper.getProductByPid(aidDeviceBean.getPid());
        if (null != aidProductInfoBean) {
            picUrl = aidProductInfoBean.getHomeIcon();
            if (TextUtils.isEmpty(picUrl)) {
                picUrl = aidProductInfoBean.getIcon();
            }
        }
        LogUtil.d(TAG, "picUrl:" + picUrl);
        PictureLoader.loadUrl(picUrl, R.mipmap.icon_demo_bed, aidDeviceHolder.ivDeviceIcon);

        //WIFI类型设备没有离床状态
        if (null != aidProductInfoBean && TextUtils.equals(aidProductInfoBean.getProtocolTypeKey(), "LOCAL_WIFI")) {
            // LOCAL_WIFI products hide the state row and force the bed background, even when the
            // first pass chose bg_offline for an offline device.
            LogUtil.d(TAG, "aidProductInfoBean:" + JSON.toJSONString(aidProductInfoBean));
            aidDeviceHolder.llState.setVisibility(View.GONE);
            aidDeviceHolder.clItem.setBackgroundResource(R.mipmap.bg_onbed);
        } else {
            aidDeviceHolder.llState.setVisibility(View.VISIBLE);
            // Returns early, keeping the first-pass badge, when there is no status string or
            // online is not 1. The icon and listeners are already set above, so this return skips
            // only the status overwrite.
            if (TextUtils.isEmpty(aidDeviceBean.getHomePageDeviceSatatus()) || 1 != aidDeviceBean.getOnline()) {
                LogUtil.d(TAG, "getHomePageDeviceSatatus null");
                return;
            }
            LogUtil.d(TAG, "aidDeviceBean:" + aidDeviceBean.getHomePageDeviceSatatus());
            // Second pass, a case-sensitive match on the status string: ONLINE and UNBED both show
            // the off-bed badge, ONBED shows the on-bed badge, and OFFLINE and EXCP each show
            // their own badge.
            switch (aidDeviceBean.getHomePageDeviceSatatus()) {
                case "ONLINE":
                case "UNBED":
                    aidDeviceHolder.clItem.setBackgroundResource(R.mipmap.bg_onbed);
                    aidDeviceHolder.ivState.setBackgroundResource(R.drawable.ic_out_bed);
                    aidDeviceHolder.tvState.setText(ContextUtil.getContext().getString(R.string.aid_offbed));
                    break;
                case "ONBED":
                    aidDeviceHolder.clItem.setBackgroundResource(R.mipmap.bg_onbed);
                    aidDeviceHolder.ivState.setBackgroundResource(R.drawable.ic_on_bed);
                    aidDeviceHolder.tvState.setText(ContextUtil.getContext().getString(R.string.aid_onbed));
                    break;
                case "OFFLINE":
                    aidDeviceHolder.clItem.setBackgroundResource(R.mipmap.bg_offline);
                    aidDeviceHolder.ivState.setBackgroundResource(R.drawable.ic_offline);
                    aidDeviceHolder.tvState.setText(ContextUtil.getContext().getString(R.string.aid_offline));
                    break;
                case "EXCP":
                    aidDeviceHolder.clItem.setBackgroundResource(R.mipmap.bg_exception);
                    aidDeviceHolder.ivState.setBackgroundResource(R.drawable.ic_exception);
                    aidDeviceHolder.tvState.setText(ContextUtil.getContext().getString(R.string.aid_bedexception));
                    break;
                // An unrecognised status string falls back to a badge chosen from the online flag.
                default:
                    if (aidDeviceBean.getOnline() == 1) {
                        aidDeviceHolder.clItem.setBackgroundResource(R.mipmap.bg_onbed);
                        aidDeviceHolder.ivState.setBackgroundResource(R.drawable.shape_circle_view_green);
                        aidDeviceHolder.tvState.setText(ContextUtil.getContext().getString(R.string.aid_online));
                    } else {
                        aidDeviceHolder.clItem.setBackgroundResource(R.mipmap.bg_offline);
                        aidDeviceHolder.ivState.setBackgroundResource(R.drawable.ic_offline);
                        aidDeviceHolder.tvState.setText(ContextUtil.getContext().getString(R.string.aid_offline));
                    }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Looks up the item's child views once per holder, so binding does no findViewById calls.
     */
    public static class AidDeviceHolder extends RecyclerView.ViewHolder {

        private final View bottom;
        private final View clItem;
        private final ImageView ivDeviceIcon;
        private final TextView tvState;
        private final ImageView ivState;
        private final TextView tvDeviceName;
        private final View llState;

        public AidDeviceHolder(@NonNull View itemView) {
            super(itemView);
            tvDeviceName = itemView.findViewById(R.id.tvDeviceName);
            llState = itemView.findViewById(R.id.llState);
            tvState = itemView.findViewById(R.id.tvState);
            ivState = itemView.findViewById(R.id.ivState);
            ivDeviceIcon = itemView.findViewById(R.id.ivDeviceIcon);
            bottom = itemView.findViewById(R.id.bottom);
            clItem = itemView.findViewById(R.id.clItem);
        }
    }

    public interface IDeviceListItemClick {
        /**
         * 设备选中
         *
         * @param aidDeviceBean 选中设备
         */
        void onDeviceSelect(AidDeviceBean aidDeviceBean);

        /**
         * 设备长按
         *
         * @param aidDeviceBean 长按的设备
         */
        void onDeviceLongClick(AidDeviceBean aidDeviceBean);
    }
}
