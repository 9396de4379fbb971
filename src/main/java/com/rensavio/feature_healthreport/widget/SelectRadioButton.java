/*
 * Wraps a single RadioButton, inflated from view_select_radio, inside a LinearLayout and forwards
 * text, checked state and the change listener to it.
 */
package com.rensavio.feature_healthreport.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.rensavio.feature_healthreport.R;

/**
 * 自定义单选按钮
 */
public class SelectRadioButton extends LinearLayout {

    private RadioButton rbSelect;

    public SelectRadioButton(Context context) {
        this(context,null);
    }

    public SelectRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * rbSelect is set here during construction, so the setters below can be called any time after
     * the view is created.
     */
    private void initView(){
        inflate(getContext(), R.layout.view_select_radio,this);
        rbSelect = findViewById(R.id.rbSelect);
    }

    /**
     * 设置按钮文字
     */
    public void setDefaultText(String text){
        rbSelect.setText(text);
    }

    /**
     * 设置选择状态
     */
    public void setChecked(boolean checked){
        rbSelect.setChecked(checked);
    }

    /**
     * The listener receives the inner RadioButton as its button argument, not this layout.
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener){
        rbSelect.setOnCheckedChangeListener(listener);
    }
}
