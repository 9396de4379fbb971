package com.rensavio.lib_commonui.widget.wheelview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.util.Locale;

/**
 * A vertical wheel of consecutive numbers (min to max, two digits at least). The row in the
 * middle is the selected one; rows shrink and, with the alpha gradient, fade towards the edges.
 * Flings and drags always come to rest on a row.
 */
public class WheelView extends View {

    public interface OnValueSelectedListener {
        void onValueSelected(int value);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller mScroller;
    private final GestureDetector mGestureDetector;
    private OnValueSelectedListener mListener;

    private int mMin;
    private int mMax;
    /**
     * Index of the row in the middle, fractional while moving.
     */
    private float mPosition;
    private int mSelectedIndex;
    private boolean mScrolling;

    private String mLabel = "";
    private float mTextSizeCenter;
    private float mTextSizeOut;
    private int mTextColorCenter = 0xFF2A2A2A;
    private int mTextColorOut = 0xFFA8A8A8;
    private int mDividerColor = 0xFFD5D5D5;
    private float mLineSpacingMultiplier = 1.6f;
    private int mItemVisibleCount = 7;
    private boolean mAlphaGradient;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().scaledDensity;
        mTextSizeCenter = 18 * density;
        mTextSizeOut = 18 * density;
        mPaint.setTextAlign(Paint.Align.CENTER);
        mScroller = new OverScroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                mPosition = Math.max(0, Math.min(mPosition + distanceY / getItemHeight(), mMax - mMin));
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float itemHeight = getItemHeight();
                mScroller.fling(0, Math.round(mPosition * itemHeight), 0, Math.round(-velocityY),
                        0, 0, 0, Math.round((mMax - mMin) * itemHeight));
                mScrolling = true;
                postOnAnimation(mStep);
                return true;
            }
        });
    }

    /**
     * Shows min to max with value (kept inside them) in the middle; the listener is not called.
     */
    public void setRange(int min, int max, int value) {
        mScroller.forceFinished(true);
        mScrolling = false;
        mMin = min;
        mMax = max;
        mSelectedIndex = Math.max(min, Math.min(value, max)) - min;
        mPosition = mSelectedIndex;
        requestLayout();
        invalidate();
    }

    public int getValue() {
        return mMin + mSelectedIndex;
    }

    public void setOnValueSelectedListener(OnValueSelectedListener listener) {
        mListener = listener;
    }

    /**
     * Shown after the value of the middle row.
     */
    public void setLabel(String label) {
        mLabel = label == null ? "" : label;
        invalidate();
    }

    /**
     * @param center text size of the middle row in px
     * @param out    text size of the outermost rows in px; rows in between scale from one to the
     *               other
     */
    public void setTextSize(float center, float out) {
        mTextSizeCenter = center;
        mTextSizeOut = out;
        requestLayout();
        invalidate();
    }

    public void setTextColorCenter(int color) {
        mTextColorCenter = color;
        invalidate();
    }

    /**
     * The two lines above and below the middle row; 0 hides them.
     */
    public void setDividerColor(int color) {
        mDividerColor = color;
        invalidate();
    }

    /**
     * Row height as a multiple of the text height.
     */
    public void setLineSpacingMultiplier(float multiplier) {
        mLineSpacingMultiplier = multiplier;
        requestLayout();
        invalidate();
    }

    /**
     * Rows the wheel is tall; an even count is made odd so one row sits in the middle.
     */
    public void setItemVisibleCount(int count) {
        mItemVisibleCount = count % 2 == 0 ? count + 1 : count;
        requestLayout();
        invalidate();
    }

    public void setAlphaGradient(boolean alphaGradient) {
        mAlphaGradient = alphaGradient;
        invalidate();
    }

    /** The text size times the line spacing (the text's em box, whatever font metrics say). */
    private float getItemHeight() {
        return Math.max(mTextSizeCenter, mTextSizeOut) * mLineSpacingMultiplier;
    }

    private String getText(int index) {
        return String.format(Locale.getDefault(), "%02d", mMin + index);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mPaint.setTextSize(Math.max(mTextSizeCenter, mTextSizeOut));
        float textWidth = Math.max(mPaint.measureText(getText(0)), mPaint.measureText(getText(mMax - mMin)))
                + mPaint.measureText(mLabel);
        int width = Math.round(textWidth) + getPaddingLeft() + getPaddingRight();
        int height = Math.round(getItemHeight() * mItemVisibleCount) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = getItemHeight();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float halfRows = mItemVisibleCount / 2f;
        if (Color.alpha(mDividerColor) != 0) {
            mPaint.setColor(mDividerColor);
            canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, mPaint);
            canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, mPaint);
        }
        int first = Math.max(0, (int) Math.floor(mPosition - halfRows));
        int last = Math.min(mMax - mMin, (int) Math.ceil(mPosition + halfRows));
        for (int i = first; i <= last; i++) {
            // Distance from the middle, in rows.
            float distance = Math.abs(i - mPosition);
            float share = Math.min(1, distance / halfRows);
            mPaint.setTextSize(mTextSizeCenter + (mTextSizeOut - mTextSizeCenter) * share);
            boolean center = distance < 0.5f;
            int color = center ? mTextColorCenter : mTextColorOut;
            int alpha = Color.alpha(color);
            if (mAlphaGradient) {
                alpha = Math.round(alpha * (1 - share * 0.9f));
            }
            mPaint.setColor((color & 0x00FFFFFF) | (alpha << 24));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            float y = centerY + (i - mPosition) * itemHeight - (fm.ascent + fm.descent) / 2;
            canvas.drawText(center ? getText(i) + mLabel : getText(i), centerX, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mScroller.forceFinished(true);
            mScrolling = false;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !mScrolling) {
            settle();
        }
        return true;
    }

    /** One step of a fling or settle, run each frame until it ends (not tied to drawing). */
    private final Runnable mStep = this::step;

    private void step() {
        if (!mScrolling) {
            return;
        }
        if (mScroller.computeScrollOffset()) {
            mPosition = mScroller.getCurrY() / getItemHeight();
            invalidate();
            postOnAnimation(mStep);
        } else {
            mScrolling = false;
            settle();
        }
    }

    /**
     * Moves to the nearest row, or, once there, makes it the selection.
     */
    private void settle() {
        int index = Math.round(mPosition);
        float itemHeight = getItemHeight();
        int from = Math.round(mPosition * itemHeight);
        int to = Math.round(index * itemHeight);
        if (from != to) {
            mScroller.startScroll(0, from, 0, to - from);
            mScrolling = true;
            postOnAnimation(mStep);
            return;
        }
        mPosition = index;
        invalidate();
        if (index != mSelectedIndex) {
            mSelectedIndex = index;
            if (mListener != null) {
                mListener.onValueSelected(getValue());
            }
        }
    }
}
