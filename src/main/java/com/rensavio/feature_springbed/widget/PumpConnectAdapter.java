/*
 * Shows one row per DeviceConnectBean supplied by the caller, whereas DeviceConnectAdapter builds
 * its own rows. refreshState replaces the list and redraws, and getView binds each row to the
 * item_device_connect layout. A tap on a row's state button passes that row's pump SSID to the
 * IConnectStateListener.
 */
package com.rensavio.feature_springbed.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rensavio.feature_springbed.R;
import com.rensavio.feature_springbed.bean.DeviceConnectBean;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_util.ContextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载连接设备及其连接状态数据
 */

public class PumpConnectAdapter extends BaseAdapter {
    private final List<DeviceConnectBean> mDatas = new ArrayList<>();
    private IConnectStateListener mIConnectStateListener;

    public PumpConnectAdapter(IConnectStateListener iConnectStateListener) {
        mIConnectStateListener = iConnectStateListener;
    }

    /**
     * Copies the element references after clearing, so later changes to the caller's list do not
     * show until the next call. An empty list leaves zero rows, and a null list throws
     * NullPointerException with the old rows already cleared.
     */
    public void refreshState(List<DeviceConnectBean> data) {
        mDatas.clear();
        mDatas.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public DeviceConnectBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewTag viewTag;
        View view;
        final DeviceConnectBean item = getItem(position);
        if (null == convertView) {
            viewTag = new ViewTag();
            view = LayoutInflater.from(ContextUtil.getContext())
                    .inflate(R.layout.item_device_connect, null);
            viewTag.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            viewTag.tvTip = (TextView) view.findViewById(R.id.tvTip);
            viewTag.tvState = (TextView) view.findViewById(R.id.tvState);
            view.setTag(viewTag);
        } else {
            view = convertView;
            viewTag = (ViewTag) view.getTag();
        }
        viewTag.tvTitle.setText(item.getTitle());
        // Rebound on every bind so a recycled view reports the SSID of the row it now shows.
        ClickHelper.setAntiShakeClick(viewTag.tvState, (v) -> {
            if (mIConnectStateListener != null) {
                mIConnectStateListener.onTryConnect(item.getPumpSsid());
            }
        });
        // Tip and button label are chosen independently: a connected row names its connected
        // device in the tip, and isCanSwitch alone picks the switch or connect label.
        if (item.isConnected()) {
            viewTag.tvTip.setText(ContextUtil.getContext().getString(R.string.aid_wifi_on_connect_to, item.getConnectedDevice()));
        } else {
            viewTag.tvTip.setText(ContextUtil.getContext().getString(R.string.aid_not_connected));
        }
        if (item.isCanSwitch()) {
            viewTag.tvState.setText(ContextUtil.getContext().getString(R.string.aid_go_to_switch));
        } else {
            viewTag.tvState.setText(ContextUtil.getContext().getString(R.string.aid_go_to_connect));
        }
        return view;
    }

    public interface IConnectStateListener {
        void onTryConnect(String pumpSsid);
    }

    private static class ViewTag {
        private TextView tvTitle;
        private TextView tvTip;
        private TextView tvState;
    }

}
