/*
 * Draws a half-ring gauge over the top of an oval: a filled arc from 9 o'clock clockwise by the
 * percentage, followed by a translucent remainder up to 3 o'clock. setPercent clamps the value
 * into [0, 1] and invalidates. onMeasure falls back to 100px when the size is not fixed. onDraw
 * paints both arcs with one shared paint, changing its colour between them.
 */
package com.rensavio.lib_commonui.widget.baseview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.ConvertUtils;
import com.rensavio.lib_util.LogUtil;

public class RingView extends View {

    private final static String TAG = RingView.class.getSimpleName();

    private static final int PADDING_TOP = 30;

    /**
     * -180 is 9 o'clock; a 180-degree clockwise sweep passes 12 o'clock and ends at 3 o'clock.
     */
    private int startAngle = -180;
    private int sweepAngle = 180;

    /**
     * Computed once per instance as 4dp in pixels, from the application context.
     */
    private int strokeWidth = ConvertUtils.dip2px(ContextUtil.getContext(), 4);

    private float percent = 0.7f;

    private Paint paint = new Paint();

    public RingView(Context context) {
        super(context);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        paint.setAntiAlias(true);
        // Round caps extend each arc end by half the stroke width.
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
    }

    public RingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
    }

    public RingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
    }

    /**
     * Clamps the value into [0, 1], so 1.3 becomes 1 and -0.2 becomes 0. NaN passes both checks
     * unchanged.
     */
    public void setPercent(float per) {
        LogUtil.d(TAG, "setPercent:" + per + " getWidth:" + getWidth());
        if (per > 1) {
            per = 1f;
        }
        if (per < 0) {
            per = 0f;
        }
        percent = per;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // EXACTLY keeps the given size, AT_MOST takes the smaller of 100 and the limit, and
        // UNSPECIFIED uses 100. For example, wrap_content in a 300px parent gives 100.
        int defSize = 100;
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        if (widthSpecMode != MeasureSpec.EXACTLY) {
            if (widthSpecMode == MeasureSpec.AT_MOST) {
                widthSpecSize = Math.min(defSize, widthSpecSize);
            } else {
                widthSpecSize = defSize;
            }

        }
        if (heightSpecMode != MeasureSpec.EXACTLY) {
            if (heightSpecMode == MeasureSpec.AT_MOST) {
                heightSpecSize = Math.min(defSize, heightSpecSize);
            } else {
                heightSpecSize = defSize;
            }
        }
        setMeasuredDimension(widthSpecSize, heightSpecSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LogUtil.d(TAG, "height:" + getHeight() + " top :" + (getHeight() * 1.5f - strokeWidth / 2 + PADDING_TOP - (strokeWidth / 2 + PADDING_TOP)));
        float top = strokeWidth;
        // The oval is twice the view's height, so only its upper half falls inside the view. At
        // height 100 and stroke 8, it spans 8 to 184 vertically.
        float bottom = getHeight()*2 - strokeWidth*2;
        // Degrees of the filled part; the default 0.7 gives 0.7 * 180 = 126.
        float arcLength = percent * sweepAngle;
        int leftCircleColor = Color.parseColor("#7FFFFFFF");
        paint.setColor(leftCircleColor);
        // The remainder starts where the fill ends (-180 + 126 = -54) and sweeps the remaining 54
        // degrees. It is drawn first so the filled arc's round cap covers the joint.
        canvas.drawArc(new RectF(strokeWidth, top, getWidth() - strokeWidth, bottom), startAngle + arcLength, sweepAngle - arcLength, false, paint);
        int rightCircleColor = Color.parseColor("#FFE6D2B4");
        paint.setColor(rightCircleColor);
        canvas.drawArc(new RectF(strokeWidth, top, getWidth() - strokeWidth, bottom), startAngle, arcLength, false, paint);
    }
}
