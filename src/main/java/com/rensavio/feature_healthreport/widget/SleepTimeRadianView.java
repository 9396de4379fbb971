/*
 * Draws a fan-shaped sleep chart: nested circular arcs sized from the view width, with one
 * pie-slice segment per sleep record painted over them. onMeasure derives the height from the
 * width and calls initData, which fills radianBeanList with arc geometry keyed by the value
 * getRadianBean matches against a sleep state. updateSleepData turns the records into
 * mSleepDegreeList, where a segment's sweep is its share of the night's span and a gap becomes an
 * off-bed entry. onDraw paints the value-5 background arc, then the segments in turn from the
 * shared startDeGree cursor, then bean 0 on top.
 */
package com.rensavio.feature_healthreport.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.rensavio.feature_healthreport.bean.RadianBean;
import com.rensavio.feature_healthreport.bean.SleepData;
import com.rensavio.feature_healthreport.bean.SleepDataDegree;
import com.rensavio.feature_healthreport.helper.SleepStateEnum;
import com.rensavio.lib_util.ConvertUtils;
import com.rensavio.lib_util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 扇形view
 */
public class SleepTimeRadianView extends View {
    private static final String TAG = SleepTimeRadianView.class.getSimpleName();
    private static final int SMALL_CIRCLE_RADIUM = 105;
    private static final int[] COLORARRAY = {Color.parseColor("#33000000"), Color.parseColor("#54ADD5"),
            Color.parseColor("#8071D9"), Color.parseColor("#9275BF"), Color.parseColor("#FBC0DF"), Color.parseColor("#0D1636")
            ,Color.parseColor("#CC493963")};
    private final Paint mPaint = new Paint();
    private final List<RadianBean> radianBeanList = new ArrayList<>();
    private int mHeight, mWidth;
    private static final double BIG_CIRCLE_ANGEL = 133.0;
    private float mBigCircle;
    /**
     * Set by initData and applied as the background arc's start radian on every onDraw.
     */
    private double mSecoundCircleAngel;
    /**
     * Written by updateSleepData in input order and read by onDraw; each entry carries a state and
     * a sweep in degrees.
     */
    private final List<SleepDataDegree> mSleepDegreeList = new ArrayList<>();

    public SleepTimeRadianView(Context context) {
        this(context, null);
    }

    public SleepTimeRadianView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        mPaint.setColor(Color.parseColor("#6658BFAE"));
        mPaint.setAntiAlias(true);
    }


    public void updateSleepData(List<SleepData> sleepDataList) {
        if (sleepDataList == null || sleepDataList.size() == 0) {
            LogUtil.d(TAG, "list null");
            postInvalidate();
            return;
        }
        LogUtil.d(TAG,"updateSleepData list:"+ sleepDataList.size());
        // The span runs from the earliest start to the latest end, so gaps between records count
        // toward it.
        long totalDuring = getSleepDuringTime(sleepDataList);
        if (totalDuring <= 0) {
            return;
        }
        // Clearing happens only after both early returns. Null or empty input, or a non-positive
        // span, keeps the previous segments; only the empty case still redraws.
        mSleepDegreeList.clear();
        long lastEnd = 0;
        int emptyCount=0;
        for (SleepData data : sleepDataList) {
            SleepStateEnum stateEnum = SleepStateEnum.getSleepStateByValue(data.getStatus());
            // A record with an unknown status is skipped and does not move lastEnd, so the next
            // gap is measured from the last known record.
            if (stateEnum == null) {
                continue;
            }
            // lastEnd of 0 marks the first record. A gap of more than 1 unit becomes an off-bed
            // segment, and smaller gaps are dropped, so the sweeps can then total slightly under
            // 105.
            if (lastEnd != 0 && data.getStart() - lastEnd > 1) {
                float emptyDegree = (data.getStart() - lastEnd) *1.0f / totalDuring * SMALL_CIRCLE_RADIUM;
                SleepDataDegree emptyDegreeBean = new SleepDataDegree(SleepStateEnum.SLEEP_OFF_BED, emptyDegree);
                mSleepDegreeList.add(emptyDegreeBean);
                emptyCount++;
            }
            // Example: a span of 480 and a record 120 long give 120 / 480 * 105 = 26.25 degrees;
            // the whole span maps to 105 degrees.
            float degree = (data.getEnd() - data.getStart()) * 1.0f / totalDuring * SMALL_CIRCLE_RADIUM;
            SleepDataDegree sleepDataDegree = new SleepDataDegree(stateEnum, degree);
            mSleepDegreeList.add(sleepDataDegree);
            lastEnd = data.getEnd();
        }
        LogUtil.d(TAG,"emptyDataCount:"+emptyCount+" mSleepDegreeList:"+ mSleepDegreeList.size());
        postInvalidate();
    }

    /**
     * Takes the minimum start and maximum end separately, so records need not be sorted.
     */
    private long getSleepDuringTime(List<SleepData> list) {
        long sleepStartTime = Long.MAX_VALUE;
        long sleepEndTime = 0;
        for (SleepData sleepData : list) {
            if (sleepData.getStart() < sleepStartTime) {
                sleepStartTime = sleepData.getStart();
            }
            if (sleepData.getEnd() > sleepEndTime) {
                sleepEndTime = sleepData.getEnd();
            }
        }
        return sleepEndTime - sleepStartTime;
    }


    /**
     * Scales a dp size by the view height over 236dp. If mHeight equals 236dp in pixels, the
     * converted size is returned unchanged; a view twice that tall doubles it.
     */
    private float getRealSize(float scale) {
        float size = ConvertUtils.dip2px(getContext(), scale);
        float designViewHeight = ConvertUtils.dip2px(getContext(), 236);
        return mHeight / designViewHeight * size;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is width times a fixed ratio, truncated: a width of 1000 gives 684. The parent's
        // height mode is kept but its size is replaced.
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = (int) (mWidth * 0.68405795f);
        // A zero width gives a zero height, so initData is skipped and the bean list keeps its
        // prior contents, which onDraw checks.
        if (mHeight != 0) {
            initData();
        }
        LogUtil.d(TAG, "onMeasure:" + mWidth + " mHeight:" + mHeight);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.getMode(heightMeasureSpec)));
    }

    /**
     * For each arc of radius R, the stored angle is acos((w/2)/R) and the offset is (w/2)·tan of
     * it, which equals sqrt(R² − (w/2)²). Every R passed to acos is at least half the width, so
     * acos never gets a value above 1.
     */
    private void initData() {
        radianBeanList.clear();
        //大圆弧
        mBigCircle = 0.41015238f;
        double yStart, lineStart, lineLinit;
        // With width 1000 and height 684: lineStart ≈ 217.4, lineLinit ≈ 545.2, and yStart ≈
        // 466.6.
        lineStart = 0.5f * mWidth * Math.tan(mBigCircle);
        lineLinit = 0.5f * mWidth / Math.cos(mBigCircle);
        yStart = mHeight - lineStart;
        RadianBean radianBean = new RadianBean(0, (float) yStart, (float) lineLinit, mWidth, mHeight, mBigCircle);
        radianBeanList.add(radianBean);

        float smallStartRound = getRealSize(19f);
        double smallRectYStart, smallRectHeight;
        // The second radius adds 19dp, scaled by getRealSize. Values 5 and 1 share this geometry:
        // 5 is drawn as the background and 1 holds segments.
        smallRectHeight = lineLinit + smallStartRound;
        mSecoundCircleAngel = Math.acos(0.5f * mWidth / smallRectHeight);
        smallRectYStart = mHeight - 0.5f * mWidth * Math.tan(mSecoundCircleAngel);
        radianBean = new RadianBean(5, (float) smallRectYStart, (float) smallRectHeight, mWidth, mHeight, (float) mSecoundCircleAngel);
        radianBeanList.add(radianBean);
        radianBean = new RadianBean(1, (float) smallRectYStart, (float) smallRectHeight, mWidth, mHeight, (float) mSecoundCircleAngel);
        radianBeanList.add(radianBean);
        //根据index=2,3,4  来计算index 2,3,4  index:2->1 3->2
        int size = 3;
        // The distance from smallRectHeight to mHeight is split into thirds. The loop adds values
        // 2 and 3 at one and two thirds, and value 4 follows at mHeight.
        double rectYIntervalLength = (mHeight - smallRectHeight) / size;
        int semiDiameterInterval = 2;
        double topRectangleYStart = mHeight;
        for (int i = 0; i < size - 1; i++) {
            double rectHeight = smallRectHeight + (rectYIntervalLength * (i + 1));
            double rectAngel = Math.acos(0.5f * mWidth / rectHeight);
            double rectStartY = 0.5f * mWidth * Math.tan(rectAngel);
            topRectangleYStart -= rectStartY;
            // i + semiDiameterInterval maps loop index 0 to value 2 and 1 to value 3.
            radianBean = new RadianBean(i+semiDiameterInterval, (float) topRectangleYStart, (float) rectHeight, mWidth, mHeight, (float) rectAngel);
            radianBeanList.add(radianBean);
        }
        //最外层圆弧，半径为视图高度
        double lastRectHeight = mHeight;
        // With width 1000 and height 684, the offset is sqrt(684² − 500²) ≈ 466.7, so lastYStart ≈
        // 217.3.
        double anhelLast = Math.acos(0.5f * mWidth / mHeight);
        double lastYStart = mHeight - 0.5f * mWidth * Math.tan(anhelLast);
        radianBean = new RadianBean(4, (float) lastYStart, (float) lastRectHeight, mWidth, mHeight, (float) anhelLast);
        radianBeanList.add(radianBean);
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fewer than three beans means initData has not run yet, so nothing is drawn.
        if (radianBeanList.size() < 3) {
            return;
        }
        mPaint.setStyle(Paint.Style.FILL);
        // List position 1 is the value-5 bean added second in initData.
        RadianBean radianBean = radianBeanList.get(1);
        radianBean.setStartRadian((float) mSecoundCircleAngel);
        mPaint.setColor(COLORARRAY[0]);
        drawSleepArc(canvas, radianBean);
        //睡眠
        if (mSleepDegreeList.size() != 0) {
            // The cursor is reset on every draw. A full 105-degree night spans 217 to 322,
            // centered at 269.5, near 270, which is straight up in Canvas angles measured
            // clockwise from 3 o'clock.
            startDeGree=217f;
            for (int i = 0; i < mSleepDegreeList.size(); i++) {
                SleepDataDegree sleepDataDegree=mSleepDegreeList.get(i);
                drawSleepDataArc(sleepDataDegree,canvas);
                startDeGree+=sleepDataDegree.getDegree();
            }
        }
        // Bean 0 is painted last in two passes, the second color over the first, covering whatever
        // part of the segments it overlaps.
        radianBean = radianBeanList.get(0);
        mPaint.setColor(COLORARRAY[5]);
        drawSleepArc(canvas, radianBean);
        mPaint.setColor(COLORARRAY[6]);
        drawSleepArc(canvas, radianBean);
    }

    /**
     * A cursor shared between onDraw's loop and drawSleepDataArc; it gives each segment its start
     * angle.
     */
    private float startDeGree=0f;
    private void drawSleepDataArc(SleepDataDegree sleepDataDegree,Canvas canvas) {
        SleepStateEnum sleepStateEnum=sleepDataDegree.getSleepStateEnum();
        if (sleepStateEnum==null){
            LogUtil.d(TAG,"drawSleepDataArc sleepStateEnum null");
            return;
        }
        int sleepStateValue=sleepStateEnum.getValue();
        RadianBean radianBean=getRadianBean(sleepStateValue);
        if (radianBean==null){
            LogUtil.d(TAG,"drawSleepDataArc radianBean null");
            return;
        }
        // Segments of the same state share one bean, so its start and sweep are overwritten on
        // each call and used right away.
        radianBean.setStartAngel(startDeGree);
        radianBean.setSwapAngel(sleepDataDegree.getDegree());
        mPaint.setColor(sleepStateEnum.getColor());
        drawSleepFan(canvas,radianBean);
    }

    private void drawSleepFan(Canvas canvas, RadianBean radianBean) {
        RectF rectF = new RectF(radianBean.getxRectStart(), radianBean.getyReactStart(), radianBean.getxRectEnd(), radianBean.getyRectEnd());
        // useCenter true draws a pie slice closed to the rectangle's center, not a bare arc.
        canvas.drawArc(rectF, radianBean.getStartAngel(), radianBean.getSwapAngel(), true, mPaint);
    }

    /**
     * Linear search returning the first match. initData gives values 0 through 5 one bean each, so
     * any other state value returns null and its segment is skipped.
     */
    private RadianBean getRadianBean(int sleepStateValue) {
        for (RadianBean bean:radianBeanList) {
            if (sleepStateValue==bean.getSleepValue()){
                return bean;
            }
        }
        return null;
    }


    private void drawSleepArc(Canvas canvas, RadianBean bean) {
        Path path = new Path();
        // The path goes from bottom center to the bottom-left corner, up to the bean's start
        // point, along the arc, down to the bottom-right corner, then closes back to the start.
        // arcTo joins the arc with a straight line from the current point.
        path.moveTo(0.5f * mWidth, mHeight);
        path.lineTo(0, mHeight);
        RectF rectF = new RectF(bean.getxRectStart(), bean.getyReactStart(), bean.getxRectEnd(), bean.getyRectEnd());
        path.lineTo(bean.getxStart(), bean.getyStart());
        path.arcTo(rectF, bean.getStartAngel(), bean.getSwapAngel());
        path.lineTo(mWidth, mHeight);
        path.close();
        canvas.drawPath(path, mPaint);
    }
}
