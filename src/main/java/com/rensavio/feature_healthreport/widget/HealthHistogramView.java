/*
 * Draws one stacked, round-ended bar per day of a month, with deep, light and fast-eye-move
 * segments, and lets the user tap a bar to select that day. onMeasure records the view size, and
 * updateMinuteData uses it to compute each bar's geometry and store it in the DaySleepData
 * objects. onDraw then only reads that stored geometry, together with the selection state in
 * mClickX and mClickY. onTouchEvent hit-tests through DaySleepData.getClickDay. A selection
 * requires the press and the release to land on the same day. It is then drawn as a marker and
 * reported through ISelectHealthData with offsets for positioning a tip.
 */
package com.rensavio.feature_healthreport.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.rensavio.feature_healthreport.bean.DaySleepData;
import com.rensavio.feature_healthreport.helper.SleepStateEnum;
import com.rensavio.lib_util.ConvertUtils;
import com.rensavio.lib_util.LogUtil;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class HealthHistogramView extends View {
    private static final String TAG = "HealthHistogramView";

    private final Paint mPaint = new Paint();
    private int mHeight, mWidth;
    private float mHistorgramWidth, marginWidth;
    /**
     * -1 in either coordinate means nothing is selected, and onDraw skips the marker in that case.
     */
    private float mClickX = -1, mClickY = -1;
    private List<DaySleepData> mDatas = new ArrayList<>();
    /**
     * mDownDay holds the day hit on ACTION_DOWN, or -1. maxSleepMinute is the monthly maximum
     * rounded up to whole hours.
     */
    private int mDownDay = -1, maxSleepMinute;
    private float bigCircleRadium;
    private final Path path = new Path();
    private final DashPathEffect mDashPathEffect = new DashPathEffect(new float[]{5, 15}, 0);

    public void setISelectHealthData(ISelectHealthData mISelectHealthData) {
        this.mISelectHealthData = mISelectHealthData;
    }

    private ISelectHealthData mISelectHealthData;
    /**
     * The top 95dp is left empty above the bars. The grid and the bars occupy the band from
     * mStartY down to mHeight.
     */
    private final float mStartY = ConvertUtils.dip2px(getContext(), 95);

    public HealthHistogramView(Context context) {
        this(context, null);
    }

    public HealthHistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        mPaint.setAntiAlias(true);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // updateMinuteData reads these sizes. If it runs before the first measure pass, all
        // geometry is computed from a width and height of 0.
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.getMode(heightMeasureSpec)));
    }

    /**
     * 获取这一个月当中睡眠时间最多的一天的分钟数
     *
     * @return
     */
    public int getMaxSleepMinute() {
        return maxSleepMinute;
    }

    /**
     * 刷新每天的睡眠细节数据
     *
     * @param minuteList
     */
    public void updateMinuteData(List<DaySleepData> minuteList, int currentMonthDays) {
        mDatas.clear();
        mDatas.addAll(minuteList);

        //获取当月睡眠时间最多的一天
        this.maxSleepMinute = calMaxSleepData(minuteList);
        LogUtil.d(TAG, "maxSleepMinute:" + this.maxSleepMinute);
        for (DaySleepData daySleepData : minuteList) {
            daySleepData.setMaxMinute(maxSleepMinute);
        }

        //计算每个直方图的宽度,每个直方图之间的间隔,宽度取可用宽度和6dp中较小的值
        float differDay = currentMonthDays * 1.0f;
        // Each day gets a slot of mWidth / days. The bar is 1dp narrower than that slot, capped at
        // 6dp.
        float allowedMaxWidth = mWidth * 1.0f / differDay - ConvertUtils.dip2px(getContext(), 1);
        if (allowedMaxWidth > ConvertUtils.dip2px(getContext(), 6)) {
            mHistorgramWidth = ConvertUtils.dip2px(getContext(), 6);
        } else {
            mHistorgramWidth = allowedMaxWidth;
        }
        float stayWidth = mWidth - mHistorgramWidth * currentMonthDays;
        // The leftover width is split evenly, so bar width plus marginWidth always equals mWidth /
        // days.
        marginWidth = stayWidth / currentMonthDays;

        // The selection circle's radius is a little over half a slot: the full gap plus half a
        // bar.
        bigCircleRadium = marginWidth + mHistorgramWidth / 2;

        // The full-scale height is the chart band plus two bar widths. This compensates for each
        // stacked segment starting one bar width below the top of the previous one.
        float allMinuteToHeight = mHeight - mStartY + mHistorgramWidth * 2;
        for (DaySleepData sleepData : minuteList) {
            int currentDay = sleepData.getDay();
            // Days outside 1..currentMonthDays get no geometry, so their histogram beans keep
            // whatever they held before.
            if (currentDay < 1 || currentDay > currentMonthDays) {
                continue;
            }
            // This equals (day - 1) * mWidth / days. For example, day 3 of 30 in a 1080px view
            // starts at x = 72.
            float xStart = (currentDay - 1) * mHistorgramWidth + (currentDay - 1) * marginWidth;
            //深睡,浅睡,快睡可以认为都是从某一个最大的高度开始构造,然后根据对应的百分比绘制，最后拼接在一起
            //画深睡的时候只需要注意高度的位置即可
            float deepTotalHeight = sleepData.getDeepSleepPercent() * allMinuteToHeight;
            sleepData.setDeepSleepHistogram(xStart, mHeight - mStartY, deepTotalHeight, SleepStateEnum.SLEEP_DEEP.getColor(), mHistorgramWidth);

            // The light segment starts one bar width below the deep segment's top, so the round
            // caps overlap instead of leaving a gap. The fast segment is stacked the same way on
            // top of the light one.
            float lightStartHeight = mHeight - mStartY - deepTotalHeight + mHistorgramWidth;
            float lightTotalHeight = sleepData.getLightSleepPercent() * allMinuteToHeight;
            sleepData.setLightSleepHistogram(xStart, lightStartHeight, lightTotalHeight, SleepStateEnum.SLEEP_LIGHT_SLEEP.getColor(), mHistorgramWidth);

            float fastMoveStart = lightStartHeight - lightTotalHeight + mHistorgramWidth;
            float fastTotalHeight = sleepData.getFastEveMovePercent() * allMinuteToHeight;
            sleepData.setFastMoveHistogram(xStart, fastMoveStart, fastTotalHeight, SleepStateEnum.SLEEP_FAST_EYE_MOVE.getColor(), mHistorgramWidth);

        }

        // postInvalidate allows this method to be called from a non-UI thread.
        postInvalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float xPoint = event.getX();
        float yPoint = event.getY();
        switch (event.getAction()) {
            // mDownDay is overwritten for each data item until one reports a hit. Returning true
            // claims the gesture so that the matching ACTION_UP is delivered. If no item reports a
            // hit, the method falls through to clear the selection and returns false.
            case MotionEvent.ACTION_DOWN:
                for (DaySleepData sleepData : mDatas) {
                    int selectDay = sleepData.getClickDay(xPoint, yPoint);
                    mDownDay = selectDay;
                    if (mDownDay >= 0) {
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mDownDay = -1;
                break;
            case MotionEvent.ACTION_UP:
                // Only the first item reporting a positive day decides the outcome. If it differs
                // from the pressed day, the loop breaks and the selection is cleared below.
                for (DaySleepData sleepData : mDatas) {
                    int upDay = sleepData.getClickDay(xPoint, yPoint);

                    if (sleepData.getDeepSleepMinute() == 179) {
                        LogUtil.d(TAG, "onTouchEvent:" + xPoint + " yPoint:" + yPoint + " upDay:" + upDay);
                    }

                    if (upDay > 0) {
                        if (upDay == mDownDay) {
                            LogUtil.d(TAG, "selectDay:" + JSON.toJSON(sleepData));
                            // The marker is drawn at the bar's own x position, but at the finger's
                            // y position.
                            mClickX = sleepData.getClickX();
                            mClickY = yPoint;
                            postInvalidate();

                            if (mISelectHealthData != null) {
                                // These values are passed to the listener. tvMargin is the left
                                // offset of a 90dp-wide tip centred on the tap and clamped to the
                                // view. ysPoint places the tip 90dp above the top of the dashed
                                // line. circleMargin locates the tip's pointer circle.
                                float tvMargin = calMarginLeft(mClickX);
                                float dipToPxTop = ConvertUtils.dip2px(getContext(), 90);
                                float ysPoint = mClickY - bigCircleRadium * 3 - dipToPxTop;
                                float circleMargin = calCircleMargin(tvMargin, mClickX);
                                mISelectHealthData.onSelect(sleepData.getDay(), sleepData.getDeepSleepMinute(), sleepData.getLightSleepMinute(),
                                        sleepData.getFastEyeMoveMinute(), tvMargin, ysPoint, circleMargin);
                            }

                            return true;
                        }
                        break;
                    }
                }
                break;
        }
        // Any event that did not complete a selection clears the marker state. It does not
        // invalidate, so an already-drawn marker stays visible until the next redraw.
        mClickX = -1;
        mClickY = -1;
        return false;
    }

    /**
     * 隐藏选中的区域展示
     */
    public void clearClickView() {
        mClickX = -1;
        mClickY = -1;
        postInvalidate();
    }

    /**
     * Produces the circle offset in the sign convention used by
     * MonthSleepReportTipView.updateData: 0 means centred, a positive value is a left margin, and
     * a negative value is a right margin. When the tip is pinned at the left edge, the result is
     * the tap x minus 3dp (half of the 6dp circle), floored to 0.1. That floor keeps the value
     * positive, because 0 would mean centred.
     */
    private float calCircleMargin(float tvMargin, float xPoint) {
        float circleMargin = 0f;
        if (tvMargin == 0) {
            circleMargin = xPoint - ConvertUtils.dip2px(getContext(), 3);
            if (circleMargin <= 0) {
                return 0.1f;
            }
            return circleMargin;
        }
        LogUtil.d(TAG, "calCircleMargin:" + tvMargin + " mWidth:" + mWidth + " ConvertUtils.dip2px(getContext(), 90):" + ConvertUtils.dip2px(getContext(), 90));
        // When the tip is pinned at the right edge, the result is negative, measuring the distance
        // from the right edge. Any other tip position returns 0, so the circle is centred.
        if (tvMargin == mWidth - ConvertUtils.dip2px(getContext(), 90)) {
            circleMargin = xPoint - mWidth + ConvertUtils.dip2px(getContext(), 3);
        }
        return circleMargin;
    }

    /**
     * Centres a 90dp tip on position. For example, a tap 30dp from the left returns 0, and a tap
     * within 45dp of the right edge returns mWidth - 90dp.
     */
    private float calMarginLeft(float position) {
        float value45 = ConvertUtils.dip2px(getContext(), 45);
        float marginMinus = position - value45;
        if (marginMinus < 0) {
            return 0;
        }
        LogUtil.d(TAG, "position:" + position + " value45dp:" + value45 + " mWidth:" + mWidth);
        if (position + value45 > mWidth) {
            return mWidth - 2 * value45;
        }
        return marginMinus;
    }

    @Override
    public void onDraw(Canvas canvas) {
        mPaint.setColor(Color.parseColor("#6F5798"));
        mPaint.setPathEffect(null);
        // The three grid lines are drawn at mStartY, at the middle of the band, and at its bottom.
        int margin = (int) ((mHeight - mStartY) / 2);
        for (int index = 0; index < 3; index++) {
            canvas.drawLine(marginWidth, margin * index + mStartY, mWidth, margin * index + mStartY, mPaint);
        }


        for (DaySleepData minuteBean : mDatas) {
            if (minuteBean == null) {
                continue;
            }

            DaySleepData.HistogramBean histogramBean = null;
            // The segments are painted fast, then light, then deep. Each later segment therefore
            // covers the overlapping round cap of the one before it.
            for (int histogramIndex = 0; histogramIndex < 3; histogramIndex++) {
                switch (histogramIndex) {
                    case 0:
                        histogramBean = minuteBean.getFastMoveHistogramBean();
                        break;
                    case 1:
                        histogramBean = minuteBean.getLightSleepHistogram();
                        break;
                    case 2:
                        histogramBean = minuteBean.getDeepSleepHistogram();
                        break;

                }

                if (histogramBean == null) {
                    continue;
                }
                // The stored yStart is relative to the chart band. Adding mStartY brings the deep
                // segment's base down to mHeight.
                drawHistrogram(histogramBean.getxStart(), histogramBean.getyStart() + mStartY, histogramBean.getTotalHeight(), histogramBean.getColor(), canvas);
            }

        }


        // The marker is a dashed white line three radii tall rising from the touch point, then a
        // white disc with a bar-coloured dot the width of a bar.
        if (mClickX != -1 && mClickY != -1) {
            mPaint.setColor(Color.parseColor("#FFFFFF"));
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(3);
            mPaint.setPathEffect(mDashPathEffect);
            path.reset();
            path.moveTo(mClickX, mClickY);
            path.lineTo(mClickX, mClickY - bigCircleRadium * 3);
            path.close();
            canvas.drawPath(path, mPaint);

            // The path effect is cleared before the discs are drawn. The style is left at FILL,
            // matching the default used for the next frame's bars.
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setPathEffect(null);
            canvas.drawCircle(mClickX, mClickY, bigCircleRadium, mPaint);
            mPaint.setColor(Color.parseColor("#6F5798"));
            canvas.drawCircle(mClickX, mClickY, (mHistorgramWidth / 2), mPaint);

        }


    }

    /**
     * 绘制一个上下两端为弧形的柱形
     *
     * @param xStart      moveX
     * @param yStart      moveY
     * @param totalHeight 总高度
     * @param color       颜色
     * @param canvas
     */
    private void drawHistrogram(float xStart, float yStart, float totalHeight, int color, Canvas canvas) {
        mPaint.setColor(color);
        Path path = new Path();
        // The bottom semicircle is traced first, sweeping from the right edge through the bottom
        // to the left. Then comes the left side, then the top semicircle from left to right, and
        // close draws the right side. totalHeight covers the whole bar, round caps included.
        RectF oval = new RectF(xStart, yStart - mHistorgramWidth, xStart + mHistorgramWidth, yStart);
        path.moveTo(xStart + mHistorgramWidth, yStart - mHistorgramWidth / 2);
        path.arcTo(oval, 0, 180);
        path.lineTo(xStart, yStart - totalHeight + mHistorgramWidth / 2);
        RectF oval2 = new RectF(xStart, yStart - totalHeight, xStart + mHistorgramWidth, yStart - totalHeight + mHistorgramWidth);
        path.arcTo(oval2, 180, 180);
        path.close();
        canvas.drawPath(path, mPaint);
    }


    /**
     * 计算当月睡眠时间最久的一天有多久
     *
     * @param minuteList
     */
    private int calMaxSleepData(List<DaySleepData> minuteList) {
        int maxSleep = 0;
        for (DaySleepData data : minuteList) {
            if (maxSleep < data.getTotalMinute()) {
                maxSleep = data.getTotalMinute();
            }
        }
        // The result always rounds up to the next whole hour, even on an exact hour. For example,
        // 450 minutes gives 480, and 480 minutes gives 540. An empty list gives 60.
        int sleepHour = maxSleep / 60 + 1;
        return sleepHour * 60;
    }

    /**
     * The margins are pixel offsets computed by onTouchEvent. They are meant for placing a tip
     * view and the pointer circle on that view.
     */
    public interface ISelectHealthData {
        void onSelect(int day, int deepSleepMinute, int lightSleepMinute, int fastMoveMinute, float tvMarginLeft, float circleMarginTop, float circleMarginLeft);

    }

}
