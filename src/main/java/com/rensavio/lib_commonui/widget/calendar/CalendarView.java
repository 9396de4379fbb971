/*
 * Shows a month calendar for appointment booking. A horizontal RecyclerView holds three month
 * pages: the previous, current and next month. Each page is a seven-column grid of 42 dates, with
 * a status icon per date taken from a date-to-drawable map. renderCalendar rebuilds the pages
 * around a yyyy-MM-dd date. The left and right arrows move currentPage by one month, re-render
 * around it and report the new month through ISelectDate.onMonthChange, and the right arrow is
 * disabled while currentPage is the real current month. Tapping a date that is not in the future
 * stores it as the selection, tells the listener and redraws that page.
 */
package com.rensavio.lib_commonui.widget.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.rensavio.lib_commonui.R;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_commonui.widget.baseview.SpaceItemDecoration;
import com.rensavio.lib_util.ConvertUtils;
import com.rensavio.lib_util.DateUtil;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.ThreadPoolUtils;
import com.rensavio.lib_util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 带复合点的日历：预约挂号
 */
public class CalendarView extends LinearLayout {
    private static final String TAG = "CalendarView";
    private Date dateFromServer;
    private TextView title;
    private RecyclerView recyclerView;
    private MainRvAdapter mainAdapter;
    private LinearLayoutManager linearLayoutManager;
    private Context context;
    /**
     * yyyy-MM-dd date that updateImageDrawable re-renders around; the arrows set it to the month
     * they moved to, so a later icon update keeps that month in view.
     */
    private String mCurrentChangeTime;
    private Calendar currentPage;//当前的月份为基准做切换
    private ISelectDate mCalendarSelect;
    /**
     * Selected date in yyyy-MM-dd form, compared as a string with each cell's formatted date to
     * decide which cell gets the highlight.
     */
    private String mSelectDate;
    private ImageView ivRight;
    /**
     * Created and added on the first render only, so repeated renders do not stack listeners.
     */
    private RecyclerView.OnScrollListener titleScrollListener;

    /**
     * One page of the pager: its index, 0 to 2, and 42 dates starting on the Sunday on or before
     * the 1st of that month.
     */
    private static class CalendarCell {
        private int position;
        ArrayList<Date> cells;

        public CalendarCell(int position, ArrayList<Date> cells) {
            this.position = position;
            this.cells = cells;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public ArrayList<Date> getCells() {
            return cells;
        }
    }

    /**
     * Centre month of the three pages; initDateList moves it back and forth by months while
     * building and returns it to the month it started on.
     */
    private Calendar curDate = Calendar.getInstance();
    private final List<CalendarCell> months = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    //当前月表示的时间的格子点
    private Map<String, Integer> mDateDrawableMap = new HashMap<>();

    public void setmCurrentChangeTime(String mCurrentChangeTime) {
        this.mCurrentChangeTime = mCurrentChangeTime;
    }

    //设置当前选择的日期
    public void setSelectDate(String currentTime) {
        // Moves currentPage to the chosen date and updates the right arrow but does not render;
        // the grid shows that month on the next renderCalendar, such as the one
        // updateImageDrawable triggers.
        mSelectDate = currentTime;
        mCurrentChangeTime = currentTime;
        Date date = DateUtil.strToDate(mSelectDate, "yyyy-MM-dd");
        currentPage.setTime(date);
        resetCurrentDay();
    }


    public void setCalendarSelect(ISelectDate calendarSelect) {
        mCalendarSelect = calendarSelect;
    }

    /**
     * Replaces the map, keyed by yyyy-MM-dd with drawable ids as values, and rebuilds the pages
     * around mCurrentChangeTime; the caller's map object is kept by reference and read on every
     * cell bind.
     */
    public void updateImageDrawable(Map<String, Integer> drawableMap) {
        mDateDrawableMap = drawableMap;
        renderCalendar(mCurrentChangeTime);
    }

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyCalendar);
        typedArray.recycle();
        this.context = context;
        currentPage = Calendar.getInstance();
        initTime(context, "");
        init(context);
    }

    private void initTime(Context context, String showDate) {
        if (!TextUtils.isEmpty(showDate)) {//如果有服务器的时间显示服务器的时间
            LogUtil.d(TAG, "initTime1:" + showDate);
            curDate = DateUtil.strToCalendar(showDate, "yyyy-MM-dd");
            dateFromServer = DateUtil.strToDate(showDate, "yyyy-MM-dd");//服务器的时间
        } else {
            // An empty date means today, taken from the device clock.
            curDate = Calendar.getInstance();
            LogUtil.d(TAG, "initTime2:" + curDate.getTimeInMillis());
            dateFromServer = new Date();
        }
    }

    private void init(Context context) {
        bindView(context);
        bindEvent();
    }

    private void bindView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.appoint_calendarview, this, false);
        title = view.findViewById(R.id.calendar_title);
        recyclerView = view.findViewById(R.id.calendar_rv);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(ConvertUtils.dip2px(getContext(), 6));
        recyclerView.addItemDecoration(spaceItemDecoration);
        // CustomLinearManager starts with horizontal scrolling off, so the user cannot drag
        // between pages; the list moves only when renderCalendar scrolls to the middle page.
        linearLayoutManager = new CustomLinearManager(context, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        ClickHelper.setCheckNetAntiShakeClick(view.findViewById(R.id.ivLeft), v -> {
            //现在以月份来划分
            currentPage.add(Calendar.MONTH, -1);
            // Runs before rendering so the right arrow state matches the month now shown.
            resetCurrentDay();
            //去掉当前的 重设
            String renderTime = DateUtil.dateTostr(currentPage.getTime(), "yyyy-MM-dd");
            // renderCalendar resets curDate to this date, so the next line stores currentPage's
            // day in mCurrentChangeTime.
            renderCalendar(renderTime);
            //恢复应该显示的时间
            mCurrentChangeTime = DateUtil.dateTostr(curDate.getTime(), "yyyy-MM-dd");

            //当月份切换 代表着点也切换了
            if (mCalendarSelect != null) {
                mCalendarSelect.onMonthChange(mCurrentChangeTime);
            }
        });
        ivRight = view.findViewById(R.id.ivRight);
        // Same steps as the left arrow, one month forward; for example, if today is in May and
        // April is shown, one tap shows May and resetCurrentDay disables this arrow.
        ClickHelper.setCheckNetAntiShakeClick(ivRight, v -> {
            currentPage.add(Calendar.MONTH, 1);
            resetCurrentDay();
            //去掉当前的 重设
            String renderTime = DateUtil.dateTostr(currentPage.getTime(), "yyyy-MM-dd");
            renderCalendar(renderTime);
            //恢复应该显示的时间
            mCurrentChangeTime = DateUtil.dateTostr(curDate.getTime(), "yyyy-MM-dd");

            //当月份切换 代表着点也切换了
            if (mCalendarSelect != null) {
                mCalendarSelect.onMonthChange(mCurrentChangeTime);
            }
        });


        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        // Snaps a partly scrolled list onto a whole page.
        pagerSnapHelper.attachToRecyclerView(recyclerView);
        // Deferred through ThreadPoolUtils.postUI; ivRight is already assigned above, which
        // resetCurrentDay needs.
        ThreadPoolUtils.postUI(() -> {
            resetCurrentDay();
        });
        // The layout was inflated with attachToRoot false, so it is attached here as this view's
        // child.
        addView(view);

    }

    /**
     * Compares currentPage with today's year and month; Date.getYear counts from 1900 and getMonth
     * is zero-based, just like Calendar.MONTH, so the values line up.
     */
    private void resetCurrentDay() {
        Date todayDate = new Date(System.currentTimeMillis());
        LogUtil.d(TAG, "currentPage:" + currentPage.get(Calendar.MONTH) + " todayDate.getMonth():" + todayDate.getMonth());
        if (currentPage.get(Calendar.YEAR) == todayDate.getYear() + 1900
                && currentPage.get(Calendar.MONTH) == todayDate.getMonth()) {
            // Today's month is the last one that may be reached by the arrow, so forward
            // navigation stops there; any other month re-enables it.
            ivRight.setImageResource(R.drawable.ic_right_transparent);
            ivRight.setEnabled(false);
        } else {
            ivRight.setImageResource(R.drawable.ic_right);
            ivRight.setEnabled(true);
        }
    }

    private void bindEvent() {
        // An empty date renders around the device's current day.
        renderCalendar("");
    }

    /**
     * Appends the previous, current and next month to months, using curDate as the current month,
     * and appends one title per page to titles.
     */
    private void initDateList() {
        //这里需要根据初始化来生成时间
        final int curPosition = 1;
        //初始化前后三个月
        for (int i = 0; i < 3; i++) {
            ArrayList<Date> cells = new ArrayList<>();
            //初始化上个月
            if (i == 0) {
                // With curPosition 1: i = 0 moves curDate back one month, i = 1 forward one to the
                // original month, and i = 2 forward one more. The step after the loop moves it
                // back one, so curDate ends where it started.
                curDate.add(Calendar.MONTH, -curPosition + i);
            } else if (i == 1) {
                //初始化当月份
                curDate.add(Calendar.MONTH, curPosition);
            } else {
                //初始化下个月
                curDate.add(Calendar.MONTH, 1);
            }
            //从当前的时间切换
            Calendar calendar = (Calendar) curDate.clone();
            //设置为当月的第一天
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            //给前面的格子赋值,这个值是一周的开始的那天
            int monthBeginDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so stepping back that value
            // minus one reaches the Sunday on or before the 1st; if the 1st is a Wednesday (4),
            // the page starts three days earlier.
            calendar.add(Calendar.DAY_OF_MONTH, -monthBeginDayOfWeek);
            // Six rows of seven days.
            while (cells.size() < 42) {
                // At most six leading days plus 31 days is 37 cells, so 42 always cover the whole
                // month, padded with days of the neighbouring months.
                cells.add(calendar.getTime());
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            months.add(new CalendarCell(i, cells));
        }

        //月份重新回去
        curDate.add(Calendar.MONTH, -curPosition);
        for (int i = 0; i < months.size(); i++) {
            //标题以每页第21个格子的日期来显示
            ArrayList<Date> cells = months.get(i).getCells();
            // Index 20 holds day 21 minus the number of leading days, which is 0 to 6, so it is
            // day 15 to 21 and always inside the page's own month.
            Date date = cells.get(20);
            String title = TimeUtils.dateToYearMonth(date);
            titles.add(title);
        }
    }

    /**
     * Rebuilds the three pages around showDate (yyyy-MM-dd, or empty for today), then creates or
     * refreshes the adapter and shows the middle page; months is cleared first because
     * initDateList appends to it.
     */
    public void renderCalendar(String showDate) {
        months.clear();
        initTime(context, showDate);
        initDateList();
        //标题显示的年份和月份 以当月的中间安的那个为准
        String title = TimeUtils.dateToYearMonth(curDate.getTime());
        this.title.setText(title);
        if (mainAdapter == null) {
            mainAdapter = new MainRvAdapter(R.layout.appoint_calendarview_item, months);
            recyclerView.setAdapter(mainAdapter);
        } else {
            // updateData also drops the cached day adapters so each page is rebuilt with its new
            // dates.
            mainAdapter.updateData(months);
        }

        // Position 1 is the month being rendered; positions 0 and 2 are its neighbours.
        recyclerView.scrollToPosition(1);
        if (titleScrollListener == null) {
            titleScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // Picks from titles by the index of the last visible page.
                    CalendarView.this.title.setText(titles.get(linearLayoutManager.findLastVisibleItemPosition()));
                    super.onScrollStateChanged(recyclerView, newState);
                }
            };
            recyclerView.addOnScrollListener(titleScrollListener);
        }
    }

    private class MainRvAdapter extends BaseQuickAdapter<CalendarCell, BaseViewHolder> {
        /**
         * Day-grid adapters cached by page position, so rebinding a page reuses the adapter built
         * for its dates.
         */
        private final HashMap<Integer, SubRvAdapter> allAdapters = new HashMap<>();

        public void updateData(List<CalendarCell> data) {
            allAdapters.clear();
            setNewData(data);
        }

        public MainRvAdapter(int layoutResId, List<CalendarCell> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, CalendarCell item) {
            RecyclerView mainRv = helper.getView(R.id.appoint_calendarview_item_rv);
            //这里是7天
            if (mainRv.getLayoutManager() == null) {
                // Set only once per page view; a view that is bound again keeps the grid it
                // already has.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 7);
                gridLayoutManager.setAutoMeasureEnabled(true);
                ((RecyclerView) helper.getView(R.id.appoint_calendarview_item_rv)).setLayoutManager(gridLayoutManager);
            }
            // The holder position is the page index, 0 to 2, and serves as the key into
            // allAdapters.
            if (allAdapters.get(helper.getPosition()) == null) {
                SubRvAdapter subRvAdapter = new SubRvAdapter(R.layout.view_calendar_text, item.getCells());
                allAdapters.put(helper.getPosition(), subRvAdapter);
                ((RecyclerView) helper.getView(R.id.appoint_calendarview_item_rv)).setAdapter(subRvAdapter);
            } else {
                SubRvAdapter adapter = allAdapters.get(helper.getPosition());
                ((RecyclerView) helper.getView(R.id.appoint_calendarview_item_rv)).setAdapter(adapter);
            }
        }
    }

    private class SubRvAdapter extends BaseQuickAdapter<Date, BaseViewHolder> {
        public SubRvAdapter(int layoutResId, List<Date> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Date item) {
            // Keeps day-cell holders out of RecyclerView's recycling.
            helper.setIsRecyclable(false);
            TextView tvDay = helper.getView(R.id.tvTimeDay);
            ImageView ivState = helper.getView(R.id.ivState);
            View whole = helper.getView(R.id.llWhole);
            //有对应的状态图标时显示
            Integer id = mDateDrawableMap.get(DateUtil.dateTostr(item, "yyyy-MM-dd"));
            Drawable drawable = null;
            // An icon shows only for a positive id that resolves to a drawable; a missing entry,
            // zero, negative or unknown id leaves ivState INVISIBLE, which still takes up its
            // space so the cells line up.
            if (id != null && id > 0) {

                try {
                    drawable = AppCompatResources.getDrawable(getContext(), id);
                } catch (Resources.NotFoundException e) {
                    LogUtil.d(TAG, "NotFoundException");
                }
                if (drawable == null) {
                    ivState.setVisibility(INVISIBLE);
                } else {
                    ivState.setImageDrawable(drawable);
                    ivState.setVisibility(VISIBLE);
                }
            } else {
                ivState.setVisibility(INVISIBLE);
            }

            //不占位显示
            Calendar itemCalendar = Calendar.getInstance();
            itemCalendar.clear();
            // Within the real current month, today and earlier days are opaque white and later
            // days are half-transparent white (alpha 0x80); on the 10th, for example, the 10th is
            // opaque and the 11th is faded.
            if (Calendar.getInstance().get(Calendar.YEAR) == item.getYear() + 1900 && Calendar.getInstance().get(Calendar.MONTH) == item.getMonth()) {//当月的颜色的问题
                //显示日期的颜色
                if (item.getDate() <= Calendar.getInstance().get(Calendar.DATE)) {
                    tvDay.setTextColor(0xFFFFFFFF);
                } else {
                    tvDay.setTextColor(Color.parseColor("#80FFFFFF"));
                }
            } else {
                // Outside the current month, later months (a later year, or a later month of this
                // year) are faded and earlier months are opaque; padding cells are judged by their
                // own month.
                if (item.getYear() + 1900 > Calendar.getInstance().get(Calendar.YEAR) || (Calendar.getInstance().get(Calendar.YEAR) == item.getYear() + 1900 && Calendar.getInstance().get(Calendar.MONTH) < item.getMonth())) {
                    tvDay.setTextColor(Color.parseColor("#80FFFFFF"));
                } else {
                    tvDay.setTextColor(0xFFFFFFFF);
                }
            }
            tvDay.setText(String.valueOf(item.getDate()));


            //当时间选中的时候
            if (TextUtils.equals(DateUtil.dateTostr(item, "yyyy-MM-dd"), mSelectDate)) {
                if (Calendar.getInstance().get(Calendar.YEAR) == item.getYear() + 1900 && Calendar.getInstance().get(Calendar.MONTH) == item.getMonth() && item.getDate() == Calendar.getInstance().get(Calendar.DATE)) {
                    //当前时间选择一遍
                    whole.setBackground(getResources().getDrawable(R.drawable.shape_round_rect_purple_caleandar_select));
                } else {
                    whole.setBackground(getResources().getDrawable(R.drawable.shape_round_rect_purple_caleandar_select));
                }
            } else {
                // Clearing the background removes the highlight from a previously selected cell
                // when the page is redrawn.
                whole.setBackground(null);
                //当前时间未选中
                if (Calendar.getInstance().get(Calendar.YEAR) == item.getYear() + 1900 && Calendar.getInstance().get(Calendar.MONTH) == item.getMonth() && item.getDate() == Calendar.getInstance().get(Calendar.DATE)) {
                    // An unselected today gets the accent colour, overriding the white set above.
                    tvDay.setTextColor(getContext().getColor(R.color.aid_purple4));
                }
            }
            ClickHelper.setCheckNetAntiShakeClick(whole, v -> {
                // Taps on cells dated after the current instant are ignored, so future days cannot
                // be selected.
                if (item.after(new Date(System.currentTimeMillis()))) {//选择的日期大于当前日期
                    LogUtil.d(TAG, "furture day");
                    return;
                }
                mSelectDate = DateUtil.dateTostr(item, "yyyy-MM-dd");
                LogUtil.d(TAG, "onSelectDate:" + item);
                if (mCalendarSelect != null) {
                    mCalendarSelect.onSelectDate(item);
                } else {
                    LogUtil.d(TAG, "mISelectDate is null:");
                }
                // Redraws this page's grid so the highlight moves; mSelectDate is shared by all
                // page adapters.
                notifyDataSetChanged();
            });


        }
    }

    /**
     * Callbacks to the host: onSelectDate receives the tapped Date, and onMonthChange receives a
     * yyyy-MM-dd date inside the month the arrows moved to.
     */
    public interface ISelectDate {
        void onSelectDate(Date selectDate);

        void onMonthChange(String changeDate);

    }
}
