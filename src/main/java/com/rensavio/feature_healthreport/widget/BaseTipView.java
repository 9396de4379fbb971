/*
 * Single-line tip widget that inflates the item_sleep_suggest layout into itself and lets
 * updateTip replace the text of its tvTip view.
 */
package com.rensavio.feature_healthreport.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensavio.feature_healthreport.R;

/**
 * @Description 描述提示的公共控件
 */
public class BaseTipView extends LinearLayout {

    private TextView tvTitle;

    public BaseTipView(Context context) {
        this(context,null);
    }

    public BaseTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.item_sleep_suggest,this);
        tvTitle = findViewById(R.id.tvTip);
    }

    /**
     * Can be called any time after construction, since the text view is looked up in the
     * constructor.
     */
    public void updateTip(String tip) {
        tvTitle.setText(tip);
    }

}
