/*
 * A title bar with a title, a back icon and a menu icon, inflated from view_title_bar into this
 * layout. Layout attributes set the title text, its colour and the two icons, and hide each part
 * that has no value. Taps on the icons go through ClickHelper to the single listener, if one is
 * set. initView must run before initAttr, since initAttr writes to the views that initView finds.
 */
package com.rensavio.lib_commonui.widget.baseview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.rensavio.lib_commonui.R;
import com.rensavio.lib_commonui.helper.ClickHelper;

public class TitleBar extends ConstraintLayout {
    private static final String TAG = TitleBar.class.getSimpleName();

    private ITitleBarClickListener mITitleBarClickListener;

    private TextView tvTitle;
    private ImageView ivBack;
    private ImageView ivMenu;

    /**
     * This constructor skips attribute parsing, so every part keeps the visibility given in the
     * layout file.
     */
    public TitleBar(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public TitleBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initAttr(context, attrs);
    }

    public TitleBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initAttr(context, attrs);
    }

    public void setTitleBarClickListener(ITitleBarClickListener iTitleBarClickListener) {
        mITitleBarClickListener = iTitleBarClickListener;
    }

    public void setTitle(String title) {
        // Shows the title even when initAttr hid it for having no title_text.
        tvTitle.setText(title);
        tvTitle.setVisibility(VISIBLE);
    }

    private void initAttr(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.titleBar);

        String titleText = typedArray.getString(R.styleable.titleBar_title_text);
        if (!TextUtils.isEmpty(titleText)) {
            tvTitle.setText(titleText);
            tvTitle.setVisibility(VISIBLE);
        } else {
            tvTitle.setVisibility(GONE);
        }

        // Falls back to the white colour resource when title_text_color is absent.
        int titleTextColor = typedArray.getColor(R.styleable.titleBar_title_text_color, getResources().getColor(R.color.white));
        tvTitle.setTextColor(titleTextColor);

        Drawable backSrcDrawable = typedArray.getDrawable(R.styleable.titleBar_back_src);
        if (null != backSrcDrawable) {
            ivBack.setImageDrawable(backSrcDrawable);
            ivBack.setVisibility(VISIBLE);
        } else {
            ivBack.setVisibility(GONE);
        }

        Drawable menuSrcDrawable = typedArray.getDrawable(R.styleable.titleBar_menu_src);
        if (null != menuSrcDrawable) {
            ivMenu.setImageDrawable(menuSrcDrawable);
            ivMenu.setVisibility(VISIBLE);
        } else {
            ivMenu.setVisibility(GONE);
        }
        // The TypedArray must be recycled once read; no value may be taken from it after this.
        typedArray.recycle();
    }

    private void initView(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // During construction the view has no parent, so getRootView returns this view and the
        // layout is attached here.
        View title_bar = layoutInflater.inflate(R.layout.view_title_bar, (ViewGroup) this.getRootView(), true);
        tvTitle = (TextView) title_bar.findViewById(R.id.tvTitle);

        ivBack = title_bar.findViewById(R.id.ivBack);
        ivMenu = title_bar.findViewById(R.id.ivMenu);

        ClickHelper.setAntiShakeClick(ivBack, view -> {
            // Taps made before a listener is set are ignored.
            if (null != mITitleBarClickListener) {
                mITitleBarClickListener.onBackClick();
            }
        });
        ClickHelper.setAntiShakeClick(ivMenu, view -> {
            if (null != mITitleBarClickListener) {
                mITitleBarClickListener.onMenuClick();
            }
        });
    }

    public void setMenuIconVisibility(boolean visibility) {
        if (ivMenu != null) {
            ivMenu.setVisibility(visibility ? VISIBLE : GONE);
        }
    }

    public interface ITitleBarClickListener {
        void onBackClick();

        /**
         * The empty default lets callers implement only onBackClick.
         */
        default void onMenuClick() {
        }
    }
}
