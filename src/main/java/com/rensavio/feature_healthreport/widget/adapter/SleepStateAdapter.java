/*
 * Supplies the sleep-state tips shown in each report row's grid. Each raw state string is shown as
 * its configured label when one exists.
 */
package com.rensavio.feature_healthreport.widget.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rensavio.feature_healthreport.R;
import com.rensavio.lib_commonui.helper.ConfigHelper;
import com.rensavio.lib_util.ContextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SleepStateAdapter extends BaseAdapter {
    private static final String TAG = "SleepStateAdapter";
    private List<String> mDatas = new ArrayList<>();

    /**
     * Copies the given items; a null list leaves the adapter empty.
     */
    public SleepStateAdapter(List<String> data) {
        if (data != null) {
            mDatas.addAll(data);
        }
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public String getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each item is a raw state string that doubles as the lookup key into the label map.
        String state = mDatas.get(position);
        View view;
        ViewTag viewTag;
        // A row is inflated only when no recycled view is offered; otherwise the cached TextView
        // comes from the tag.
        if (convertView == null) {
            view = LayoutInflater.from(ContextUtil.getContext()).inflate(R.layout.item_sleep_state_tip, parent, false);
            viewTag = new ViewTag();
            viewTag.tvState = view.findViewById(R.id.tvState);
            view.setTag(viewTag);
        } else {
            view = convertView;
            viewTag = (ViewTag) view.getTag();
        }

        // 有配置的标签文案时优先使用，否则直接显示原值
        Map<String, String> labelMap = ConfigHelper.getInstance().getLabelMap();
        String des = state;
        if (!TextUtils.isEmpty(labelMap.get(state))) {
            des = labelMap.get(state);
        }
        viewTag.tvState.setText(des);
        return view;
    }

    /**
     * Caches the single text view so recycled rows skip findViewById.
     */
    private static class ViewTag {
        TextView tvState;
    }
}
