/*
 * A horizontal slider holding an integer between a minimum and a maximum, with minus and plus
 * buttons. Drags, button taps and calls to setProgress all end in the private setProgress, which
 * clamps the value, shows it as text and sizes a fill view to match. The track's ends are inset by
 * DEFAULT_WIDTH: getCurrentWidth turns a value into a pixel width, and actionMove turns a touch x
 * back into a value. The listener hears only about finished gestures and button taps, not about
 * moves or programmatic sets.
 */
package com.rensavio.lib_commonui.widget.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.rensavio.lib_commonui.R;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.ConvertUtils;
import com.rensavio.lib_util.LogUtil;

public class SlideProgressView extends LinearLayout {
    private static final String TAG = SlideProgressView.class.getSimpleName();

    /**
     * Pixel size of 16dp, computed once at class load from the application context; it is both the
     * inset at each end of the track and the hit radius around the thumb.
     */
    private static final int DEFAULT_WIDTH = ConvertUtils.dip2px(ContextUtil.getContext(), 16);

    private TextView tvProgress;

    private View viewProgress;

    private View clProgress;

    /**
     * Bounds default to 0, and the setters only store them, so nothing is redrawn until the next
     * setProgress.
     */
    private int mMaxProgress;
    private int mMinProgress;
    private int mCurrentProgress;

    private IProgressListener mIProgressListener;

    public SlideProgressView(Context context) {
        this(context, null);
    }

    public SlideProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setIProgressListener(IProgressListener iProgressListener) {
        mIProgressListener = iProgressListener;
    }

    public void setMaxProgress(int maxProgress) {
        this.mMaxProgress = maxProgress;
    }

    public void setmMinProgress(int mMinProgress) {
        this.mMinProgress = mMinProgress;
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_slide_progress_bar, this);
        tvProgress = findViewById(R.id.tvProgress);
        viewProgress = findViewById(R.id.viewProgress);
        clProgress = findViewById(R.id.clProgress);
        ImageView ivReduce = findViewById(R.id.ivReduce);
        ClickHelper.setAntiShakeClick(ivReduce, view -> {
            // A tap past the minimum restores the value and returns before setProgress, so the
            // display and the listener are left unchanged; the plus button does the same at the
            // maximum.
            mCurrentProgress --;
            if (mCurrentProgress < mMinProgress) {
                mCurrentProgress = mMinProgress;
                return;
            }
            setProgress(mCurrentProgress, true);
        });

        ImageView ivAdd = findViewById(R.id.ivAdd);
        ClickHelper.setAntiShakeClick(ivAdd, view -> {
            mCurrentProgress ++;
            if (mCurrentProgress > mMaxProgress) {
                mCurrentProgress = mMaxProgress;
                return;
            }
            setProgress(mCurrentProgress, true);
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float xPoint = event.getX();
        float yPoint = event.getY();
        // subtract space
        xPoint = xPoint - ConvertUtils.dip2px(getContext(), 36);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false for a press away from the thumb declines the gesture, so the
                // view gets no later move or up events for it.
                boolean checkPressed = checkIsContains(xPoint, yPoint);
                LogUtil.d(TAG, "checkPressed:" + checkPressed);
                return checkPressed;
            case MotionEvent.ACTION_MOVE:
                // Moves redraw without notifying; only up or cancel passes isUp, so the listener
                // receives just the final value.
                actionMove(xPoint, false);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                actionMove(xPoint, true);
                break;
        }
        return true;
    }

    private int getProgressWidth() {
        return clProgress.getMeasuredWidth();
    }

    private void actionMove(float xPoint, boolean isUp) {
        if (xPoint < DEFAULT_WIDTH) {
            xPoint = DEFAULT_WIDTH;
        } else if (xPoint > getProgressWidth() - DEFAULT_WIDTH) {
            xPoint = getProgressWidth() - DEFAULT_WIDTH;
        }

        // Example: track 232px, inset 16px, so the span is 200. With x = 116, min 0 and max 10, the
        // result is round(10 * 100 / 200) = 5. The scale runs from min to max; setProgress then
        // clamps the result into [min, max].
        int newProgress = mMinProgress + Math.round((mMaxProgress - mMinProgress) * ((xPoint - DEFAULT_WIDTH) / (getProgressWidth() - DEFAULT_WIDTH * 2)));
        setProgress(newProgress, isUp);
    }

    private boolean checkIsContains(float xPoint, float yPoint) {
        float xViewPosition = getCurrentWidth();
        // The thumb centre sits at the fill's right edge and half the track height; a press counts
        // when it lies within DEFAULT_WIDTH of it, e.g. centre (116, 20) and touch (120, 23) give
        // distance 5, inside a 16px radius.
        float yViewPosition = clProgress.getMeasuredHeight() * 0.5f;

        LogUtil.d(TAG, "xViewPosition:" + xViewPosition + " " + "yViewPosition:" + yViewPosition);
        LogUtil.d(TAG, "xPoint:" + xPoint + " " + "yPoint:" + yPoint);
        double distance = Math.sqrt(Math.pow((xViewPosition - xPoint), 2) + Math.pow((yViewPosition - yPoint), 2));
        boolean isContains = distance < DEFAULT_WIDTH;
        return isContains;
    }

    private int getCurrentWidth() {
        // Inverse of actionMove: track 232px, inset 16px, min 0, max 10 and value 5 give 200 * 0.5
        // = 100, plus the inset, so 116.
        float scaleWidth = (getProgressWidth() - DEFAULT_WIDTH * 2) * (((mCurrentProgress - mMinProgress) * 1.0f / (mMaxProgress - mMinProgress)));

        return (int) scaleWidth + DEFAULT_WIDTH;
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    private void setProgress(int progress, boolean isUp) {
        int newProgress = mMinProgress;
        if (progress < mMinProgress) {
            newProgress = mMinProgress;
        } else if (progress > mMaxProgress) {
            newProgress = mMaxProgress;
        } else {
            newProgress = progress;
        }
        LogUtil.d(TAG, "setProgress:" + newProgress);

        mCurrentProgress = newProgress;
        tvProgress.setText(String.valueOf(mCurrentProgress));

        // The fill is pinned to the parent's top, bottom and start (0 is the parent id), so only
        // its width shows the value.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) viewProgress.getLayoutParams();
        layoutParams.topToTop = 0;
        layoutParams.bottomToBottom = 0;
        layoutParams.startToStart = 0;
        layoutParams.width = getCurrentWidth();
        viewProgress.setLayoutParams(layoutParams);

        if (isUp && null != mIProgressListener) {
            mIProgressListener.onPregressChange(mCurrentProgress);
        }
    }

    public interface IProgressListener {
        void onPregressChange(int progress);
    }
}
