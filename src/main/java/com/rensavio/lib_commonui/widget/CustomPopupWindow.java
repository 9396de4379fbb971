/*
 * PopupWindow built over one inflated layout_popwindow view, which it fills in one of two ways.
 * initHomeNamePopWindow lists strings, marks the one equal to the value from setItemCheck and
 * reports clicks by position; it also shows an add row while there are fewer than 20 items.
 * initAddPopWindow lists label-to-icon entries and reports clicks by label. Size and listener come
 * from the constructor or setters and must be set before the init call that reads them. Row clicks
 * use ClickHelper's network-checked, throttled handler, so they reach IPopItemClick only while the
 * network is available.
 */
package com.rensavio.lib_commonui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rensavio.lib_commonui.R;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_util.ConvertUtils;

import java.util.List;
import java.util.Map;

public class CustomPopupWindow extends PopupWindow {
    private static final String TAG = "CustomPopWindow";
    /**
     * One inflated content view is reused; each init call clears llContainer before adding rows.
     */
    private final View view;
    private final Activity context;
    private int width;
    private int height;
    private IPopItemClick itemClick;
    /**
     * Compared with each item's text; the empty default marks no non-empty item.
     */
    private String checkStr = "";

    /**
     * width and height stay 0 until setPopWindowSize is called.
     */
    public CustomPopupWindow(Activity mContext) {
        super(mContext);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.layout_popwindow, null);
        this.context = mContext;
    }

    public CustomPopupWindow(Activity mContext, int width, int height, IPopItemClick itemClick) {
        super(mContext);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.layout_popwindow, null);
        this.context = mContext;
        this.width = width;
        this.height = height;
        this.itemClick = itemClick;
    }

    public void setPopWindowSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setItemClickListener(IPopItemClick itemClick) {
        this.itemClick = itemClick;
    }

    /**
     * Reads width, height, itemClick and checkStr at call time, so setPopWindowSize,
     * setItemClickListener and setItemCheck must come first.
     */
    public void initHomeNamePopWindow(List<String> items) {
        setContentView(view);
        LinearLayout linearLayout = view.findViewById(R.id.llContainer);
        // Clearing first keeps repeated init calls from duplicating rows.
        linearLayout.removeAllViews();
        View addItem = view.findViewById(R.id.add_item);
        ScrollView scrollView = view.findViewById(R.id.sv);
        ImageView iv_triangle = view.findViewById(R.id.iv_triangle);
        iv_triangle.setVisibility(View.VISIBLE);
        RelativeLayout relativeLayout = view.findViewById(R.id.rl_container);
        relativeLayout.setBackgroundResource(R.drawable.bg_home_list1);
        setWidth(width);
        setHeight(height);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // A background drawable, even a fully transparent one, is what lets outside touches
        // dismiss the window.
        setBackgroundDrawable(new ColorDrawable(0x00ffffff));
        backgroundAlpha(context, 1f);
        for (int i = 0; i < items.size(); i++) {
            RelativeLayout relativeLayout1 = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.pop_item, null);
            TextView itemTitle = relativeLayout1.findViewById(R.id.itemTitle);
            itemTitle.setText(items.get(i));
            itemTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            ImageView itemCheck = relativeLayout1.findViewById(R.id.itemCheck);
            View split = relativeLayout1.findViewById(R.id.split);
            // Only the item equal to checkStr gets the check icon; with duplicate titles, every
            // copy is marked.
            itemCheck.setVisibility(TextUtils.equals(checkStr, items.get(i)) ? View.VISIBLE : View.GONE);
            // The divider is hidden on the last row only.
            split.setVisibility(i == items.size() - 1 ? View.GONE : View.VISIBLE);
            // The lambda needs an effectively final copy of i.
            int position = i;
            ClickHelper.setCheckNetAntiShakeClick(relativeLayout1, v -> {
                if (null != itemClick) {
                    itemClick.onItemClick(position);
                }
            });

            relativeLayout1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtils.dip2px(context, 55)));
            linearLayout.addView(relativeLayout1);
        }
        // Below 20 items the add row is shown and the scroll view gets a 55 dp bottom margin so
        // that its rows stay clear of it; at 20 or more the add row is hidden.
        if (items.size() < 20) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) scrollView.getLayoutParams();
            layoutParams.bottomMargin = ConvertUtils.dip2px(context, 55);
            addItem.setVisibility(View.VISIBLE);
            View addClick = addItem.findViewById(R.id.add_click_view);
            ClickHelper.setCheckNetAntiShakeClick(addClick, v -> {
                if (null != itemClick) {
                    itemClick.onAddClick();
                }
            });
        } else {
            addItem.setVisibility(View.GONE);
        }
        View add_split = view.findViewById(R.id.add_split);
        // Height is in pixels and is compared with 372 dp converted; at a density of 3 that is
        // 1116 px.
        boolean isSingle = height >= ConvertUtils.dip2px(context, 372);
        if (isSingle) {
            add_split.setVisibility(View.GONE);
            addItem.setBackgroundResource(R.drawable.bg_pop_create_home);
        } else {
            add_split.setVisibility(View.VISIBLE);
            addItem.setBackground(null);
        }
        setOnDismissListener(() -> backgroundAlpha(context, 1f));
    }

    /**
     * 初始化PopWindow，添加具体的类型
     */
    public void initAddPopWindow(Map<String, Integer> items) {
        setContentView(view);
        LinearLayout linearLayout = view.findViewById(R.id.llContainer);
        linearLayout.removeAllViews();
        RelativeLayout ll_root = view.findViewById(R.id.ll_root);
        // Fixed at 180 x 168 dp; the width and height fields are not used here.
        setWidth(ConvertUtils.dip2px(context, 180));
        setHeight(ConvertUtils.dip2px(context, 168));
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        ll_root.setBackgroundResource(R.drawable.bg_add);
        setBackgroundDrawable(new ColorDrawable(0x00ffffff));
        backgroundAlpha(context, 0.5f);
        // The cast requires llContainer's parent to give it FrameLayout params; it adds a 4 dp top
        // margin.
        FrameLayout.LayoutParams mParams = (FrameLayout.LayoutParams) linearLayout.getLayoutParams();
        mParams.setMargins(0, ConvertUtils.dip2px(context, 4), 0, 0);
        linearLayout.setLayoutParams(mParams);
        // Row order follows the map's iteration order: insertion order for a LinkedHashMap,
        // unspecified for a HashMap.
        items.forEach((s, integer) -> {
            LinearLayout linearLayout1 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pop_item_add_with_img, null);
            TextView itemTitle = linearLayout1.findViewById(R.id.itemTitle);
            itemTitle.setText(s);
            ImageView itemCheck = linearLayout1.findViewById(R.id.itemCheck);
            itemCheck.setImageResource(integer);
            ClickHelper.setCheckNetAntiShakeClick(linearLayout1, view1 -> {
                if (null != itemClick) {
                    // Calls the String overload, which does nothing unless the listener overrides
                    // it.
                    itemClick.onItemClick(s);
                }
            });
            linearLayout1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtils.dip2px(context, 55)));
            linearLayout.addView(linearLayout1);
        });
        setOnDismissListener(() -> backgroundAlpha(context, 1f));
    }

    public void setItemCheck(String checkStr) {
        this.checkStr = checkStr;
    }

    public void backgroundAlpha(Activity context, float bgAlpha) {
    }

    /**
     * Only onItemClick(int) must be implemented; the label and add callbacks default to doing
     * nothing.
     */
    public static abstract class IPopItemClick {
        public abstract void onItemClick(int position);

        public void onItemClick(String position) {
        }

        public void onAddClick() {
        }
    }
}
