/*
 * Touch input runs through onInterceptTouchEvent, which takes over a downward move once the
 * content is at its top, and then onTouchEvent, which turns the finger distance into an offset.
 * setOffset moves the content and the header together, and animateOffsetTo eases that offset to a
 * stop. mOffset, mDragging and mRefreshing are shared by all these paths. setHeader must come
 * before any pull or setRefreshing, since those use mHeader and its view.
 */
package com.rensavio.lib_commonui.widget.refreshview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.rensavio.lib_commonui.widget.refreshview.header.RefreshHeader;

/**
 * Pull-to-refresh container around one scrollable child (declared in XML). Pulling the child down
 * while it is at its top uncovers the header; letting go past the header height starts a refresh.
 */
public class EasyRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * The finger moves this many times the distance the content follows.
     */
    private static final float DRAG_RATE = 2f;
    private static final long ANIMATION_DURATION = 250;

    /**
     * A downward move must pass this many pixels before the pull starts, so taps and small jitters
     * still reach the child.
     */
    private final int mTouchSlop;
    private RefreshHeader mHeader;
    private View mHeaderView;
    private OnRefreshListener mOnRefreshListener;
    private boolean mRefreshing;
    private boolean mDragging;
    /**
     * Reset to the finger's Y when dragging starts, so the slop is not counted into the pull.
     */
    private float mDownY;
    /**
     * Current slide of the content in pixels: 0 when closed, the header height while refreshing.
     */
    private float mOffset;
    private ValueAnimator mAnimator;

    public EasyRefreshLayout(Context context) {
        this(context, null);
    }

    public EasyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeader(RefreshHeader header) {
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        mHeader = header;
        mHeaderView = header.getView(this);
        // Index 0 puts the header behind the content; getContent returns the first child that is
        // not the header view.
        addView(mHeaderView, 0);
        // Places the new header at the current offset at once.
        setOffset(mOffset);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    /**
     * Shows or ends the refreshing state from code; the listener is not called for it.
     *
     * @param success how the refresh ended, shown by the header while it closes
     */
    public void setRefreshing(boolean refreshing, boolean success) {
        // Repeated calls do nothing, so ending twice does not run onFinish again.
        if (refreshing == mRefreshing) {
            return;
        }
        mRefreshing = refreshing;
        if (refreshing) {
            mHeader.onRefreshing();
            animateOffsetTo(getHeaderHeight());
        } else {
            mHeader.onFinish(success);
            animateOffsetTo(0);
        }
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mHeaderView) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private int getHeaderHeight() {
        // Read from the layout params, so the header view needs a fixed pixel height; WRAP_CONTENT
        // or MATCH_PARENT would give a negative value here.
        return mHeaderView.getLayoutParams().height;
    }

    private boolean canPull() {
        View content = getContent();
        // canScrollVertically(-1) being false means the content is at its top, so a pull can
        // begin.
        return mHeader != null && isEnabled() && !mRefreshing && content != null
                && !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move counts, since the difference must be positive.
                if (!mDragging && ev.getY() - mDownY > mTouchSlop && canPull()) {
                    mDragging = true;
                    mDownY = ev.getY();
                    // Stops a running close or open animation so it does not fight the finger.
                    if (mAnimator != null) {
                        mAnimator.cancel();
                    }
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch; the pull may start from here too.
                mDownY = ev.getY();
                return canPull();
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    if (ev.getY() - mDownY <= mTouchSlop || !canPull()) {
                        return true;
                    }
                    mDragging = true;
                    mDownY = ev.getY();
                }
                // Capped at two header heights.
                float offset = Math.max(0, Math.min((ev.getY() - mDownY) / DRAG_RATE, getHeaderHeight() * 2));
                // With a 100 px header, a finger 150 px below mDownY gives 75 and onPull(false);
                // at 200 px it gives 100 and onPull(true); 400 px or more stays at 200.
                setOffset(offset);
                mHeader.onPull(offset >= getHeaderHeight());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // mRefreshing is set before the listener runs, so a setRefreshing(true) from
                    // the listener does nothing, and setRefreshing(false, ...) closes the header.
                    if (mOffset >= getHeaderHeight()) {
                        mRefreshing = true;
                        mHeader.onRefreshing();
                        animateOffsetTo(getHeaderHeight());
                        if (mOnRefreshListener != null) {
                            mOnRefreshListener.onRefresh();
                        }
                    } else {
                        animateOffsetTo(0);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void animateOffsetTo(float target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Starting from the current offset lets the animation carry on from wherever the drag or
        // an earlier animation stopped.
        mAnimator = ValueAnimator.ofFloat(mOffset, target);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(animation -> setOffset((float) animation.getAnimatedValue()));
        mAnimator.start();
    }

    /**
     * The header sits above the top edge and slides down with the content.
     */
    private void setOffset(float offset) {
        mOffset = offset;
        View content = getContent();
        if (content != null) {
            content.setTranslationY(offset);
        }
        if (mHeaderView != null) {
            // At offset 0 the header lies just above the top edge; at the header height it is
            // fully shown.
            mHeaderView.setTranslationY(offset - getHeaderHeight());
        }
    }
}
