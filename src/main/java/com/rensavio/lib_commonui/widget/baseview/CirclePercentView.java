/*
 * Draws a ring split into three coloured arcs whose sweeps are fractions of a full circle. Each
 * arc is labelled by a leader line, a dot, its whole-number percentage and a string resource.
 * setPercentages stores the fractions and invalidates the view. onDraw then derives the ring
 * geometry from the measured size and draws each slice, passing the same start and sweep angles to
 * drawLineAndText so the label sits at the arc's midpoint. Arcs start at the top (-90 degrees) and
 * run clockwise, each beginning where the previous one ended. The fractions are used as given, so
 * a total below 1 leaves a gap and a total above 1 overlaps the first arc.
 */
package com.rensavio.lib_commonui.widget.baseview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.rensavio.lib_commonui.R;
import com.rensavio.lib_util.ConvertUtils;
import com.rensavio.lib_util.LogUtil;

public class CirclePercentView extends View {

    private static final String TAG = CirclePercentView.class.getSimpleName();

    //默认百分比
    private float mFirstPercent = 0.8f;
    private float mSecondPercent = 0.1f;
    private float mThirdPercent = 0.1f;

    //圆环宽度
    private float mRingWidth = 30f;
    //画笔
    private Paint mPaint;
    private RectF mRectF;
    //线长度
    private float mLineLength = 80f;
    //文本画笔
    private TextPaint mTextPaint;
    private TextPaint mTextPaint2;
    //默认文本大小
    private float mTextSize = ConvertUtils.sp2px(getContext(), 20);
    //线离文字的距离
    private float mLinePadding = 20f;
    //线的画笔
    private Paint mLinePaint = new Paint();
    //半径
    private float mCricleRadius = 15f;

    public CirclePercentView(Context context) {
        super(context);
        init();
    }

    public CirclePercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CirclePercentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Builds the paints once per instance. mTextPaint draws the percentage, and mTextPaint2 draws
     * the caption in half-size, translucent white.
     */
    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mRingWidth);
        mRectF = new RectF();
        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint2 = new TextPaint();
        mTextPaint2.setAntiAlias(true);
        mTextPaint2.setTextSize(mTextSize / 2f);
        mTextPaint2.setColor(Color.parseColor("#75FFFFFF"));
        mLinePaint.setColor(Color.parseColor("#75FFFFFF"));
        mLinePaint.setStrokeWidth(2f);
    }

    /**
     * Values are fractions of 360 degrees (0.25 draws a quarter ring). They are not clamped or
     * normalised.
     */
    public void setPercentages(float firstPercent, float secondPercent, float thirdPercent) {
        mFirstPercent = firstPercent;
        mSecondPercent = secondPercent;
        mThirdPercent = thirdPercent;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Get the dimensions of the view
        float width = getMeasuredWidth();
        float height = getMeasuredHeight();

        // Calculate the radius of the ring
        float ringRadius = Math.min(width, height) / 2 - mRingWidth * 2 - 125;
        LogUtil.d(TAG, "width:" + width + " height:" + height + " ringRadius:" + ringRadius);

        // Calculate the center of the view
        float centerX = width / 2;
        // The centre is lifted 120px above the middle, leaving room below the ring.
        float centerY = height / 2 - 120;

        // Set up the rectangular bounds for the arc
        mRectF.set(centerX - ringRadius, centerY - ringRadius, centerX + ringRadius, centerY + ringRadius);


        // The first arc starts at 12 o'clock; a fraction of 0.8 sweeps 288 degrees.
        if (mFirstPercent > 0) {
            // Draw the first arc
            mPaint.setColor(Color.parseColor("#FFFBC0DF"));
            canvas.drawArc(mRectF, -90, mFirstPercent * 360, false, mPaint);
            //画线和文字
            drawLineAndText(canvas, -90, mFirstPercent * 360, mFirstPercent, centerX, centerY, ringRadius, getContext().getString(R.string.aid_back_sleep));
        }

        // A zero second fraction still reaches drawArc with a zero sweep, while drawLineAndText
        // returns before drawing its label.
        if (mSecondPercent >= 0) {
            // Draw the second arc
            mPaint.setColor(Color.parseColor("#FFE6D2B4"));
            // Starts where the first arc ended: -90 + 0.8 * 360 = 198 degrees.
            canvas.drawArc(mRectF, -90 + mFirstPercent * 360, mSecondPercent * 360, false, mPaint);
            drawLineAndText(canvas, -90 + mFirstPercent * 360, mSecondPercent * 360, mSecondPercent, centerX, centerY, ringRadius, getContext().getString(R.string.aid_right_sleep));
        }

        if (mThirdPercent > 0) {
            // Draw the third arc
            mPaint.setColor(Color.parseColor("#FF9275BF"));
            // With 0.8 and 0.1 before it, this arc starts at -90 + 0.9 * 360 = 234 degrees and
            // sweeps 36.
            canvas.drawArc(mRectF, -90 + (mFirstPercent + mSecondPercent) * 360, mThirdPercent * 360, false, mPaint);
            drawLineAndText(canvas, -90 + (mFirstPercent + mSecondPercent) * 360, mThirdPercent * 360, mThirdPercent, centerX, centerY, ringRadius, getContext().getString(R.string.aid_left_sleep));
        }
    }

    /**
     * Places the label at the arc's mid-angle. It draws a radial line from the ring outward by
     * half of mLineLength, then a horizontal segment, a filled dot, and two text lines to the left
     * or right.
     */
    private void drawLineAndText(Canvas canvas, float startAngle, float sweepAngle, float percent, float centerX, float centerY, float ringRadius, String text) {
        if (percent<=0){
            return;
        }
        // 计算线段的起始点和终点坐标
        float angle = startAngle + sweepAngle / 2;
        // Degrees are converted to radians. Canvas y grows downward, so increasing angles move
        // clockwise, matching drawArc.
        float startX = (float) (centerX + ringRadius * Math.cos(angle * Math.PI / 180));
        float startY = (float) (centerY + ringRadius * Math.sin(angle * Math.PI / 180));
        float endX = (float) (centerX + (ringRadius + mLineLength / 2) * Math.cos(angle * Math.PI / 180));
        float endY = (float) (centerY + (ringRadius + mLineLength / 2) * Math.sin(angle * Math.PI / 180));

        // Draw the line
        mLinePaint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(startX, startY, endX, endY, mLinePaint);


        // 获取FontMetrics对象
        Paint.FontMetrics fontMetrics = mTextPaint2.getFontMetrics();
        // 计算文本的高度
        float textHeight = fontMetrics.bottom - fontMetrics.top;

        // Draw the text
        mTextPaint.setColor(Color.WHITE);
        // The cast truncates rather than rounds, so 0.999 shows as 99%.
        String percentText = (int) (percent * 100) + "%"; // Format percentage text

        float textWidth = mTextPaint.measureText(percentText);
        float textX = endX;
        // Both text lines share this baseline offset; the caption is placed one caption height
        // lower.
        float textY = endY + mLinePadding - textHeight + 30;
        LogUtil.d(TAG, "angle:" + angle);
        // Angles run from -90 to 270, so a mid-angle above 90 lies on the left half and the label
        // is drawn leftward. A mid-angle of 252 goes left; 54 (first default slice) goes right.
        if (angle > 90) {
            // Moves the text left by its width, the padding, the horizontal segment and the dot
            // radius, so it ends clear of the dot.
            textX = textX - textWidth - mLinePadding;

            textX = textX - mLineLength / 2 - mCricleRadius;
            //再多画一个线
            canvas.drawLine(endX, endY, endX - mLineLength / 2, endY, mLinePaint);
            // The dot is filled, then the style is reset to STROKE because the same paint draws
            // the lines of the next slice.
            mLinePaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(endX - mLineLength / 2 - mCricleRadius, endY, mCricleRadius, mLinePaint);
            mLinePaint.setStyle(Paint.Style.STROKE);


            canvas.drawText(percentText, textX, textY, mTextPaint);
            canvas.drawText(text, textX, textY + textHeight, mTextPaint2);
        } else {
            // On the right half, the text starts past the padding, the horizontal segment and the
            // dot radius.
            textX = textX + mLinePadding;

            textX = textX + mLineLength / 2 + mCricleRadius;
            //再多画一个线
            canvas.drawLine(endX, endY, endX + mLineLength / 2, endY, mLinePaint);
            mLinePaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(endX + mLineLength / 2 + mCricleRadius, endY, mCricleRadius, mLinePaint);
            mLinePaint.setStyle(Paint.Style.STROKE);

            canvas.drawText(percentText, textX, textY, mTextPaint);
            canvas.drawText(text, textX, textY + textHeight, mTextPaint2);
        }
    }
}
