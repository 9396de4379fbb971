/*
 * Inflates view_default_tip into this ConstraintLayout and fills its time and value TextViews
 * through updateData, which takes text that is already formatted.
 */
package com.rensavio.lib_commonui.widget.healthview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.rensavio.lib_commonui.R;

public class AidHealthTipView extends ConstraintLayout {
    private TextView tvTime;
    private TextView tvValue;

    public AidHealthTipView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AidHealthTipView(Context context) {
        this(context,null);
    }

    private void initView() {
        inflate(getContext(), R.layout.view_default_tip, this);
        tvTime = findViewById(R.id.tvTime);
        tvValue = findViewById(R.id.tvValue);
    }

    /**
     * Both fields are looked up once in initView, so updateData works right after construction and
     * shows the strings as given.
     */
    public void updateData(String showTime, String s) {
        tvTime.setText(showTime);
        tvValue.setText(s);
    }
}
