/*
 * Shows the twelve months ending at a default month, in order, and tracks which one is selected by
 * its 1-based list index. updateSelectMonth rebuilds the list, selects the report month if it is
 * among the twelve, and computes a position that the owner reads with getScollPosition to scroll
 * the list. Taps change the selection and pass the tapped month's year and calendar month to
 * IItemClickListener. getPositionYear lets the owner find the year at a scrolled position.
 */
package com.rensavio.feature_healthreport.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rensavio.feature_healthreport.R;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.DateUtil;
import com.rensavio.lib_util.LogUtil;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MonthOfYearAdapter extends RecyclerView.Adapter<MonthOfYearAdapter.AidMonthSelectHolder> {

    private final List<Month> mMonthDatas = new ArrayList<>();
    /**
     * This is a 1-based index into mMonthDatas, not a calendar month; onBindViewHolder compares it
     * with position + 1.
     */
    private int mSelectMonth;
    private IItemClickListener mIItemClickListener;
    /**
     * Position for the owner to scroll to after updateSelectMonth; it stays 0 until a report month
     * is found.
     */
    private int mScollPosition;
    /**
     * Index of the last report month that fell in the middle range; it starts at 11, so the first
     * middle match counts as moving backwards.
     */
    private int mLastScrollPosition = 11;
    private static final String TAG = MonthOfYearAdapter.class.getSimpleName();

    // 生成截至默认月份的最近12个月，并定位报告所在月份
    public void updateSelectMonth(String reportMonth, String defMonth) {
        LogUtil.d(TAG, "reportMonth:" + reportMonth + " defaultMonth:" + defMonth);
        Calendar calendar = Calendar.getInstance();
        Date defDate = DateUtil.strToDate(defMonth, "yyyy-MM");
        calendar.setTime(defDate);
        // Stepping back 12 and then forward one month per pass makes index 0 the month eleven
        // months before defMonth and index 11 defMonth itself; Calendar handles the year rollover.
        calendar.add(Calendar.MONTH, -12);

        mMonthDatas.clear();
        for (int i = 0; i < 12; i++) {
            calendar.add(Calendar.MONTH, 1);
            Date date = calendar.getTime();
            String strMonth = DateUtil.dateTostr(date, "yyyy-MM");
            // Date.getYear counts from 1900 and getMonth from 0, so the stored values are a full
            // year and a month from 1 to 12.
            mMonthDatas.add(new Month(strMonth, date.getYear() + 1900, date.getMonth() + 1));
            // If reportMonth is not among the twelve, mSelectMonth and mScollPosition keep their
            // earlier values.
            if (TextUtils.equals(strMonth, reportMonth)) {
                mSelectMonth = i + 1;
                mScollPosition = i;
                // The first two and last two indices pin the scroll to either end of the list.
                if (i >= 10) {
                    mScollPosition = 11;
                } else if (i <= 1) {
                    mScollPosition = 0;
                } else {
                    // 只用于点击所在的位置->上一页/下一页
                    if (mLastScrollPosition > i) {
                        mLastScrollPosition = i;
                        mScollPosition = i - 2;
                    } else {
                        mLastScrollPosition = i;
                        mScollPosition = i + 2;
                    }
                }
            }
        }
        LogUtil.d(TAG, "mMonthDatas:" + JSON.toJSONString(mMonthDatas));
        notifyDataSetChanged();
    }

    public int getScollPosition() {
        return mScollPosition;
    }

    public void setIItemClickListener(IItemClickListener iItemClickListener) {
        this.mIItemClickListener = iItemClickListener;
    }

    public MonthOfYearAdapter() {

    }

    public static class AidMonthSelectHolder extends RecyclerView.ViewHolder {
        private TextView tvDay;
        private View llView;

        public AidMonthSelectHolder(@NonNull View itemView) {
            super(itemView);
            tvDay = itemView.findViewById(R.id.tvDay);
            llView = itemView.findViewById(R.id.llView);
        }
    }

    @NonNull
    @Override
    public AidMonthSelectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AidMonthSelectHolder(LayoutInflater.from(ContextUtil.getContext()).inflate(R.layout.item_month_of_year, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AidMonthSelectHolder holder, int position) {
        Month month = mMonthDatas.get(position);
        String monthStr = "";
        // The month comes from Calendar as 1 to 12, so one case always sets the label.
        switch (month.getMonth()) {
            case 1:
                monthStr = ContextUtil.getContext().getResources().getString(R.string.aid_jan);
                break;
            case 2:
                monthStr = ContextUtil.getContext().getResources().getString(R.string.aid_feb);
                break;
            case 3:
                monthStr = ContextUtil.getContext().getResources().getString(R.string.aid_mar);
                break;
            case 4:
                monthStr = ContextUtil.getContext().getResources().getString(R.string.aid_apr);
                break;
            case 5:
                monthStr = ContextUtil.getContext().getResources().getString(R.string.aid_may);
                break;
            case 6:
                monthStr = ContextUtil.getContext().getResources().getString(R.string.aid_jun);
                break;
            case 7:
                monthStr = ContextUtil.getContext().getResources().getString(R.string.aid_jul);
                break;
            case 8:
                monthStr = ContextUtil.getContext().getResources().getString(R.string.aid_aug);
                break;
            case 9:
                monthStr = ContextUtil.getContext().getResources().getString(R.string.aid_sep);
                break;
            case 10:
                monthStr = ContextUtil.getContext().getResources().getString(R.string.aid_oct);
                break;
            case 11:
                monthStr = ContextUtil.getContext().getResources().getString(R.string.aid_nov);
                break;
            case 12:
                monthStr = ContextUtil.getContext().getResources().getString(R.string.aid_dec);
                break;
        }
        holder.tvDay.setText(monthStr);

        // 设置选中背景色
        if (mSelectMonth == (position + 1)) {
            holder.llView.setBackgroundResource(R.drawable.shape_round_rect_purple_caleandar_select);
        } else {
            holder.llView.setBackground(null);
        }

        // 月份点击
        ClickHelper.setCheckNetAntiShakeClick(holder.llView, v -> {
            // The captured position and Month are those of this bind; the full redraw moves the
            // highlight off the previous cell.
            mSelectMonth = position + 1;
            if (mIItemClickListener != null) {
                mIItemClickListener.onSelect(month.getYear(), month.getMonth());
            }
            notifyDataSetChanged();
        });
    }

    /**
     * Returns the year at pos, or -1 when pos is at or past the end or the entry is null.
     */
    public int getPositionYear(int pos) {
        if (pos >= mMonthDatas.size()) {
            return -1;
        }
        Month month = mMonthDatas.get(pos);
        if (month != null) {
            return month.getYear();
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return mMonthDatas.size();
    }

    /**
     * One list entry: the yyyy-MM string used for matching, plus its year and 1-based month.
     */
    private static class Month {
        private String monthOfDate;
        private int month;
        private int year;

        public Month(String monthOfDate, int year, int month) {
            this.monthOfDate = monthOfDate;
            this.month = month;
            this.year = year;

        }

        public int getYear() {
            return year;
        }

        public String monthOfDate() {
            return monthOfDate;
        }

        public int getMonth() {
            return month;
        }
    }

    public interface IItemClickListener {
        public void onSelect(int year, int month);
    }
}
