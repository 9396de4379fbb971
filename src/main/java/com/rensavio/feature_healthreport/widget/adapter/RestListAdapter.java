/*
 * Lists rest periods, with each row showing the start and end clock times and the length in hours
 * and minutes. updateData replaces the contents and logs them as JSON. getView formats each
 * RestBean into the row's two text views.
 */
package com.rensavio.feature_healthreport.widget.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rensavio.feature_healthreport.R;
import com.rensavio.feature_healthreport.bean.RestBean;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.DateUtil;
import com.rensavio.lib_util.LogUtil;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RestListAdapter extends BaseAdapter {
    private static final String TAG = "RestListAdapter";
    private final List<RestBean> mDatas = new ArrayList<>();

    public void updateData(List<RestBean> list) {
        mDatas.clear();
        // list must be non-null; its entries are copied into the adapter's own list.
        mDatas.addAll(list);
        LogUtil.d(TAG, "updateData:" + JSON.toJSONString(list));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public RestBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RestBean singleData = mDatas.get(position);
        View view;
        ViewTag viewTag;
        if (convertView == null) {
            view = LayoutInflater.from(ContextUtil.getContext()).inflate(R.layout.item_report_rest, parent, false);
            viewTag = new ViewTag();
            viewTag.tvDuration = view.findViewById(R.id.tvDuration);
            viewTag.tvSleepTime = view.findViewById(R.id.tvSleepTime);
            view.setTag(viewTag);
        } else {
            view = convertView;
            viewTag = (ViewTag) view.getTag();
        }
        StringBuilder sb = new StringBuilder();
        // Start and end are in seconds and are scaled by 1000L to milliseconds. The long literal
        // makes the product a long.
        String strStartTime = DateUtil.dateTostr(new Date(singleData.getStart() * 1000L), "HH:mm");
        String strEndTime = DateUtil.dateTostr(new Date(singleData.getEnd() * 1000L), "HH:mm");
        sb.append(strStartTime)
                .append("-")
                .append(strEndTime);
        viewTag.tvDuration.setText(sb.toString());
        int totalMinute = singleData.getMinute();
        sb = new StringBuilder();
        // Example: 125 minutes gives h = 2 and m = 5, shown as "02h 05m". 60 gives "01h " with no
        // minute part, and 0 gives an empty label. Hours of 10 or more get no leading zero.
        int h = totalMinute / 60;
        if (h > 0) {
            if (h < 10) {
                sb.append("0");
            }
            sb.append(h);
            sb.append("h ");
        }
        int m = totalMinute % 60;
        if (m > 0) {
            if (m < 10) {
                sb.append("0");
            }
            sb.append(m);
            sb.append("m");
        }
        viewTag.tvSleepTime.setText(sb);
        return view;
    }

    /**
     * Holds the two text views found when the row is inflated.
     */
    private static class ViewTag {
        TextView tvDuration;
        TextView tvSleepTime;
    }
}
