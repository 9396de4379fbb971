package com.rensavio.lib_commonui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensavio.lib_commonui.R;

/**
 * A row that slides left to uncover a delete button on its right. The row content is given with
 * addContentView and always takes the full width of this view.
 */
public class LeftSlideView extends HorizontalScrollView {

    public interface IMenuClickListener {
        void onMenuClick();
    }

    private final LinearLayout mContainer;
    private final TextView mMenuView;
    private View mContentView;
    private int mDelLength;
    private boolean mSlideEnable = true;
    private IMenuClickListener mMenuClickListener;

    public LeftSlideView(Context context) {
        this(context, null);
    }

    public LeftSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mMenuView = new TextView(context);
        mMenuView.setText(R.string.aid_delete);
        mMenuView.setTextColor(Color.WHITE);
        mMenuView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mMenuView.setGravity(Gravity.CENTER);
        mMenuView.setBackgroundColor(0xFFE5484D);
        mMenuView.setOnClickListener(v -> {
            if (mMenuClickListener != null) {
                mMenuClickListener.onMenuClick();
            }
        });
        mContainer.addView(mMenuView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
        setDelLength(80);
    }

    /**
     * Puts view before the delete button, in a horizontal LinearLayout, so its layout params are
     * LinearLayout.LayoutParams from here on.
     */
    public void addContentView(View view) {
        if (mContentView != null) {
            mContainer.removeView(mContentView);
        }
        mContentView = view;
        mContainer.addView(view, 0, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public View getContentView() {
        return mContentView;
    }

    /**
     * @param dp width of the delete button in dp
     */
    public void setDelLength(int dp) {
        mDelLength = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
        mMenuView.getLayoutParams().width = mDelLength;
        mMenuView.requestLayout();
    }

    /**
     * Closes the row at once, hiding the delete button.
     */
    public void resetDelStatus() {
        scrollTo(0, 0);
    }

    public void setSlideEnable(boolean enable) {
        mSlideEnable = enable;
        if (!enable) {
            resetDelStatus();
        }
    }

    public void setMenuClickListener(IMenuClickListener listener) {
        mMenuClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The content fills the visible width less its own margins; the button lies beyond it.
        if (mContentView != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
            params.width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight()
                    - params.getMarginStart() - params.getMarginEnd();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mSlideEnable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mSlideEnable) {
            return false;
        }
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Settles fully open or fully closed, whichever is nearer.
            smoothScrollTo(getScrollX() >= mDelLength / 2 ? mDelLength : 0, 0);
        }
        return handled;
    }
}
