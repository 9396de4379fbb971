/*
 * Feeds a list of family members' health scores into an AdapterView, showing at most four rows.
 * updateData keeps the first four beans for display and, when more than four arrive, collects the
 * head image URLs from the fourth bean onward. getView then draws position 3 as a strip of
 * overlapping head images instead of a normal row. Child views are cached in a ViewTag stored on
 * each row.
 */
package com.rensavio.feature_healthreport.widget.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensavio.feature_healthreport.R;
import com.rensavio.lib_commonui.bean.health.HealthScoreBean;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.ConvertUtils;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.PictureLoader;

import java.util.ArrayList;
import java.util.List;

public class FamilyHealthReportAdapter extends BaseAdapter {
    /**
     * Rows to display. After updateData this is the caller's list itself or a subList view of it,
     * not a copy.
     */
    private List<HealthScoreBean> mDatas = new ArrayList<>();
    /**
     * Head URLs drawn together in the fourth row. It has entries only when updateData received
     * more than four beans.
     */
    private List<String> moreImgHead = new ArrayList<>();

    public FamilyHealthReportAdapter() {
        moreImgHead.clear();
        if (mDatas.size() > 4) {
            for (int i = 3; i < mDatas.size(); i++) {
                moreImgHead.add(mDatas.get(i).getHeadUrl());
            }
            mDatas = mDatas.subList(0, 4);
        }
    }

    public void updateData(List<HealthScoreBean> list) {
        mDatas = new ArrayList<>();
        moreImgHead.clear();
        // Example: six beans leave mDatas holding beans 0 to 3 and moreImgHead holding the URLs of
        // beans 3, 4 and 5. Bean 3 therefore appears as the first stacked head rather than as its
        // own row.
        if (list.size() > 4) {
            for (int i = 3; i < list.size(); i++) {
                moreImgHead.add(list.get(i).getHeadUrl());
            }
            mDatas = list.subList(0, 4);
        } else {
            mDatas = list;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public HealthScoreBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HealthScoreBean singleData = getItem(position);
        View view = convertView;
        ViewTag viewTag;
        if (convertView == null) {
            viewTag = new ViewTag();
            view = LayoutInflater.from(ContextUtil.getContext()).inflate(R.layout.item_family_health_report, parent, false);
            viewTag.tvName = view.findViewById(R.id.tvName);
            viewTag.tvScore = view.findViewById(R.id.tvScore);
            viewTag.ivHead = view.findViewById(R.id.ivHead);
            viewTag.ivCompare = view.findViewById(R.id.ivCompare);
            viewTag.llNormal = view.findViewById(R.id.llNormal);
            viewTag.llMore = view.findViewById(R.id.llMore);
            view.setTag(viewTag);
        } else {
            viewTag = (ViewTag) view.getTag();
        }
        // Position 3 becomes the overflow row only when overflow heads exist. With four or fewer
        // beans it is drawn as a normal row.
        if (position == 3 && moreImgHead.size() != 0) {
            viewTag.llMore.setVisibility(View.VISIBLE);
            viewTag.llNormal.setVisibility(View.GONE);
            // A recycled overflow row already holds images from an earlier bind, so without this
            // clear the heads would pile up on every rebind.
            viewTag.llMore.removeAllViews();
            for (int i = 0; i < moreImgHead.size(); i++) {
                ImageView imageView = new ImageView(view.getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ConvertUtils.dip2px(view.getContext(), 20), ConvertUtils.dip2px(view.getContext(), 20));
                if (i != 0) {
                    // Each head is 20dp square, and every head after the first gets a -6dp left
                    // margin so the images overlap into a stack.
                    layoutParams.leftMargin = ConvertUtils.dip2px(imageView.getContext(), -6);
                }
                imageView.setLayoutParams(layoutParams);
                PictureLoader.loadUrl(moreImgHead.get(i), R.drawable.ic_default_head, imageView);
                LogUtil.d("FamilyHealthReportAdapter", "add-----");
                viewTag.llMore.addView(imageView);
            }
        } else {
            // Both containers' visibility is reset here because a recycled view may come from the
            // overflow row.
            viewTag.llMore.setVisibility(View.GONE);
            viewTag.llNormal.setVisibility(View.VISIBLE);
            viewTag.tvName.setText(singleData.getName());
            viewTag.tvScore.setText(singleData.getScore());
            PictureLoader.loadUrl(singleData.getHeadUrl(), R.drawable.ic_default_head, viewTag.ivHead);
            // A compare value of 1 shows the up arrow; any other value shows the down arrow.
            if (singleData.getCompare() == 1) {
                viewTag.ivCompare.setImageResource(R.drawable.ic_up_for_good);
            } else {
                viewTag.ivCompare.setImageResource(R.drawable.ic_down_for_bad);
            }
        }
        return view;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    private static class ViewTag {
        private TextView tvScore;
        private TextView tvName;
        private ImageView ivHead;
        private ImageView ivCompare;
        private View llNormal;
        private LinearLayout llMore;
    }
}
