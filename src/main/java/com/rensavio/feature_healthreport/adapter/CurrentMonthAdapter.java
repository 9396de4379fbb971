/*
 * Shows a row of days from a list of HealthStateBean, each cell with its day-of-month number and a
 * score circle, and tracks one selected day. The owner loads days with updateData and can move the
 * selection with updateSelectData. A tap on a cell moves the selection itself and reports the
 * tapped day's string through IItemClickListener. The selection is held as a bean reference in
 * mSelectBean, and every change redraws the whole list.
 */
package com.rensavio.feature_healthreport.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rensavio.feature_healthreport.R;
import com.rensavio.feature_healthreport.bean.HealthStateBean;
import com.rensavio.lib_commonui.bean.enums.HealthScoreEnum;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.DateUtil;
import com.rensavio.lib_util.LogUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CurrentMonthAdapter extends RecyclerView.Adapter<CurrentMonthAdapter.AidHealthStateHolder> {

    private static final String TAG = CurrentMonthAdapter.class.getSimpleName();

    /**
     * Holds the adapter's own copy of the days; updateData replaces its contents rather than the
     * list object.
     */
    private List<HealthStateBean> mDatas = new ArrayList<>();
    private boolean isEditModel;
    /**
     * Selected day, or null before any match or tap; cells compare their getDayString with it to
     * decide on the highlight.
     */
    private HealthStateBean mSelectBean = null;

    private IItemClickListener mIItemClickListener;

    /**
     * A null list keeps the current days but still reselects among them. defaultSelect must be in
     * yyyy-MM-dd form to match. If no day matches, the previous selection stays; if several match,
     * the last one wins.
     */
    public void updateData(List<HealthStateBean> healthStateBeanList, String defaultSelect) {
        if (healthStateBeanList != null) {
            mDatas.clear();
            mDatas.addAll(healthStateBeanList);
            notifyDataSetChanged();
        }
        for (HealthStateBean healthStateBean : mDatas) {
            if (TextUtils.equals(DateUtil.dateTostr(healthStateBean.getDay(), "yyyy-MM-dd"), defaultSelect)) {
                mSelectBean = healthStateBean;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the yyyy-MM month of the day at pos, or an empty string when pos is at or past the
     * end or the entry is null.
     */
    public String getPositionMonth(int pos) {
        if (pos >= mDatas.size()) {
            return "";
        }
        HealthStateBean stateBean = mDatas.get(pos);
        if (stateBean != null) {
            return DateUtil.dateTostr(stateBean.getDay(), "yyyy-MM");
        }
        return "";
    }

    public void setItemClickListener(IItemClickListener iItemClickListener) {
        this.mIItemClickListener = iItemClickListener;
    }

    /**
     * Uses the same matching as updateData, but over the current days only; an unmatched dayString
     * leaves the selection unchanged while still redrawing.
     */
    public void updateSelectData(String dayString) {
        LogUtil.d(TAG, "updateSelectData:" + dayString);

        for (HealthStateBean healthStateBean : mDatas) {
            if (TextUtils.equals(DateUtil.dateTostr(healthStateBean.getDay(), "yyyy-MM-dd"), dayString)) {
                mSelectBean = healthStateBean;
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AidHealthStateHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AidHealthStateHolder(LayoutInflater.from(ContextUtil.getContext()).inflate(R.layout.item_recent_day, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AidHealthStateHolder holder, int position) {
        HealthStateBean healthStateBean = mDatas.get(position);
        Date date = healthStateBean.getDay();
        if (date != null) {
            // Date.getDate gives the day of the month, 1 to 31; with a null date the text is not
            // set on this bind.
            holder.tvDay.setText(String.valueOf(date.getDate()));
        }

        int imgResId = HealthScoreEnum.getCircleDrawableByScore(healthStateBean.getHealthScore());
        // -1 means the score has no circle drawable; INVISIBLE, unlike GONE, keeps the icon's
        // space in the layout.
        if (imgResId != -1) {
            holder.ivState.setImageResource(imgResId);
            holder.ivState.setVisibility(View.VISIBLE);
        } else {
            holder.ivState.setVisibility(View.INVISIBLE);
        }

        // 选中的日期显示选中背景
        if (mSelectBean != null && TextUtils.equals(healthStateBean.getDayString(), mSelectBean.getDayString())) {
            holder.llView.setBackgroundResource(R.drawable.shape_round_rect_purple_caleandar_select);
        } else{
            holder.llView.setBackground(null);
        }

        ClickHelper.setCheckNetAntiShakeClick(holder.llView, v -> {
            // The tapped bean becomes the selection before the listener runs, and the full redraw
            // clears the highlight from the previously selected cell.
            mSelectBean = healthStateBean;
            if (mIItemClickListener != null) {
                mIItemClickListener.onSelect(healthStateBean.getDayString());
            }
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public static class AidHealthStateHolder extends RecyclerView.ViewHolder {
        private TextView tvDay;
        private ImageView ivState;
        private View llView;

        public AidHealthStateHolder(@NonNull View itemView) {
            super(itemView);
            tvDay = itemView.findViewById(R.id.tvDay);
            ivState = itemView.findViewById(R.id.ivState);
            llView = itemView.findViewById(R.id.llView);
        }
    }

    public interface IItemClickListener {
        public void onSelect(String data);
    }
}
