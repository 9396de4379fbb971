/*
 * Reusable card showing a title, value, unit and icon, all filled from XML attributes when the
 * view is built, with the value text given a custom font through CommonHelper.
 */
package com.rensavio.feature_healthreport.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.rensavio.feature_healthreport.R;
import com.rensavio.lib_commonui.helper.CommonHelper;

/**
 * @Description 公用的布局内容，包含title和值，单位，图标等元素
 */
public class BaseHealthCardView extends ConstraintLayout {
    private TextView tvTitle;

    private TextView tvUnit;
    private TextView tvValue;
    private ImageView ivIcon;

    public BaseHealthCardView(Context context) {
        this(context, null);
    }

    public BaseHealthCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initView must run before initAttr, because initAttr writes into the text and image views
        // that initView looks up.
        initView();
        initAttr(context, attrs);
    }

    private void initView() {
        inflate(getContext(), R.layout.view_base_health_card, this);
        tvTitle = findViewById(R.id.tvTitle);
        tvUnit = findViewById(R.id.tvUnit);
        tvValue = findViewById(R.id.tvValue);
        ivIcon = findViewById(R.id.ivIcon);
        CommonHelper.getInstance().setTextUrbanistTextFount(tvValue);
    }

    public void updateTitle(String title) {
        tvValue.setText(title);
    }

    private void initAttr(Context context, AttributeSet attrs) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs, com.rensavio.lib_commonui.R.styleable.BaseHealthCardView);
        // Missing attributes give null strings and a null drawable, which leave the matching text
        // empty and the icon cleared.
        String title = obtainStyledAttributes.getString(com.rensavio.lib_commonui.R.styleable.BaseHealthCardView_health_title);
        tvTitle.setText(title);
        String unit = obtainStyledAttributes.getString(com.rensavio.lib_commonui.R.styleable.BaseHealthCardView_health_unit);
        tvUnit.setText(unit);
        Drawable drawable = obtainStyledAttributes.getDrawable(com.rensavio.lib_commonui.R.styleable.BaseHealthCardView_health_icon);
        ivIcon.setImageDrawable(drawable);
        // Recycled only after all three reads; the TypedArray must not be used past this point.
        obtainStyledAttributes.recycle();
    }

}
