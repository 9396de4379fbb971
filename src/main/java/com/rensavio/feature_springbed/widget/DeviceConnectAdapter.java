/*
 * Lists connection rows: a Wi‑Fi row, present only when the routed BleCommandServer is available,
 * followed by a BLE row. The constructor and refreshState build mDatas, and getView binds each row
 * to the item_device_connect layout. A tap on a row's state button sends that row's connect state
 * to the IConnectStateListener. On every bind, the Wi‑Fi row's text also depends on the stored
 * record for the device whose MAC is current in AidBleManager.
 */
package com.rensavio.feature_springbed.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rensavio.feature_springbed.R;
import com.rensavio.feature_springbed.bean.DeviceConnectBean;
import com.rensavio.lib_ble.AidBleManager;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_router.blecommand.BleCommandServer;
import com.rensavio.lib_storage.api.DeviceInfoHelper;
import com.rensavio.lib_storage.dao.AidDeviceBean;
import com.rensavio.lib_util.ContextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载连接设备及其连接状态数据
 */

public class DeviceConnectAdapter extends BaseAdapter {
    /**
     * Row order is fixed: the Wi‑Fi row (when present) comes first and the BLE row last, so
     * getCount is 1 or 2.
     */
    private final List<DeviceConnectBean> mDatas = new ArrayList<>();
    private IConnectStateListener mIConnectStateListener;

    // injected by DeviceConnectAdapter$$ARouter$$Autowired
    BleCommandServer bleCommandServer;

    public DeviceConnectAdapter(IConnectStateListener iConnectStateListener) {
        mIConnectStateListener = iConnectStateListener;
        // The injected field is read only after this call; if it is still null, the Wi‑Fi row is
        // skipped and the list holds just the BLE row.
        RouterManager.getInstance().initRouter(this);
        if (bleCommandServer != null) {
            mDatas.add(new DeviceConnectBean(2, ContextUtil.getContext().getString(R.string.aid_wifi_connect), bleCommandServer.isWifiConnected(), true));
        }
        // Here the BLE flag comes from AidBleManager, while refreshState takes it from
        // bleCommandServer.isSeesion() and uses false when the server is null.
        mDatas.add(new DeviceConnectBean(1, ContextUtil.getContext().getString(R.string.aid_ble_connect), AidBleManager.getInstance().isCurrentDeviceConnected(), false));

    }

    /**
     * The BLE row's connected flag is only captured when rows are built, so call this after a
     * connection change to redraw it.
     */
    public void refreshState() {
        mDatas.clear();
        if (bleCommandServer != null) {
            mDatas.add(new DeviceConnectBean(2, ContextUtil.getContext().getString(R.string.aid_wifi_connect), bleCommandServer.isWifiConnected(), true));
        }
        mDatas.add(new DeviceConnectBean(1, ContextUtil.getContext().getString(R.string.aid_ble_connect), bleCommandServer != null && bleCommandServer.isSeesion(), false));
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
        // Rebound on each bind because a recycled view would otherwise report the previous row's
        // item.
        ClickHelper.setAntiShakeClick(viewTag.tvState, (v) -> {
            if (mIConnectStateListener != null) {
                mIConnectStateListener.onTryConnect(item.getmConnectState());
            }
        });

        // A null result (no stored device for the current MAC) sends the switchable row to the
        // not-connected branch.
        AidDeviceBean mCurrentDev = DeviceInfoHelper.findDeviceByMac(AidBleManager.getInstance().getCurrentMac());
        // Switchable rows ignore item.isConnected(); e.g. a stored device with Wi‑Fi state 1 shows
        // the switch label and its SSID, while state 0 shows go-to-connect.
        if (item.isCanSwitch()) {
            if (mCurrentDev != null&&mCurrentDev.getWifiState()!=0) {
                viewTag.tvState.setText(ContextUtil.getContext().getString(R.string.aid_switch));
                viewTag.tvTip.setText(ContextUtil.getContext().getString(R.string.aid_wifi_on_connect_to,mCurrentDev.getWifiSsid()));
            } else {
                viewTag.tvState.setText(ContextUtil.getContext().getString(R.string.aid_go_to_connect));
                viewTag.tvTip.setText(ContextUtil.getContext().getString(R.string.aid_not_connected));
            }
            viewTag.tvState.setVisibility(View.VISIBLE);
        } else {
            // Visibility is set in both branches, so a recycled view never keeps a hidden or shown
            // button from another row.
            if (item.isConnected()) {
                viewTag.tvTip.setText(ContextUtil.getContext().getString(R.string.aid_connected));
                viewTag.tvState.setVisibility(View.GONE);
            } else {
                viewTag.tvTip.setText(ContextUtil.getContext().getString(R.string.aid_not_connected));
                viewTag.tvState.setText(ContextUtil.getContext().getString(R.string.aid_go_to_connect));
                viewTag.tvState.setVisibility(View.VISIBLE);
            }
        }


        return view;
    }

    public interface IConnectStateListener {
        void onTryConnect(int mConnectState);
    }

    private static class ViewTag {
        private TextView tvTitle;
        private TextView tvTip;
        private TextView tvState;
    }

}
