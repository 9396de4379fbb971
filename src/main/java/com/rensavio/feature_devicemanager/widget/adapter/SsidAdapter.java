/*
 * Feeds a list widget with the SSID strings of nearby Wi-Fi networks, read from WifiHelper when
 * the adapter is built and again on refreshSsid, or replaced wholesale through updateSsid. getView
 * binds each name into a reused row and hides the divider under the final row. A debounced row
 * click goes to the listener set with setISsidItemSelect, which receives that row's SSID.
 */
package com.rensavio.feature_devicemanager.widget.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rensavio.feature_devicemanager.R;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.WifiHelper;

import java.util.List;

public class SsidAdapter extends BaseAdapter {

    private static final String TAG = SsidAdapter.class.getSimpleName();

    /**
     * Loaded once when the adapter is constructed, so the list holds whatever scan results
     * WifiHelper returns at that moment.
     */
    private List<String> ssidList = WifiHelper.getAroundWifiDeviceInfo(ContextUtil.getContext());

    public void refreshSsid() {
        ssidList = WifiHelper.getAroundWifiDeviceInfo(ContextUtil.getContext());
        notifyDataSetChanged();
    }

    /**
     * A null argument leaves the current list untouched and only logs a size of 0. Otherwise the
     * contents are replaced in place, so the list object itself stays the same.
     */
    public void updateSsid(List<String> ssidIndex) {
        if (ssidIndex != null) {
            this.ssidList.clear();
            this.ssidList.addAll(ssidIndex);
            notifyDataSetChanged();
        }
        LogUtil.d(TAG, "updateSsid:" + (ssidIndex == null ? 0 : ssidIndex.size()));

    }

    @Override
    public int getCount() {
        return ssidList.size();
    }

    @Override
    public String getItem(int position) {
        return ssidList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String wifiSSid = getItem(position);
        View view;
        ViewTag vTag;
        // View-holder pattern: the view lookups run only for freshly inflated rows, and recycled
        // rows reuse the ViewTag stored in their tag.
        if (convertView == null) {
            vTag = new ViewTag();
            view =
                    LayoutInflater.from(ContextUtil.getContext())
                            .inflate(R.layout.item_wifi_ssid, parent, false);
            vTag.tvWifiSSid = (TextView) view.findViewById(R.id.tvWifiSsid);
            vTag.divider = view.findViewById(R.id.divider);
            view.setTag(vTag);
        } else {
            view = convertView;
            vTag = (ViewTag) view.getTag();
        }
        // With three SSIDs, positions 0 and 1 show a divider and position 2 hides it.
        vTag.divider.setVisibility(position == ssidList.size() - 1 ? View.GONE : View.VISIBLE);
        LogUtil.d(TAG, "view=>" + position);
        vTag.tvWifiSSid.setText(wifiSSid);
        // The click handler is reattached on every bind, so a recycled row reports the SSID
        // captured for this call's position, not the one it showed before.
        ClickHelper.setAntiShakeClick(
                view,
                v -> {
                    // Clicks that arrive before a listener is set are dropped.
                    if (mISsidItemSelect != null) {
                        mISsidItemSelect.onSelected(wifiSSid);
                    }
                });
        return view;
    }

    private ISsidItemSelect mISsidItemSelect;

    public void setISsidItemSelect(ISsidItemSelect mISsidItemSelect) {
        this.mISsidItemSelect = mISsidItemSelect;
    }

    public interface ISsidItemSelect {
        void onSelected(String wifiSSid);
    }

    private static class ViewTag {
        private TextView tvWifiSSid;
        private View divider;
    }
}
