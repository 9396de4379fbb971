/*
 * Draws a line chart of AidHealthViewBean points: four horizontal grid lines, a rounded polyline,
 * a gradient fill beneath it and a marker on a tapped point. updateData clamps values, keeps times
 * rising, and has each bean compute its own pixel position from the view size, insets and time
 * span. onDraw only reads those positions back. A touch that lands on a point moves the marker
 * there and reports the point's time, value and a left margin to ISelectArea.
 */
package com.rensavio.lib_commonui.widget.healthview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.rensavio.lib_commonui.R;
import com.rensavio.lib_commonui.bean.AidHealthViewBean;
import com.rensavio.lib_util.ConvertUtils;
import com.rensavio.lib_util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class AidCureView extends View {

    private static final String TAG = AidCureView.class.getSimpleName();
    /**
     * The top grid line sits 20dp below the top edge, and the same inset is passed to each bean in
     * updateData.
     */
    private final float DEFAULT_DRAW_LINE_Y_START = ConvertUtils.dip2px(getContext(), 20);
    /**
     * Left and right inset of 8dp, used for the grid lines and to narrow the width the beans are
     * mapped into.
     */
    private final float DEFAULT_DRAW_LINE_X_START = ConvertUtils.dip2px(getContext(), 8);

    private final Paint mPaint = new Paint();

    private final List<AidHealthViewBean> mDatas = new ArrayList<>();
    private LinearGradient linearGradient;

    {
        mPaint.setAntiAlias(true);
    }

    private int mWidth;

    private int mHeight;

    /**
     * Y pixel of the bean holding the largest value, where the fill gradient reaches its full
     * colour; it is 0 until updateData maps a point.
     */
    private float mMinHight;

    /**
     * Upper bound for values: updateData clamps larger ones to it and passes it to each bean as
     * the value range.
     */
    private int topValue = 100;
    private ISelectArea mISelectArea;
    /**
     * A value of -1 in both coordinates means no point is selected, and onDraw then skips the
     * marker.
     */
    private float mClickX = -1;
    private float mClickY = -1;
    /**
     * Touch hit radius: half the horizontal pixels per time unit, never below 2dp, set in
     * updateData.
     */
    private float mClickRadium;
    private final Path mPath = new Path();

    private final PathEffect mPathEffect = new CornerPathEffect(40f);
    private final DashPathEffect mDashPathEffect = new DashPathEffect(new float[]{10f, 5f}, 0);


    public AidCureView(Context context){
        this(context,null);
    }

    public AidCureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        initAttr(context,attrs);
    }

    private void initAttr(Context context, AttributeSet attrs) {
        TypedArray aidCureView = context.obtainStyledAttributes(attrs, R.styleable.aidCureView);
        topValue = aidCureView.getInt(R.styleable.aidCureView_max_value, 100);
        LogUtil.d(TAG,"topValue:"+ topValue);
        aidCureView.recycle();
    }

    /**
     * Takes effect only at the next updateData; beans already mapped keep their clamped values and
     * positions.
     */
    public void setTopValue(int topValue) {
        this.topValue = topValue;
    }

    public void setISelectArea(ISelectArea selectArea) {
        mISelectArea = selectArea;
    }

    public int getTopValue() {
        return topValue;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        // The gradient is rebuilt in updateData. Before the first updateData mMinHight is 0, so
        // the fill fades up to the top of the view.
        linearGradient = new LinearGradient(0f, mHeight, 0, mMinHight, Color.parseColor("#00171644"), Color.parseColor("#66E5D1B3"), Shader.TileMode.CLAMP);

        LogUtil.d(TAG, "mWidth:" + mWidth + " mHeight:" + mHeight);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Changes the time and value of the beans it is given and keeps references to them, so the
     * caller's objects change too. With an empty list no point is mapped and only the grid lines
     * are drawn.
     */
    public void updateData(List<AidHealthViewBean> viewBeans, int needDelValue) {
        int maxValue = Integer.MIN_VALUE;
        int minTime = Integer.MAX_VALUE;
        int maxTime = Integer.MIN_VALUE;
        boolean recalcu = false;
        for (int i = 0; i <viewBeans.size(); i++) {
            AidHealthViewBean bean = viewBeans.get(i);
            int time = bean.getTime();
            // Once a time is smaller than the one before it, recalcu stays true, so that bean and
            // every later one get needDelValue added. With needDelValue 1440, times 1380, 1420,
            // 20, 60 become 1380, 1420, 1460, 1500.
            if (i != 0 && time < viewBeans.get(i-1).getTime()){
                recalcu = true;
            }
            if (recalcu){
                time +=needDelValue;
                bean.setTime(time);
            }
            minTime = Math.min(minTime,time);
            maxTime = Math.max(maxTime,time);
            if (bean.getValue()>topValue){
                bean.setValue(topValue);
            }
            maxValue = Math.max(maxValue,bean.getValue());
        }
        int duringTime = maxTime - minTime;
        // Example: mWidth 1000 and a span of 120 give 1000/120/2 ≈ 4.17px. The radius uses mWidth
        // as it stands before the fallback below, and a span of 0 gives an infinite float rather
        // than an exception.
        mClickRadium = mWidth*1.0f/duringTime/2f;
        LogUtil.d(TAG,"maxTime："+ maxTime + "minTime:"+ minTime + " duringTime:" +duringTime);

        mClickRadium = Math.max(mClickRadium,ConvertUtils.dip2px(getContext(),2));
        mMinHight = 0;
        if (mWidth == 0) {
            mWidth = getMeasuredWidth();
        }
        if (mHeight == 0) {
            mHeight = getMeasuredHeight();
        }
        LogUtil.d(TAG,"updateData mWidth:"+ mWidth + " mHeight:"+ mHeight);
        for (AidHealthViewBean bean : viewBeans) {
            // Each bean maps itself from the insets, topValue, the height below the top inset,
            // minTime, the time span and the width inside both side insets. A bean holding the
            // largest value sets mMinHight, and on a tie the last one wins.
            bean.initData(
                    DEFAULT_DRAW_LINE_Y_START,DEFAULT_DRAW_LINE_X_START,
                    topValue, mHeight - DEFAULT_DRAW_LINE_Y_START,
                    minTime, duringTime, mWidth - 2 * DEFAULT_DRAW_LINE_X_START);
            if (maxValue == bean.getValue()){
                mMinHight = bean.getyPoint();
            }
        }
        // The gradient is rebuilt after mapping so the fill fades from transparent at the bottom
        // edge to its colour at the largest value's y.
        linearGradient = new LinearGradient(0f, mHeight, 0, mMinHight, Color.parseColor("#00171644"), Color.parseColor("#66E5D1B3"), Shader.TileMode.CLAMP);
        mDatas.clear();
        mDatas.addAll(viewBeans);
        // postInvalidate schedules the redraw and may be called off the UI thread.
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The single Paint is reconfigured for grid, line, fill and marker in turn, so each
        // section sets the style, effect and colour it relies on.
        mPaint.setColor(Color.parseColor("#6F5798"));
        //水平刻度线
        mPaint.setPathEffect(null);
        mPaint.setStyle(Paint.Style.STROKE);

        mPaint.setStrokeWidth(1f);
        // Three equal cells give four lines from the top inset down to the bottom edge. For
        // example, mHeight 320 with a 60px inset puts them at 60, 146.7, 233.3 and 320.
        float cells = (mHeight - DEFAULT_DRAW_LINE_Y_START) / 3f;
        for (int i = 0; i < 4; i++) {
            canvas.drawLine(DEFAULT_DRAW_LINE_X_START, DEFAULT_DRAW_LINE_Y_START + i * cells, mWidth - DEFAULT_DRAW_LINE_X_START, DEFAULT_DRAW_LINE_Y_START + i * cells, mPaint);
        }
        mPath.reset();
        // CornerPathEffect rounds the joints of the polyline with a 40px radius.
        mPaint.setPathEffect(mPathEffect);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(ConvertUtils.dip2px(getContext(), 4));
        mPaint.setColor(Color.parseColor("#E6D2B4"));

        if (mDatas.size() != 0) {
            for (int i = 0; i < mDatas.size(); i++) {
                AidHealthViewBean bean = mDatas.get(i);
                if (i == 0) {
                    mPath.moveTo(bean.getxPoint(), bean.getyPoint());
                } else {
                    mPath.lineTo(bean.getxPoint(), bean.getyPoint());
                }
            }
            // The stroke is drawn first; the same path is then closed along the bottom and filled,
            // so the fill shares the curve's top edge.
            canvas.drawPath(mPath, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setShader(linearGradient);
            mPath.lineTo(mDatas.get(mDatas.size() - 1).getxPoint(), mHeight);
            // The bottom-left corner uses the left inset rather than the first point's x.
            mPath.lineTo(DEFAULT_DRAW_LINE_X_START, mHeight);
            mPath.lineTo(mDatas.get(0).getxPoint(), mDatas.get(0).getyPoint());
            canvas.drawPath(mPath, mPaint);
            // Clearing the shader keeps the gradient off the marker drawn next.
            mPaint.setShader(null);
        }

        if (mClickX != -1 && mClickY != -1) {
            // Order matters here: drawSelectCircle leaves the paint purple and filled, and the top
            // dot in drawVirtrulLine reuses that state.
            drawSelectCircle(canvas);
            drawVirtrulLine(canvas);
        }

    }

    /**
     * Returns null when mDatas is empty.
     */
    public AidHealthViewBean getMaxValueBean(){
        int max = Integer.MIN_VALUE;
        AidHealthViewBean maxValueBean = null;
        for (AidHealthViewBean bean : mDatas) {
            if (max < bean.getRealValue()){
                max = bean.getValue();
                maxValueBean = bean;
            }
        }
        return maxValueBean;
    }

    /**
     * Returns null when mDatas is empty.
     */
    public AidHealthViewBean getMinValueBean(){
        int min = Integer.MAX_VALUE;
        AidHealthViewBean minValueBean = null;
        for (AidHealthViewBean bean : mDatas) {
            if (min > bean.getRealValue()){
                min = bean.getValue();
                minValueBean = bean;
            }
        }
        return minValueBean;
    }

    private void drawVirtrulLine(Canvas canvas) {
        //顶部绘制
        canvas.drawCircle(mClickX, ConvertUtils.dip2px(getContext(), 3), ConvertUtils.dip2px(getContext(), 3), mPaint);
        //垂直的虚线
        mPaint.setPathEffect(mDashPathEffect);
        mPaint.setStrokeWidth(2f);
        mPaint.setStyle(Paint.Style.STROKE);
        // The dashed line runs up from the 6.5dp outer edge of the marker to the top of the view,
        // passing through the dot centred 3dp from the top.
        canvas.drawLine(mClickX, mClickY - ConvertUtils.dip2px(getContext(), 6.5f), mClickX, 0, mPaint);
        mPaint.setPathEffect(null);
    }

    private void drawSelectCircle(Canvas canvas) {
        //外圆画白色
        mPaint.setColor(Color.WHITE);
        // A 6.5dp white disc with a 3dp purple disc on top forms the marker, drawn in the FILL
        // style left by the fill step in onDraw.
        canvas.drawCircle(mClickX, mClickY, ConvertUtils.dip2px(getContext(), 6.5f), mPaint);
        mPaint.setColor(Color.parseColor("#6F5798"));
        canvas.drawCircle(mClickX, mClickY, ConvertUtils.dip2px(getContext(), 3), mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                //按在数据点上时消费事件
                for (AidHealthViewBean mData : mDatas) {
                    if (mData.isSelectArea(x, y, mClickRadium)) {
                        LogUtil.d(TAG, "ACTION_DOWN isSelectArea");
                        return true;
                    }
                }
                break;
            }
            // A cancelled gesture selects nothing and ends below, like a move.
            case MotionEvent.ACTION_UP: {
                // The first bean in data order whose area contains the lift point wins.
                for (AidHealthViewBean mData : mDatas) {
                    if (mData.isSelectArea(x, y, mClickRadium)) {
                        LogUtil.d(TAG, "ACTION_UP isSelectArea");
                        selectPoint(mData);
                        if (mISelectArea != null) {
                            mISelectArea.onSelect(mData.getShowTime(),mData.getValue(),calMarginLeft(mData.getxPoint()));
                        }
                        return true;
                    } else {
                        LogUtil.d(TAG, "ACTION_UP not select");
                    }
                }
            }
        }
        // Reached on a miss on DOWN or UP and for every other action.
        mClickX = -1;
        mClickY = -1;
        return false;
    }

    /**
     * Shifts x left by 45dp. The result is pinned to 0 near the left edge, and to mWidth minus the
     * left inset minus 90dp once x + 45dp passes the inner width. With 1dp = 1px, mWidth 400 and
     * an inset of 8: x 30 gives 0, x 200 gives 155, and x 370 gives 302.
     */
    private float calMarginLeft(float x) {
        float result = 0;
        if (x < ConvertUtils.dip2px(getContext(), 90 - 45f)) {
            result = 0;
        } else {
            float endClickPoint = x + ConvertUtils.dip2px(getContext(), 90 - 45f);
            if (endClickPoint > mWidth-2*DEFAULT_DRAW_LINE_X_START) {
                result = mWidth - DEFAULT_DRAW_LINE_X_START - ConvertUtils.dip2px(getContext(), 90);
            } else {
                result = x - ConvertUtils.dip2px(getContext(), 90 - 45f);
            }
        }
        return result;
    }

    private void selectPoint(AidHealthViewBean data) {
        LogUtil.d(TAG, "selectPoint");
        mClickX = data.getxPoint();
        mClickY = data.getyPoint();
        // onDraw checks these stored coordinates to decide where to draw the marker.
        postInvalidate();
    }

    public interface ISelectArea {
        void onSelect(String showTime, int value, float clickMargin);
    }
}
