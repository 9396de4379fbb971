/*
 * Shows the about screen: the app version name and two links that open web pages for the user
 * agreement and the privacy policy, whose URLs are read through SpUtils at click time. It extends
 * the plain platform Activity and has no presenter, so all wiring happens once in onCreate.
 */
package com.rensavio.feature_devicesetting.view;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensavio.feature_devicesetting.R;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_commonui.helper.ConfigHelper;
import com.rensavio.lib_commonui.widget.baseview.TitleBar;
import com.rensavio.lib_util.ActivityUtils;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.SpUtils;

/**
 * 关于我们
 */
@Route(path = "/devicesetting/activity/AboutActivity")
public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.setTransparentNavigation(this, R.color.transparent);
        ActivityUtils.setTextColor(this, true);

        setContentView(R.layout.activity_about);

        TitleBar titleBar = findViewById(R.id.titlebar);
        LinearLayout llProtocalArea = findViewById(R.id.llProtocalArea);
        titleBar.setTitleBarClickListener(new TitleBar.ITitleBarClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
        TextView tvVersion = findViewById(R.id.tvVersion);
        // The version label is filled once per creation and is not refreshed later.
        tvVersion.setText(ContextUtil.getVersionName());
        ClickHelper.setAntiShakeClick(findViewById(R.id.tvUserProtocal), v -> {
            // The URL is looked up on each click rather than cached, so a value stored after the
            // screen opened is still used; the third argument supplies the page title.
            ConfigHelper.getInstance().jumpToWeb(AboutActivity.this, SpUtils.getString("user_agreement"), getString(R.string.aid_user_protocal));
        });
        ClickHelper.setAntiShakeClick(findViewById(R.id.tvUserPrivacy), v -> {
            ConfigHelper.getInstance().jumpToWeb(AboutActivity.this, SpUtils.getString("user_privacy"), getString(R.string.aid_user_privacy));
        });
    }
}
