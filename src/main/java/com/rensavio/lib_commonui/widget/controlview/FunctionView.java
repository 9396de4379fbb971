/*
 * A card that inflates one of three layouts chosen by the layout_type attribute, sets its name and
 * icon from attributes, and shows a row of state labels that updateState rebuilds on each call.
 * Construction must read attributes, then inflate, then fill the views. Connection state only
 * controls whether the card is clickable.
 */
package com.rensavio.lib_commonui.widget.controlview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensavio.lib_commonui.IConnect;
import com.rensavio.lib_commonui.R;
import com.rensavio.lib_util.ConvertUtils;
import com.rensavio.lib_util.LogUtil;
import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * 功能界面卡片
 */
public class FunctionView extends LinearLayout implements IConnect {
    private static final String TAG = FunctionView.class.getSimpleName();

    private String cardName;

    private Drawable menuDrawable;
    /**
     * 0, 1 or 2 picks the layout to inflate; only 0 gets the open/closed background in
     * updateState.
     */
    private int mLayoutType = 0;
    private TextView tvName;
    private LinearLayout llState;
    private LinearLayout llView;
    private ImageView ivIcon;

    public FunctionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read first because initView picks the layout from mLayoutType, and
        // initData needs the views that initView finds.
        initAttr(attrs);
        initView();
        initData();
    }

    public FunctionView(Context context) {
        this(context, null);
    }

    public FunctionView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    private void initData() {
        tvName.setText(cardName);
        // The icon is hidden when there is no icon_src, e.g. for a view built in code.
        if (menuDrawable != null){
            ivIcon.setImageDrawable(menuDrawable);
            ivIcon.setVisibility(VISIBLE);
        }else {
            ivIcon.setVisibility(GONE);
        }
    }


    private void initAttr(AttributeSet attrs) {
        // A view built in code keeps the defaults: type 0, no name and no icon.
        if (attrs == null) {
            return;
        }
        TypedArray type = getContext().obtainStyledAttributes(attrs, R.styleable.functionView);
        mLayoutType = type.getInteger(R.styleable.functionView_layout_type, 0);
        cardName = type.getString(R.styleable.functionView_function_name);
        menuDrawable = type.getDrawable(R.styleable.functionView_icon_src);
        type.recycle();
    }

    private void initView() {
            if (mLayoutType == 0) {
                inflate(getContext(), R.layout.view_base_function, this);
            } else if (mLayoutType == 1) {
                inflate(getContext(), R.layout.view_base_function_forkk, this);
            } else if (mLayoutType == 2) {
                inflate(getContext(), R.layout.view_base_function_forserta, this);
            }
            // The same ids are looked up whatever the type, so each layout is expected to define
            // them.
            tvName = findViewById(R.id.tvName);
            llState = findViewById(R.id.llState);
            llView = findViewById(R.id.llView);
            ivIcon = findViewById(R.id.ivIcon);
    }

    /**
     * 打开/关闭颜色变化
     */
    public void updateState(List<String> states){
        // Copies the list into an array and always shows the states as open; an empty list just
        // clears the labels.
        String[] str = new String[states.size()];
        for (int i = 0; i < states.size(); i++) {
            str[i] = states.get(i);
        }
        updateState(true, str);
    }
    /**
     * 打开/关闭颜色变化
     */
    public void updateState(boolean isOpen,String... states){
        // Only layout type 0 switches the card background; other types keep theirs.
        if (mLayoutType == 0){
            if (isOpen){
                llView.setBackgroundResource(R.drawable.shape_round_rect_control_card);
            }else{
                llView.setBackgroundResource(R.drawable.shape_round_rect_control_card_close);
            }
        }
        LogUtil.d(TAG, "updateState:"+JSON.toJSONString(states));
        // Labels are rebuilt on each call, so new states replace the old ones rather than being
        // added to them.
        llState.removeAllViews();
        for (int i = 0; i < states.length; i++) {
            TextView tvState = new TextView(getContext());
            LinearLayout.LayoutParams params = new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tvState.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12.0f);
            // When open, each label is green unless it equals the aid_data_monitor string; that
            // label, and every label when closed, uses the white colour.
            if (isOpen && !TextUtils.equals(getContext().getString(R.string.aid_data_monitor),states[i])){
                tvState.setTextColor(getResources().getColor(R.color.aid_transparent_green60));
            }else{
                tvState.setTextColor(getResources().getColor(R.color.transparentwhite70));
            }
            tvState.setText(states[i]);
            // A 6 dp gap goes before every label except the first.
            if (i!=0){
                params.leftMargin = ConvertUtils.dip2px(getContext(),6);
            }
            tvState.setLayoutParams(params);
            llState.addView(tvState);
        }
    }

    @Override
    public void setConnected(boolean connected) {
        // A disconnected card stops being clickable.
        setClickable(connected);
    }
}
