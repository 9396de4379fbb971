/*
 * Backs a twelve-cell month grid for one selected year, using localized month names built once in
 * the constructor, with position 0 for January through 11 for December. The owner sets the year
 * and month with updateSelectYear and updateSelectMonth. Each redraw highlights the selected
 * month, dims months after the current month, and colors the current month. Tapping a month that
 * is not in the future selects it and passes the 1-based month to IItemClickListener. Months are
 * compared against todayDate, which is captured when the adapter is created.
 */
package com.rensavio.feature_healthreport.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rensavio.feature_healthreport.R;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.DateUtil;
import com.rensavio.lib_util.LogUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MonthCalendarAdapter extends BaseAdapter {

    private static final String TAG = MonthCalendarAdapter.class.getSimpleName();
    private final List<String> mDatas = new ArrayList<>();
    /**
     * mSelectMonth is 1-based, matching position + 1; both fields default to 0, which matches no
     * cell until they are set.
     */
    private int mSelectYear, mSelectMonth;
    private IItemClickListener mIItemClickListener;
    /**
     * Captured once at construction, so the today used for highlighting and for the future-month
     * checks does not advance while the adapter lives.
     */
    Date todayDate = new Date(System.currentTimeMillis());

    public MonthCalendarAdapter() {
        mDatas.add(ContextUtil.getContext().getResources().getString(R.string.aid_jan));
        mDatas.add(ContextUtil.getContext().getResources().getString(R.string.aid_feb));
        mDatas.add(ContextUtil.getContext().getResources().getString(R.string.aid_mar));
        mDatas.add(ContextUtil.getContext().getResources().getString(R.string.aid_apr));
        mDatas.add(ContextUtil.getContext().getResources().getString(R.string.aid_may));
        mDatas.add(ContextUtil.getContext().getResources().getString(R.string.aid_jun));
        mDatas.add(ContextUtil.getContext().getResources().getString(R.string.aid_jul));
        mDatas.add(ContextUtil.getContext().getResources().getString(R.string.aid_aug));
        mDatas.add(ContextUtil.getContext().getResources().getString(R.string.aid_sep));
        mDatas.add(ContextUtil.getContext().getResources().getString(R.string.aid_oct));
        mDatas.add(ContextUtil.getContext().getResources().getString(R.string.aid_nov));
        mDatas.add(ContextUtil.getContext().getResources().getString(R.string.aid_dec));
    }

    public void updateSelectYear(int selectYear) {
        mSelectYear = selectYear;
        notifyDataSetChanged();
    }

    public void updateSelectMonth(int selectMonth) {
        mSelectMonth = selectMonth;
        notifyDataSetChanged();
    }

    public void setIItemClickListener(IItemClickListener iItemClickListener) {
        this.mIItemClickListener = iItemClickListener;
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

    public static class AidMonthSelectHolder {
        private TextView tvDay;
        private View llView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AidMonthSelectHolder aidMonthSelectHolder;
        // Views are looked up once per inflated row and stored in the view's tag, so later calls
        // only cast the tag back.
        if (convertView == null) {
            convertView = LayoutInflater.from(ContextUtil.getContext()).inflate(R.layout.item_month_calendar, parent, false);
            aidMonthSelectHolder = new AidMonthSelectHolder();
            aidMonthSelectHolder.tvDay = convertView.findViewById(R.id.tvDay);
            aidMonthSelectHolder.llView = convertView.findViewById(R.id.llView);
            convertView.setTag(aidMonthSelectHolder);
        } else {
            aidMonthSelectHolder = (AidMonthSelectHolder) convertView.getTag();
        }

        aidMonthSelectHolder.tvDay.setText(mDatas.get(position));

        // 设置选中月份背景
        if (mSelectYear == todayDate.getYear() + 1900 && mSelectMonth == (position + 1)) {
            aidMonthSelectHolder.llView.setBackgroundResource(R.drawable.shape_round_rect_purple_caleandar_select);
        } else {
            aidMonthSelectHolder.llView.setBackground(null);
        }

        // 设置日期的字体颜色
        if (mSelectYear >= todayDate.getYear() + 1900 && position > todayDate.getMonth()) {
            aidMonthSelectHolder.tvDay.setTextColor(ContextUtil.getContext().getColor(R.color.transparentwhite));
        } else {
            aidMonthSelectHolder.tvDay.setTextColor(ContextUtil.getContext().getColor(R.color.white));
        }

        // For the current month this overrides the color set above: white when it is also the
        // selected month, purple otherwise.
        if (this.checkIsCurrentMonth(position)) {
            if (mSelectMonth == position + 1) {
                aidMonthSelectHolder.tvDay.setTextColor(ContextUtil.getContext().getColor(R.color.white));
            } else {
                aidMonthSelectHolder.tvDay.setTextColor(ContextUtil.getContext().getColor(R.color.aid_purple4));
            }
        }

        // 月份点击
        ClickHelper.setAntiShakeClick(aidMonthSelectHolder.llView, v -> {
            int selectMonth = position + 1;
            // This is the same future-month test as the dimming, in 1-based terms: with the
            // current month at index 4, a selectMonth of 6 or more is ignored, and no listener
            // call or redraw happens.
            if (mSelectYear >= todayDate.getYear() + 1900 && selectMonth > todayDate.getMonth() + 1) {
                LogUtil.d("MonthDlog", "furture month");
                return;
            }
            mSelectMonth = selectMonth;
            if (mIItemClickListener != null) {
                mIItemClickListener.onSelect(selectMonth);
            }
            notifyDataSetChanged();
        });

        return convertView;
    }

    /**
     * Builds the selected year and position as a zero-padded yyyy-MM string, where position 2
     * gives the selected year followed by -03. It then compares that string with the current month
     * formatted the same way.
     */
    private boolean checkIsCurrentMonth(int position) {
        StringBuilder selectYearMonth = new StringBuilder();
        selectYearMonth.append(mSelectYear).append("-");
        if (position + 1 < 10) {
            selectYearMonth.append("0");
        }
        selectYearMonth.append(position + 1);
        return TextUtils.equals(selectYearMonth.toString(), DateUtil.dateTostr(new Date(System.currentTimeMillis()), "yyyy-MM"));
    }

    public interface IItemClickListener {
        public void onSelect(int month);
    }
}
