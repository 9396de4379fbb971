/*
 * Draws health readings as thin rounded vertical bars over four horizontal guide lines, in a day
 * view or a month view, and reports a tapped selection to a listener. updateData works out a
 * vertical scale and a time span, passes them to each bean's initData to get pixel coordinates,
 * stores the beans and requests a redraw. onDraw only reads those stored coordinates. onTouchEvent
 * sets mClickX/mClickY, which make onDraw add a selection marker and a dashed line; setting both
 * to -1 hides them. A size change reruns updateData on the stored beans, because their coordinates
 * depend on mWidth and mHeight.
 */
package com.rensavio.lib_commonui.widget.healthview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.rensavio.lib_commonui.R;
import com.rensavio.lib_commonui.bean.AidHealthViewBean;
import com.rensavio.lib_util.ConvertUtils;
import com.rensavio.lib_util.DateUtil;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.TimeUtils;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class AidHistogramView extends View {

    private static final String TAG = "AidHistogramView";
    /**
     * Top offset in pixels of the first guide line, also passed to every bean's initData as the
     * top of the plot area.
     */
    private final float DEFAULT_DRAW_LINE_Y_START = ConvertUtils.dip2px(getContext(), 20);
    /**
     * Used on both sides: the plot width given to the beans is mWidth minus twice this value.
     */
    private final float DEFAULT_DRAW_LINE_X_START = ConvertUtils.dip2px(getContext(), 8);  // 左边距
    /**
     * One Paint shared by all drawing steps; each step sets the colour, style, stroke and path
     * effect it relies on.
     */
    private final Paint mPaint = new Paint();
    /**
     * Beans whose pixel coordinates are already computed; updateData replaces the whole list.
     */
    private final List<AidHealthViewBean> mDatas = new ArrayList<>();
    private ISelectArea mISelectArea;

    private int mWidth;
    private int mHeight;

    /**
     * Floor of the vertical scale; initAttr replaces 12 with the XML attribute, or 100 when it is
     * absent.
     */
    private int topValue = 12; // 最大值

    /**
     * Both at -1 means nothing is selected.
     */
    private float mClickX = -1, mClickY = -1;   // 点击位置
    private float mClickRadium;
    /**
     * Day count of the shown month, refreshed by updateData in month view and used to map a tap to
     * a day.
     */
    private int mMonthTotalDay = 30;    // Month day
    private final Path mPath = new Path();

    private boolean isDayView;
    private long mShowDate;
    /**
     * Dashes of 10 px with 5 px gaps for the selection line.
     */
    private final DashPathEffect mDashPathEffect = new DashPathEffect(new float[]{10f, 5f}, 0f);

    public AidHistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mPaint.setAntiAlias(true);
        initAttr(context, attrs);
    }

    public AidHistogramView(Context context) {
        this(context, null);
    }

    private void initAttr(Context context, AttributeSet attrs) {
        // Reads histogram_max_value; recycle releases the TypedArray once the value is copied.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AidHistogramView);
        topValue = typedArray.getInt(R.styleable.AidHistogramView_histogram_max_value, 100);
        LogUtil.d(TAG, "topValue:" + topValue);
        typedArray.recycle();
    }

    public void setISelectArea(ISelectArea ISelectArea) {
        mISelectArea = ISelectArea;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The raw spec sizes, not getWidth/getHeight, drive all later scaling.
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Passes a copy because updateData clears mDatas before adding the list it was given.
        if (!mDatas.isEmpty()) {
            updateData(new ArrayList<>(mDatas), isDayView, mShowDate);
        }
    }

    public void updateData(List<AidHealthViewBean> datas, boolean isDayView, long showDate) {
        this.isDayView = isDayView;
        this.mShowDate = showDate;
        int topValue = this.topValue;
        for (AidHealthViewBean aidHealthViewBean : datas) {
            topValue = Math.max(topValue, aidHealthViewBean.getValue());
        }
        // The compound assignment truncates back to int: a largest reading of 150 gives 180, and
        // 101 gives 121.
        topValue *= 1.2f;  // 留20%空间
        long minTimeStamp = Long.MAX_VALUE;
        long maxTimeStamp = Long.MIN_VALUE;
        int maxValue = Integer.MIN_VALUE;
        for (int i = 0; i < datas.size(); i++) {
            AidHealthViewBean aidHealthViewBean = datas.get(i);
            long timeStamp = aidHealthViewBean.getTimeStamp();
            minTimeStamp = Math.min(minTimeStamp, timeStamp);
            maxTimeStamp = Math.max(maxTimeStamp, timeStamp);
            // Lowers values above the scale in place, on the caller's bean objects.
            if (aidHealthViewBean.getValue() > topValue) {
                aidHealthViewBean.setValue(topValue);
            }
            maxValue = Math.max(maxValue, aidHealthViewBean.getValue());
        }
        // For an empty list the subtraction wraps from MIN_VALUE - MAX_VALUE to 1, so the
        // zero-span branch below is skipped.
        long duringTime = maxTimeStamp - minTimeStamp;
        LogUtil.d(TAG, "duringTime:" + JSON.toJSONString(datas));
        long baseTimeStamp = 1;
        // All timestamps are equal, for example a single reading: day view spans 8 hours from
        // showDate, and month view starts at 1.
        if (duringTime == 0) {   // 期望在一条线上显示
            if (isDayView) {
                duringTime = 28800000L; // 8小时
            } else {
                // 获取月的天数
                String dateText = DateUtil.longToString(showDate, "yyyy-MM-dd");
                LogUtil.d(TAG, "month:" + dateText);
                duringTime = DateUtil.getDaysOfMonth(DateUtil.strToDate(dateText, "yyyy-MM-dd"));
            }
            if (isDayView) {     // 日视图基准时间点为当天0点
                minTimeStamp = showDate;
            } else {  // 月视图基准时间戳为当月1日(0号是无小时/分钟的概念)
                minTimeStamp = 1;
            }
        }
        // In month view timestamps are treated as day numbers (the touch handler formats them as a
        // day): the base stays 1 and the span is the day count minus one, so a 31-day month gives
        // a span of 30.
        if (!isDayView) {
            String date = DateUtil.longToString(showDate, "yyyy-MM-dd");
            mMonthTotalDay = DateUtil.getDaysOfMonth(DateUtil.strToDate(date, "yyyy-MM-dd"));
            LogUtil.d(TAG, "mMonthTotalDay==>" + mMonthTotalDay);
            duringTime = mMonthTotalDay - 1;
        } else {
            // In day view the base is the earliest timestamp, or showDate when all timestamps are
            // equal.
            baseTimeStamp = minTimeStamp;
        }

        // Half the pixel width of one time unit, for example 1080 px over a span of 30 gives 18
        // px.
        mClickRadium = mWidth * 1.0f / duringTime / 2f;
        LogUtil.d(TAG, "mWidth：" + mWidth + " duringTime：" + duringTime + " mClickRadium:" + mClickRadium);
        for (AidHealthViewBean aidHealthViewBean : datas) {
            // Each bean turns its value and timestamp into pixels from the top offset, left
            // margin, scale, plot height, base, span and plot width.
            aidHealthViewBean.initData(DEFAULT_DRAW_LINE_Y_START, DEFAULT_DRAW_LINE_X_START, topValue, mHeight - DEFAULT_DRAW_LINE_Y_START, baseTimeStamp, duringTime, mWidth - DEFAULT_DRAW_LINE_X_START * 2);
        }
        mDatas.clear();
        mDatas.addAll(datas);
        LogUtil.d(TAG, "mDatas:" + JSON.toJSONString(mDatas));
        // postInvalidate lets updateData be called from a non-UI thread.
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Resets the paint because the previous frame ended with the selection drawing's colour
        // and stroke.
        mPaint.setColor(Color.parseColor("#6F5798"));
        mPaint.setPathEffect(null);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1); // 线

        // 绘制辅助线
        int lineNum = 4;
        // With a height of 200 px and an offset of 20 px the spacing is 60, which puts the lines
        // at y 20, 80, 140 and 200.
        float numSpace = (mHeight - DEFAULT_DRAW_LINE_Y_START) / (lineNum - 1);
        for (int i = 0; i < lineNum; i++) {
            canvas.drawLine(DEFAULT_DRAW_LINE_X_START, DEFAULT_DRAW_LINE_Y_START + i * numSpace, mWidth - DEFAULT_DRAW_LINE_X_START, DEFAULT_DRAW_LINE_Y_START + i * numSpace, mPaint);
        }

        // 绘制柱形
        mPaint.setColor(Color.parseColor("#E6D2B4")); // 主色调
        mPaint.setStyle(Paint.Style.FILL);
        for (AidHealthViewBean data : mDatas) {
            drawHistogram(data, canvas);
        }

        // The marker and dashed line are drawn after the bars so that they sit on top.
        if (mClickX != -1 && mClickY != -1) {
            drawSelectCircle(canvas);   // 绘制点击点
            drawVirtrulLine(canvas); // 绘制虚线
        }
    }

    /**
     * Draws a filled 3dp dot at the top edge in the colour that drawSelectCircle left set, then a
     * dashed vertical line from just above the 6.5dp marker up to y 0, so this must run after
     * drawSelectCircle.
     */
    private void drawVirtrulLine(Canvas canvas) {
        // 3dp小圆
        canvas.drawCircle(mClickX, ConvertUtils.dip2px(getContext(), 3), ConvertUtils.dip2px(getContext(), 3), mPaint);

        // 虚线部分
        // DashPathEffect 的参数意思，依次是 { 实线长度，空隙长度 }, 偏移长度
        mPaint.setPathEffect(mDashPathEffect);
        mPaint.setStrokeWidth(2);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(mClickX, mClickY - ConvertUtils.dip2px(getContext(), 6.5f), mClickX, 0, mPaint);
        // Clears the dash so the shared paint draws solid lines again.
        mPaint.setPathEffect(null);
    }

    /**
     * A white 6.5dp disc under a purple 3dp dot forms a ring.
     */
    private void drawSelectCircle(Canvas canvas) {
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(mClickX, mClickY, ConvertUtils.dip2px(getContext(), 6.5f), mPaint);
        mPaint.setColor(Color.parseColor("#6F5798"));
        canvas.drawCircle(mClickX, mClickY, ConvertUtils.dip2px(getContext(), 3), mPaint);
    }

    /**
     * Builds a capsule 2dp wide from the bean's y down to the bottom of the view: a top semicircle
     * sweeping from 180 through 270 degrees, then down the right edge, then a bottom semicircle
     * from 0 to 180 degrees, closing up the left edge.
     */
    private void drawHistogram(AidHealthViewBean aidHealthViewBean, Canvas canvas) {
        float space = ConvertUtils.dip2px(getContext(), 1); // 柱形半宽
        float xPoint = aidHealthViewBean.getxPoint();
        float yPoint = aidHealthViewBean.getyPoint();

        mPath.reset();
        // The cap box is 2dp tall starting at yPoint, so the top of the arc touches yPoint.
        RectF rectf = new RectF(xPoint - space, yPoint, xPoint + space, yPoint + 2 * space);
        mPath.moveTo(xPoint - space, yPoint + space);
        mPath.arcTo(rectf, 180, 180);
        mPath.lineTo(xPoint + space, mHeight - space);
        RectF rectfBottom = new RectF(xPoint - space, mHeight - 2 * space, xPoint + space, mHeight);
        mPath.arcTo(rectfBottom, 0, 180);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A view gets the later events of a gesture only if it consumes DOWN; month view
                // takes every tap, and day view only those within 5dp of a bar.
                if (!isDayView) {   // 月视图直接消费按下事件
                    return true;
                }
                for (AidHealthViewBean aidHealthViewBean : mDatas) {
                    if (Math.abs(aidHealthViewBean.getxPoint() - x) <= ConvertUtils.dip2px(getContext(), 5)) {
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // The first bean in list order within 5dp of the tap is selected.
                for (AidHealthViewBean aidHealthViewBean : mDatas) {
                    if (Math.abs(aidHealthViewBean.getxPoint() - x) <= ConvertUtils.dip2px(getContext(), 5)) { // 找最近的点
                        selectPoint(aidHealthViewBean);
                        if (mISelectArea != null) {
                            String longMSText;
                            if (isDayView) {
                                longMSText = TimeUtils.longToString(aidHealthViewBean.getTimeStamp(), "HH:mm");
                            } else {
                                // In month view the timestamp is formatted as the day argument of
                                // the string resource.
                                longMSText = getContext().getString(R.string.aid_month_day, aidHealthViewBean.getTimeStamp());
                            }
                            mISelectArea.onSelect(longMSText, aidHealthViewBean.getRealValue(), calMarginLeft(aidHealthViewBean.getxPoint()));
                        }
                        return true;
                    }
                }
                // A month tap away from any bar maps x to a day, puts the marker at the bottom and
                // reports a value of 0; a tap past the plot width returns early and keeps the
                // previous selection.
                if (!isDayView) {
                    int viewWidth = (int) (mWidth - DEFAULT_DRAW_LINE_X_START * 2);
                    int xPoint = (int) x;
                    if (x > viewWidth) return false;
                    int dayValue = getNearestValue(viewWidth, xPoint, mMonthTotalDay);
                    LogUtil.d(TAG, "dayValue:" + dayValue + " mMonthTotalDay:" + mMonthTotalDay);
                    // 重新计算 x 点位置
                    mClickX = x;
                    mClickY = mHeight - ConvertUtils.dip2px(getContext(), 6.5f);
                    if (mISelectArea != null) {
                        mISelectArea.onSelect(getContext().getString(R.string.aid_month_day, dayValue), 0, calMarginLeft(mClickX));
                    }
                    postInvalidate();   // 手动刷新
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            default:
                break;
        }
        // Reached for a day-view tap away from any bar, for cancel and for other actions such as
        // ACTION_MOVE: the selection is cleared and the event is not consumed.
        mClickX = -1;
        mClickY = -1;
        return false;
    }

    /**
     * 获取选中索引的近似单位
     */
    public static int getNearestValue(int viewWidth, int xPoint, int mMonthTotalDay) {
        // Uses integer division twice: a width of 900 px over 30 days gives 30 px per day, so x 95
        // maps to day 3, and x 10 maps to 0, which is raised to 1; the result is capped at the day
        // count.
        int dayValue;
        // 平均宽度
        int averageUnitWidth = viewWidth / mMonthTotalDay;
        // 点击的第几个点？
        dayValue = xPoint / averageUnitWidth;
        LogUtil.d(TAG, "viewWidth:" + viewWidth + " xPoint:" + xPoint);
        return Math.min(Math.max(dayValue, 1), mMonthTotalDay);   // 没有 0 日
    }

    /**
     * Returns a left offset of x minus 45dp, which becomes 0 within 45dp of the left edge and
     * mWidth minus the margin minus 90dp near the right edge.
     */
    private float calMarginLeft(float xEnd) {
        float marginLeft = 0;
        if (xEnd < ConvertUtils.dip2px(getContext(), 45)) {
            marginLeft = 0;
        } else if ((xEnd + ConvertUtils.dip2px(getContext(), 45)) > mWidth - 2 * DEFAULT_DRAW_LINE_X_START) {
            marginLeft = mWidth - DEFAULT_DRAW_LINE_X_START - ConvertUtils.dip2px(getContext(), 90);
        } else {
            marginLeft = xEnd - ConvertUtils.dip2px(getContext(), 45);
        }
        return marginLeft;
    }

    private void selectPoint(AidHealthViewBean aidHealthViewBean) {
        LogUtil.d(TAG, "selectPoint");
        // Moves the marker onto the bean's own point rather than the raw touch point.
        mClickX = aidHealthViewBean.getxPoint();
        mClickY = aidHealthViewBean.getyPoint();
        postInvalidate();
    }

    /**
     * 选中区域变换监听
     */
    public interface ISelectArea {
        /**
         * Receives the label, the value (0 for month taps away from any bar) and the left offset
         * from calMarginLeft.
         */
        void onSelect(String timeStart, int average, float marginLeft);
    }

    /**
     * 设置最大值
     */
    public void setTopValue(int topValue) {
        // updateData starts its scale from this value, raises it to the data maximum and scales it
        // by 1.2, so set it before updating.
        this.topValue = topValue;
    }
}
