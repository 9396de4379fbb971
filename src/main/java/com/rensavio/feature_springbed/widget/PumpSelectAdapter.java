/*
 * Lists the pumps stored locally for one device, one row each, and forwards rename, delete and
 * connect taps to a PumpSwitchDialog.IPumpClickListener. The four-argument updateData loads rows
 * from LocalDeviceHelper and records ownership, connected bed side and current state. The
 * two-argument form only changes side and state, so it relies on an earlier full load. getView
 * reads these fields to decide which row shows as connected and whether delete appears.
 */
package com.rensavio.feature_springbed.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rensavio.feature_springbed.R;
import com.rensavio.feature_springbed.widget.dialog.PumpSwitchDialog;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_storage.api.LocalDeviceHelper;
import com.rensavio.lib_storage.dao.AidLocalDeviceBean;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.LogUtil;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class PumpSelectAdapter extends BaseAdapter {
    private static final String TAG = "PumpSelectAdapter";
    private final List<AidLocalDeviceBean> mDatas = new ArrayList<>();
    private int mConnectSide;
    private int mCurrentState;
    /**
     * Set by the four-argument updateData; delete buttons appear only when this is true and more
     * than one row exists.
     */
    private boolean isPermit;
    private PumpSwitchDialog.IPumpClickListener mIPumpClickListener;

    /**
     * Clears first, so an empty lookup result leaves zero rows.
     */
    public void updateData(boolean dev_is_owner, long dev_id, int bedSide, int curState) {
        mDatas.clear();
        isPermit = dev_is_owner;
        mDatas.addAll(LocalDeviceHelper.getLocalDeviceListByDevId(dev_id));
        mConnectSide = bedSide;
        mCurrentState = curState;
        notifyDataSetChanged();
    }

    /**
     * Leaves mDatas and isPermit untouched; before any four-argument call the list is empty and
     * nothing is drawn.
     */
    public void updateData(int bedSide, int curState) {
        mConnectSide = bedSide;
        mCurrentState = curState;
        notifyDataSetChanged();
    }

    public void setmIPumpClickListener(PumpSwitchDialog.IPumpClickListener mIPumpClickListener) {
        this.mIPumpClickListener = mIPumpClickListener;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public AidLocalDeviceBean getItem(int position) {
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
        AidLocalDeviceBean localDeviceBean = getItem(position);
        if (null == convertView) {
            viewTag = new ViewTag();
            view = LayoutInflater.from(ContextUtil.getContext())
                    .inflate(R.layout.item_pump_select, parent, false);
            viewTag.tvPumpName = (TextView) view.findViewById(R.id.tvPumpName);
            viewTag.tvConnect = (TextView) view.findViewById(R.id.tvConnect);
            viewTag.tvDelete = (TextView) view.findViewById(R.id.tvDelete);
            viewTag.llEdit = view.findViewById(R.id.llEdit);
            view.setTag(viewTag);
        } else {
            view = convertView;
            viewTag = (ViewTag) view.getTag();
        }
        viewTag.tvPumpName.setText(localDeviceBean.getPumpName());
        // E.g. an owner with two pumps sees delete on both rows, while a single pump or a
        // non-owner shows it on none.
        if (getCount() > 1 && isPermit) {
            viewTag.tvDelete.setVisibility(View.VISIBLE);
        } else {
            viewTag.tvDelete.setVisibility(View.GONE);
        }
        LogUtil.d(TAG, "mCurrentState:" + mCurrentState + " mConnectSide:" + mConnectSide + "localDeviceBean:" + JSON.toJSONString(localDeviceBean));
        ClickHelper.setAntiShakeClick(viewTag.tvDelete, (v) -> {
            if (mIPumpClickListener != null) {
                mIPumpClickListener.onDelete(localDeviceBean.getPumpSsid());
            }
        });
        // Captured by the click lambda only to log whether the connect button was enabled at tap
        // time.
        final ViewTag finalViewTag = viewTag;
        ClickHelper.setAntiShakeClick(viewTag.tvConnect, (v) -> {
            LogUtil.d(TAG, "Click:" + finalViewTag.tvConnect.isEnabled());
            if (mIPumpClickListener != null) {
                // Reports the row's bed side, whereas the delete and rename taps report its SSID.
                mIPumpClickListener.onConnect(localDeviceBean.getBedSide());
            }
        });
        ClickHelper.setAntiShakeClick(viewTag.llEdit, (v) -> {
            if (mIPumpClickListener != null) {
                mIPumpClickListener.onModifyName(localDeviceBean.getPumpSsid());
            }
        });
        // A row reads as connected only when mCurrentState is 2 and its bed side equals
        // mConnectSide. E.g. state 2 with side 1 disables just the side-1 row, and any other state
        // enables every row. Both branches set enabled state and text, so recycled views keep no
        // old values.
        if (mCurrentState == 2 && mConnectSide == localDeviceBean.getBedSide()) {
            viewTag.tvConnect.setEnabled(false);
            viewTag.tvConnect.setText(view.getContext().getString(R.string.aid_connected));
        } else {
            viewTag.tvConnect.setEnabled(true);
            viewTag.tvConnect.setText(view.getContext().getString(R.string.aid_to_connect));
        }
        return view;
    }


    private static class ViewTag {
        private TextView tvPumpName;
        private TextView tvDelete;
        private TextView tvConnect;
        private View llEdit;
    }
}
