// Replacement for AndroidWheelPicker's WheelPicker (com.aigestudio.wheelpicker), which no registry
// serves: a small wheel view drawn on a plain Android View.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text rows, five visible, the middle one being the selection. Dragging
 * scrolls it; on release it flings and settles on the nearest row (stepped by a runnable posted each
 * frame, as the original wheel does, not by drawing), and a settled row that differs from the
 * selection is reported to the OnItemSelectedListener. Rows show String.valueOf(item),
 * read from the list given to setData each time the wheel draws.
 */
public class WheelPicker extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    /**
     * Fixed at five here, whereas the library's wheel lets wheel_visible_item_count or
     * setVisibleItemCount set how many rows show.
     */
    private static final int VISIBLE_ITEMS = 5;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller mScroller;
    private final int mItemHeight;
    private final int mMinFlingVelocity;
    private VelocityTracker mVelocityTracker;
    private List<?> mData = new ArrayList<>();
    private int mItemTextColor = Color.GRAY;
    private int mSelectedItemTextColor = Color.BLACK;
    private int mSelectedPosition;
    private int mScrollY;
    private float mLastTouchY;
    private boolean mSettling;
    private OnItemSelectedListener mListener;

    public WheelPicker(Context context) {
        this(context, null);
    }

    /**
     * attrs only reaches View here: the wheel_* XML attributes, such as data, text colours and
     * text size, are ignored. The library's wheel reads them.
     */
    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                getResources().getDisplayMetrics()));
        mItemHeight = (int) (mPaint.getTextSize() * 2);
        mScroller = new Scroller(context);
        mMinFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    public void setData(List data) {
        mData = data;
        requestLayout();
        invalidate();
    }

    public void setSelectedItemPosition(int position) {
        setSelectedItemPosition(position, false);
    }

    /** Selects a row without telling the listener; animated scrolls there instead of jumping. */
    public void setSelectedItemPosition(int position, boolean animated) {
        mSelectedPosition = position;
        mScroller.forceFinished(true);
        if (animated) {
            mScroller.startScroll(0, mScrollY, 0, position * mItemHeight - mScrollY);
        } else {
            mScrollY = position * mItemHeight;
        }
        invalidate();
    }

    public void setItemTextColor(int color) {
        mItemTextColor = color;
        invalidate();
    }

    public void setSelectedItemTextColor(int color) {
        mSelectedItemTextColor = color;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (Object item : mData) {
            textWidth = Math.max(textWidth, mPaint.measureText(String.valueOf(item)));
        }
        setMeasuredDimension(resolveSize((int) textWidth + mItemHeight, widthMeasureSpec),
                resolveSize(mItemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float toBaseline = -(mPaint.ascent() + mPaint.descent()) / 2;
        int middle = nearest(mScrollY) / mItemHeight;
        for (int i = 0; i < mData.size(); i++) {
            float y = centerY + i * mItemHeight - mScrollY;
            if (y < -mItemHeight || y > getHeight() + mItemHeight) {
                continue;
            }
            mPaint.setColor(i == middle ? mSelectedItemTextColor : mItemTextColor);
            canvas.drawText(String.valueOf(mData.get(i)), getWidth() / 2f, y + toBaseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData.isEmpty()) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                removeCallbacks(mStep);
                mLastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mScrollY = clamp(mScrollY + (int) (mLastTouchY - event.getY()));
                mLastTouchY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) -mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                if (Math.abs(velocity) > mMinFlingVelocity) {
                    mScroller.fling(0, mScrollY, 0, velocity, 0, 0, 0, clamp(Integer.MAX_VALUE));
                    mScroller.setFinalY(nearest(mScroller.getFinalY()));
                } else {
                    mScroller.startScroll(0, mScrollY, 0, nearest(mScrollY) - mScrollY);
                }
                mSettling = true;
                post(mStep);
                break;
        }
        return true;
    }

    /** One step of the fling or settle, posted every frame until it ends, as the wheel's own runnable. */
    private final Runnable mStep = new Runnable() {
        @Override
        public void run() {
            step();
        }
    };

    private void step() {
        if (mScroller.computeScrollOffset()) {
            mScrollY = mScroller.getCurrY();
            invalidate();
            postDelayed(mStep, 16);
        } else if (mSettling) {
            mSettling = false;
            int position = nearest(mScrollY) / mItemHeight;
            if (position != mSelectedPosition && position < mData.size()) {
                mSelectedPosition = position;
                if (mListener != null) {
                    mListener.onItemSelected(this, mData.get(position), position);
                }
            }
        }
    }

    private int nearest(int scrollY) {
        return clamp(Math.round((float) scrollY / mItemHeight) * mItemHeight);
    }

    private int clamp(int scrollY) {
        return Math.max(0, Math.min(scrollY, (mData.size() - 1) * mItemHeight));
    }
}
