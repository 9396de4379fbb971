/*
 * Builds a row of small bar views that act as a page indicator, with one bar per four items by
 * default or one per item on request. setIndicatorCount creates unselected bars and stores them in
 * the indicator array. upDataIndicator then replaces the bar at each position with a selected or
 * unselected one, so that only the given index is highlighted. upDataIndicator does nothing until
 * setIndicatorCount has filled the array.
 */
package com.rensavio.lib_commonui.widget.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.rensavio.lib_commonui.R;
import com.rensavio.lib_util.ConvertUtils;

/**
 * Description: <指示器View，用于显示四张一张图片>
 */
public class IndicatorView extends LinearLayout {
    /**
     * Kept for creating bar views and converting dp to px.
     */
    private final Context context;
    /**
     * One entry per child bar, in child order; it stays null until setIndicatorCount builds bars.
     */
    private View[] indicator;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initView();
    }

    private void initView() {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
    }

    /**
     * 设置指示器数量
     *
     * @param count 图片数量
     */
    public void setIndicatorCount(int count) {
        // Four items or fewer need no indicator, so the view is hidden and any existing bars are
        // left untouched.
        if (count <= 4) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);

            // Rounds up to whole groups of four: a count of 10 gives 10/4 = 2 plus 1 for the
            // remainder, so 3 bars, while a count of 8 gives exactly 2.
            int tmp = count % 4 == 0 ? 0 : 1;
            int indicatorCount = count / 4 + tmp;
            indicator = new View[indicatorCount];
            // Old bars are cleared so that child positions match the new array before
            // upDataIndicator indexes into them.
            removeAllViews();
            for (int i = 0; i < indicatorCount; i++) {
                View view = addUnSelectView();
                indicator[i] = view;
                addView(view);
            }
            upDataIndicator(0);
        }
    }

    /**
     * 设置指示器数量
     *
     * @param count     图片数量
     * @param animation 是否每张图片一个指示器
     */
    public void setIndicatorCount(int count, boolean animation) {
        // One bar per item, with no grouping and no hiding for small counts; a count of 0 gives an
        // empty row.
        if (animation) {
            setVisibility(VISIBLE);
            indicator = new View[count];
            removeAllViews();
            for (int i = 0; i < count; i++) {
                View view = addUnSelectView();
                indicator[i] = view;
                addView(view);
            }
            // Highlighting the first bar is posted to the view's message queue, so it runs after
            // this call returns.
            post(() -> upDataIndicator(0));
        } else {
            setIndicatorCount(count);
        }
    }

    public void upDataIndicator(int index) {
        // Out-of-range indices are ignored and the current highlight stays as it is.
        if (indicator != null && index >= 0 && index < indicator.length) {
            for (int i = 0; i < indicator.length; i++) {
                // Each child is removed and a new bar is inserted at the same position, so the
                // chosen index gets the wide style; this relies on child i being bar i.
                removeViewAt(i);
                View v;
                if (i == index) {
                    v = addSelectView();
                } else {
                    v = addUnSelectView();
                }
                indicator[i] = v;
                addView(v, i);
            }
        }
    }

    private View addSelectView() {
        View view = new View(context);
        // The selected bar is 16dp by 3dp, wider than the 7dp unselected bar; both have 2dp side
        // margins and a 16dp bottom margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ConvertUtils.dip2px(context, 16.0F),
                ConvertUtils.dip2px(context, 3.0F));
        params.setMargins(ConvertUtils.dip2px(context, 2.0F), 0, ConvertUtils.dip2px(context, 2.0F),
                ConvertUtils.dip2px(context, 16.0F));
        view.setLayoutParams(params);
        view.setBackgroundResource(R.drawable.bg_indicator_selected);
        return view;
    }

    private View addUnSelectView() {
        View view = new View(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ConvertUtils.dip2px(context, 7.0F),
                ConvertUtils.dip2px(context, 3.0F));
        params.setMargins(ConvertUtils.dip2px(context, 2.0F), 0, ConvertUtils.dip2px(context, 2.0F),
                ConvertUtils.dip2px(context, 16.0F));
        view.setLayoutParams(params);
        view.setBackgroundResource(R.drawable.bg_indicator_default);
        return view;
    }

}
