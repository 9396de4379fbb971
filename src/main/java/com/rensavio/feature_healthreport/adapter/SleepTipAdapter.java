/*
 * Lists sleep tip strings, one text row each, for an AdapterView; updateData replaces the whole
 * list and triggers a redraw.
 */
package com.rensavio.feature_healthreport.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rensavio.feature_healthreport.R;
import com.rensavio.lib_util.ContextUtil;

import java.util.ArrayList;
import java.util.List;

public class SleepTipAdapter extends BaseAdapter {

    private static final String TAG = SleepTipAdapter.class.getSimpleName();
    private final List<String> mDatas = new ArrayList<>();

    public SleepTipAdapter() {

    }

    public void updateData(List<String> datas) {
        // The list is cleared first, so passing null or an empty list empties the view.
        mDatas.clear();
        if (datas != null) {
            // Entries are copied into the adapter's own list, so later changes to the caller's
            // list do not show until the next updateData.
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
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

    public static class ViewTag {
        private TextView tvTip;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewTag viewTag;
        // Rows are inflated once and their TextView is found once; recycled rows get their ViewTag
        // back from the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(ContextUtil.getContext()).inflate(R.layout.item_sleep_suggest, parent, false);
            viewTag = new ViewTag();
            viewTag.tvTip = convertView.findViewById(R.id.tvTip);
            convertView.setTag(viewTag);
        } else {
            viewTag = (ViewTag) convertView.getTag();
        }

        viewTag.tvTip.setText(mDatas.get(position));
        return convertView;
    }
}
