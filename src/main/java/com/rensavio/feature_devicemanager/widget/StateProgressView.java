/*
 * A three-step progress indicator built from R.layout.view_state_progress. setStep styles all
 * three step circles, their tip labels and the two connectors at once. Steps before the current
 * one show the complete icon, the current step shows its number in a golden ring, and later steps
 * show the loading icon. setTvSize changes each circle's size and its top and bottom margins
 * together, so the row height stays the same.
 */
package com.rensavio.feature_devicemanager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.rensavio.feature_devicemanager.R;
import com.rensavio.lib_util.ConvertUtils;

public class StateProgressView extends LinearLayout {
    private TextView tvTip1, tvTip2, tvTip3;
    private TextView tvStep1, tvStep2, tvStep3;
    private View view1, view2;
    /**
     * Computed during field initialisation, which runs after the LinearLayout constructor, so
     * getContext() already returns the context.
     */
    private final int size6 = ConvertUtils.dip2px(getContext(), 6.0F);
    private final int size4 = ConvertUtils.dip2px(getContext(), 4.0F);

    public StateProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public StateProgressView(Context context) {
        this(context, null);
    }

    public StateProgressView(Context context, AttributeSet attrs) {
        // -1 is passed as the default style attribute, so no theme attribute is used for defaults.
        this(context, attrs, -1);
    }

    private void initView() {
        inflate(getContext(), R.layout.view_state_progress, this);
        tvStep1 = findViewById(R.id.tvStep1);
        tvStep2 = findViewById(R.id.tvStep2);
        tvStep3 = findViewById(R.id.tvStep3);
        tvTip1 = findViewById(R.id.tvTip1);
        tvTip2 = findViewById(R.id.tvTip2);
        tvTip3 = findViewById(R.id.tvTip3);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
    }

    /**
     * Each case sets every view, so the result does not depend on the previous step. Values other
     * than 1–3 leave the view unchanged.
     */
    public void setStep(int step) {
        switch (step) {
            // Step 1 is current and steps 2 and 3 are pending, with both connectors in the
            // translucent colour.
            case 1:
                tvStep1.setBackgroundResource(R.drawable.shape_circle_stroken_golden);
                tvStep2.setBackgroundResource(R.drawable.ic_pregress_loading);
                tvStep3.setBackgroundResource(R.drawable.ic_pregress_loading);
                view1.setBackgroundColor(getContext().getColor(R.color.transparentwhite2));
                view2.setBackgroundColor(getContext().getColor(R.color.transparentwhite2));
                tvStep1.setText("1");
                tvStep2.setText("");
                tvStep3.setText("");
                setTvSize(tvStep1, 24);
                setTvSize(tvStep2, 12);
                setTvSize(tvStep3, 12);
                tvTip1.setTextColor(getContext().getColor(R.color.white));
                tvTip2.setTextColor(getContext().getColor(R.color.white50));
                tvTip3.setTextColor(getContext().getColor(R.color.white50));
                break;
            // Step 1 is complete and its connector turns golden; step 2 is current.
            case 2:
                tvStep1.setBackgroundResource(R.drawable.ic_complete);
                tvStep2.setBackgroundResource(R.drawable.shape_circle_stroken_golden);
                tvStep3.setBackgroundResource(R.drawable.ic_pregress_loading);
                view1.setBackgroundResource(R.color.aid_golden2);
                view2.setBackgroundColor(getContext().getColor(R.color.transparentwhite2));
                tvStep1.setText("");
                setTvSize(tvStep1, 16);
                tvStep2.setText("2");
                setTvSize(tvStep2, 24);
                tvStep3.setText("");
                setTvSize(tvStep3, 12);
                tvTip1.setTextColor(getContext().getColor(R.color.white50));
                tvTip2.setTextColor(getContext().getColor(R.color.white));
                tvTip3.setTextColor(getContext().getColor(R.color.white50));
                break;
            // All steps are complete and both connectors are golden; the third tip is highlighted.
            case 3:
                tvStep1.setBackgroundResource(R.drawable.ic_complete);
                tvStep2.setBackgroundResource(R.drawable.ic_complete);
                tvStep3.setBackgroundResource(R.drawable.ic_complete);
                view1.setBackgroundResource(R.color.aid_golden2);
                view2.setBackgroundResource(R.color.aid_golden2);
                tvStep1.setText("");
                tvStep2.setText("");
                tvStep3.setText("");
                setTvSize(tvStep1, 16);
                setTvSize(tvStep2, 16);
                setTvSize(tvStep3, 16);
                tvTip1.setTextColor(getContext().getColor(R.color.white50));
                tvTip2.setTextColor(getContext().getColor(R.color.white50));
                tvTip3.setTextColor(getContext().getColor(R.color.white));
                break;
            default:
                break;
        }
    }

    /**
     * Needs the TextView's parent to give it ConstraintLayout params, or the cast fails. The
     * margins keep each circle's row 24dp tall: 12+6+6, 16+4+4 and 24+0+0. Any other size keeps
     * the old margins.
     */
    private void setTvSize(TextView view, int size) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        switch (size) {
            case 12:
                layoutParams.setMargins(0, size6, 0, size6);
                break;
            case 16:
                layoutParams.setMargins(0, size4, 0, size4);
                break;
            case 24:
                layoutParams.setMargins(0, 0, 0, 0);
                break;
            default:
                break;
        }
        layoutParams.width = ConvertUtils.dip2px(getContext(), (float) size);
        layoutParams.height = ConvertUtils.dip2px(getContext(), (float) size);
        view.setLayoutParams(layoutParams);
    }
}
