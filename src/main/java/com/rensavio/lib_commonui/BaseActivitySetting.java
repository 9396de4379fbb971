/*
 * Builds an activity's content view and makes its status bar transparent, with the window laid out
 * behind the bar. init stores the flags, the activity and the layout source, then runs
 * initNavigation, which must come after those fields are set because every step reads them. When a
 * spacer is wanted, the activity's own layout is placed inside a wrapper layout whose spacer view
 * is sized to the status bar height.
 */
package com.rensavio.lib_commonui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.rensavio.lib_util.ActivityUtils;
import com.rensavio.lib_util.ConvertUtils;

/**
 * 带有header
 */
public class BaseActivitySetting {
    private static final String TAG = BaseActivitySetting.class.getSimpleName();
    private static final float DEFAULT_STATUS_BAR_HEIGHT = 36.0f;
    private boolean isAddStatusBar;

    private Activity mActivity;
    private IBaseActivityConfig mIBaseActivityConfig;
    private boolean isBgDark = false;

    /**
     * Shorthand that always adds the status bar spacer; the first argument becomes isBgDark.
     */
    public void init(boolean b, Activity activity, IBaseActivityConfig iBaseActivityConfig) {
        init(b, true, activity, iBaseActivityConfig);
    }

    public void init(boolean isBgDark, boolean isAddStatusBar, Activity activity, IBaseActivityConfig iBaseActivityConfig) {
        this.isAddStatusBar = isAddStatusBar;
        this.mIBaseActivityConfig = iBaseActivityConfig;
        this.mActivity = activity;
        this.isBgDark = isBgDark;
        initNavigation();
    }

    public void initNavigation() {
        initDefaultView();
        setTransparentNavigation();
        ActivityUtils.setTextColor(mActivity, isBgDark);
    }

    /**
     * 加载默认view
     */
    private void initDefaultView() {
        // Without the spacer, the activity's layout becomes the content view directly and nothing
        // is wrapped.
        if (!isAddStatusBar) {
            mActivity.setContentView(mIBaseActivityConfig.getLayoutRes());
            return;
        }
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.phone_vetical_layout, null);
        FrameLayout frameLayout = contentView.findViewById(R.id.frameLayout);
        View actiivityView = LayoutInflater.from(mActivity).inflate(mIBaseActivityConfig.getLayoutRes(), null);
        frameLayout.addView(actiivityView);
        View view = contentView.findViewById(R.id.viewNagigation);
        // The cast requires the spacer's parent in the wrapper layout to be a LinearLayout, or it
        // throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        int statusBarHeight = getStatusBarHeight(mActivity);
        layoutParams.height = statusBarHeight;
        view.setLayoutParams(layoutParams);
        mActivity.setContentView(contentView);
    }

    /**
     * 设置透明栏
     */
    private void setTransparentNavigation() {
        View decorView = mActivity.getWindow().getDecorView();
        //全屏模式，还存在状态栏和导航栏
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
        mActivity.getWindow().setStatusBarColor(mActivity.getResources().getColor(R.color.transparent));
    }

    /**
     * 获取状态栏高度
     */
    private int getStatusBarHeight(Activity mActivity) {
        int resourceId = mActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform dimension is absent, so the height then falls
        // back to 36 dp converted to pixels.
        if (resourceId > 0) {
            return mActivity.getResources().getDimensionPixelSize(resourceId);
        }
        return ConvertUtils.dip2px(mActivity, DEFAULT_STATUS_BAR_HEIGHT);
    }

}
