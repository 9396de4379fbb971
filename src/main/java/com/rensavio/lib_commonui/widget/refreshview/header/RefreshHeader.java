/*
 * Builds a 56 dp row holding a small spinner and a line of text, then switches the two between the
 * pulling, refreshing and finished states. The views exist only after getView has run, so onPull,
 * onRefreshing and onFinish must come after it. Until then those three methods find null fields
 * and throw. The spinner shows only while refreshing.
 */
package com.rensavio.lib_commonui.widget.refreshview.header;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rensavio.lib_commonui.R;

/**
 * The pull-to-refresh header of EasyRefreshLayout: a spinner and a line of state text.
 */
public class RefreshHeader {
    /**
     * Turned into pixels with the screen density, so at density 3 the header is 168 px tall.
     */
    private static final int HEIGHT_DP = 56;

    private LinearLayout mView;
    private ProgressBar mProgressBar;
    private TextView mTextView;

    /**
     * Made once, on first use, with the layout's context.
     */
    public View getView(ViewGroup parent) {
        // Later calls return the same view, even when given another parent.
        if (mView == null) {
            Context context = parent.getContext();
            mView = new LinearLayout(context);
            mView.setOrientation(LinearLayout.HORIZONTAL);
            mView.setGravity(Gravity.CENTER);
            mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HEIGHT_DP,
                            context.getResources().getDisplayMetrics())));
            // Stays hidden until onRefreshing, so pulling shows only text.
            mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            mProgressBar.setVisibility(View.GONE);
            mView.addView(mProgressBar);
            mTextView = new TextView(context);
            mTextView.setTextColor(0xB3FFFFFF);
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The 8 dp start margin keeps the text clear of the spinner. It stays in place when
            // the spinner is GONE, so the text sits 8 dp off centre then.
            textParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                    context.getResources().getDisplayMetrics()));
            mView.addView(mTextView, textParams);
        }
        return mView;
    }

    /**
     * While pulling: whether letting go now starts a refresh.
     */
    public void onPull(boolean canRefresh) {
        // Hides a spinner left visible by an earlier refresh.
        mProgressBar.setVisibility(View.GONE);
        mTextView.setText(canRefresh ? R.string.refresh_release : R.string.refresh_pull_down);
    }

    public void onRefreshing() {
        mProgressBar.setVisibility(View.VISIBLE);
        mTextView.setText(R.string.refresh_ing);
    }

    public void onFinish(boolean success) {
        mProgressBar.setVisibility(View.GONE);
        mTextView.setText(success ? R.string.refresh_success : R.string.refresh_fail);
    }
}
