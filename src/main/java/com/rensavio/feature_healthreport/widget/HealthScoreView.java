/*
 * Shows a score from 0 to 100 as a row of 20 rounded blocks, one block per 5 points. Filled blocks
 * get a per-position two-colour gradient, and the rest are drawn in a translucent grey.
 * updateScore rebuilds the child blocks every time it is called. onMeasure derives the block size
 * from the available width and resizes the existing children to it.
 */
package com.rensavio.feature_healthreport.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.rensavio.lib_util.ConvertUtils;
import com.rensavio.lib_util.LogUtil;

public class HealthScoreView extends LinearLayout {
    private static final String TAG = "HealthScoreView";
    /**
     * There is one gradient pair per block, with exactly VIEW_SIZE rows. Because the filled count
     * never exceeds 20, the row index stays in range.
     */
    private static final int[][] VIEW_COLOR_ARRAY = new int[][]{
            {Color.parseColor("#FFC0DC"), Color.parseColor("#F7C1E1")},
            {Color.parseColor("#F6C1E3"), Color.parseColor("#EEC3E9")},
            {Color.parseColor("#EDC3EA"), Color.parseColor("#E5C5F0")},
            {Color.parseColor("#E4C5F1"), Color.parseColor("#DCC7F7")},
            {Color.parseColor("#DBC7F8"), Color.parseColor("#D3C8FD")},
            {Color.parseColor("#D2C8FC"), Color.parseColor("#CAC8FA")},
            {Color.parseColor("#C8C8FA"), Color.parseColor("#C0C8F8")},
            {Color.parseColor("#BFC8F7"), Color.parseColor("#B7C8F5")},
            {Color.parseColor("#B5C8F5"), Color.parseColor("#ADC8F3")},
            {Color.parseColor("#ABC8F2"), Color.parseColor("#A3C8F0")},
            {Color.parseColor("#A2C8F0"), Color.parseColor("#9AC8EE")},
            {Color.parseColor("#98C8EE"), Color.parseColor("#95CBEA")},
            {Color.parseColor("#96CDE9"), Color.parseColor("#9CD5E5")},
            {Color.parseColor("#9DD7E4"), Color.parseColor("#A2DFE0")},
            {Color.parseColor("#A3E1DF"), Color.parseColor("#A8E9DA")},
            {Color.parseColor("#A9EBD9"), Color.parseColor("#AEF3D5")},
            {Color.parseColor("#AFF5D4"), Color.parseColor("#B4FBD0")},
            {Color.parseColor("#B4FBD0"), Color.parseColor("#B4FBD0")},
            {Color.parseColor("#B4FBD0"), Color.parseColor("#B4FBD0")},
            {Color.parseColor("#B4FBD0"), Color.parseColor("#B4FBD0")},
    };
    private static final int DEFAULT_COLOR = Color.parseColor("#4C000000");
    private static final int VIEW_SIZE = 20;
    private int mScore = 0;
    private int viewHeight, viewWidth;


    public HealthScoreView(Context context) {
        this(context, null);
    }

    public HealthScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mWidth = MeasureSpec.getSize(widthMeasureSpec);
        int mHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (mHeight == 0) {
            mHeight = ConvertUtils.dip2px(getContext(), 24);
        }
        int mViewSpace = ConvertUtils.dip2px(getContext(), 2);
        LogUtil.d(TAG, "2dp:" + mViewSpace);

        // Twenty blocks and 19 gaps of 2dp exactly fill the width. The result is floored by
        // integer division, so up to 19 px can be left over.
        viewWidth = (mWidth - mViewSpace * (VIEW_SIZE - 1)) / VIEW_SIZE;
        // The block height is 12/7 of its width, truncated to an integer.
        viewHeight = (int) (viewWidth * 1.7142857142857142);
        LogUtil.d(TAG, "onMeasure mWidth:" + viewWidth + " viewHeight:" + viewHeight + " mWidth:" + mWidth);
        // Blocks added by updateScore before a measure pass take the size measured now.
        for (int index = 0; index < getChildCount(); index++) {
            getChildAt(index).getLayoutParams().width = viewWidth;
            getChildAt(index).getLayoutParams().height = viewHeight;
        }

        // The height spec is replaced with the block height, keeping its mode, so the row is
        // exactly as tall as one block.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.getMode(heightMeasureSpec)));
    }


    /**
     * 根据分数更新色块
     *
     * @param score
     */
    public void updateScore(int score) {
        mScore = score;
        // Old blocks are removed before the new ones are added, so repeated calls never grow the
        // row past 20 children.
        removeAllViews();
        if (mScore > 100) {
            mScore = 100;
        }
        if (mScore < 0) {
            mScore = 0;
        }

        // Integer division floors the score. For example, 73 fills 14 blocks (indices 0 to 13),
        // and only 100 fills all 20.
        int scoreSize = mScore / 5;
        LogUtil.d(TAG, "scoreSize:" + scoreSize);
        for (int index = 0; index < VIEW_SIZE; index++) {
            View addView = new View(getContext());
            LayoutParams layoutParams = new LayoutParams(viewWidth, viewHeight);
            // The last block has no right margin, which matches the 19 gaps assumed in onMeasure.
            if (index != (VIEW_SIZE - 1)) {
                layoutParams.rightMargin = ConvertUtils.dip2px(getContext(), 2);
            }
            addView.setLayoutParams(layoutParams);

            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setCornerRadius(ConvertUtils.dip2px(getContext(), 5));
            if (index < scoreSize) {
                drawable.setColors(VIEW_COLOR_ARRAY[index]);
                drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            } else {
                LogUtil.d(TAG, "DEFAULT_COLOR");
                drawable.setColor(DEFAULT_COLOR);
            }
            addView.setBackground(drawable);

            addView(addView);


        }

        LogUtil.d(TAG, "childCount:" + getChildCount() + " viewWidth:" + viewWidth + " viewHeight:" + viewHeight);
    }

}
