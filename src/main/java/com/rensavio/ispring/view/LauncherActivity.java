/*
 * Runs the start-up screen, which shows either a four-page guide pager with a page indicator or a
 * plain launch layout. Once the layout is built, the presenter's init drives the screen through
 * the Callback methods below: showing the privacy dialog, switching between guide and launch
 * views, or moving on to the main activity. The start button on the last guide page reports back
 * through mIGuideListener, which hands control to the presenter's finishGuide.
 */
package com.rensavio.ispring.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.rensavio.ispring.R;
import com.rensavio.ispring.model.LauncherModel;
import com.rensavio.ispring.presenter.LauncherPresenter;
import com.rensavio.ispring.widget.GuideAdapter;
import com.rensavio.lib_commonui.helper.CommonHelper;
import com.rensavio.lib_commonui.widget.dialog.PrivacyDlg;
import com.rensavio.lib_commonui.widget.indicator.IndicatorView;
import com.rensavio.lib_mvp.view.support.BaseAppCompatActivity;
import com.rensavio.lib_util.ActivityUtils;
import com.rensavio.lib_util.LogUtil;

public class LauncherActivity extends BaseAppCompatActivity<LauncherPresenter, LauncherModel.Callback>
        implements LauncherModel.Callback {
    private static final String TAG = LauncherActivity.class.getSimpleName();
    private GuideAdapter guideAdapter;
    private ViewPager2 viewPager;
    private View rlStartLancher;
    private IndicatorView indicator;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.setTransparentNavigation(this,R.color.transparent);
        ActivityUtils.setTextColor(this,true);
        setContentView(R.layout.activity_launcher);
        // Views are looked up after setContentView and before the presenter starts, because the
        // callbacks it may trigger use viewPager, indicator and rlStartLancher.
        initView();
        getPresenter().init();
    }

    private void initView() {
        indicator = findViewById(R.id.indicator);
        // Four dots, one for each page that GuideAdapter builds; the two counts must stay equal.
        indicator.setIndicatorCount(4, true);

        viewPager = findViewById(R.id.viewPager);
        // mIGuideListener is a field initializer, so it is already set by the time onCreate gets
        // here.
        guideAdapter = new GuideAdapter(this, mIGuideListener);
        viewPager.setAdapter(guideAdapter);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // This runs on every scroll frame, and position is the first page currently
                // visible, so the dot follows the pager while dragging.
                indicator.upDataIndicator(position);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Tells the adapter which page is current, so its rebind plays the animation on
                // that page only.
                guideAdapter.setCurrentPosition(position);
            }
        });
        rlStartLancher = findViewById(R.id.rlStartLancher);
    }


    @Override
    public LauncherPresenter createPresenter() {
        return new LauncherPresenter();
    }

    /**
     * Guide mode shows the pager and indicator and hides the launch layout; showLancher below is
     * its exact inverse.
     */
    @Override
    public void showGuide() {
        viewPager.setVisibility(View.VISIBLE);
        indicator.setVisibility(View.VISIBLE);
        rlStartLancher.setVisibility(View.GONE);
    }

    @Override
    public void showLancher() {
        viewPager.setVisibility(View.GONE);
        indicator.setVisibility(View.GONE);
        rlStartLancher.setVisibility(View.VISIBLE);
    }

    @Override
    public void gotoMainActivity() {
        CommonHelper.getInstance().gotoMainActivity(this);
        // finish removes the launcher from the back stack, so Back from the main screen does not
        // return here.
        finish();
    }


    /**
     * 展示隐私协议的界面
     */
    @Override
    public void showPrivacyDlg() {
        PrivacyDlg dlg = new PrivacyDlg(this);
        dlg.setClickCallback(new PrivacyDlg.ClickDialogCallback() {
            @Override
            public void onClickAgree() {
                // After the user agrees, a false isGuideShow leads to the guide pages; otherwise
                // the launch layout is shown and finishGuide is called at once, skipping the
                // guide.
                if (!getPresenter().isGuideShow()) {
                    showGuide();
                } else {
                    showLancher();
                    getPresenter().finishGuide();
                }
            }

            @Override
            public void onCLickReject() {
                // Rejecting the privacy terms closes the launcher.
                finish();
            }
        });
        dlg.show();
        // With both flags off, neither Back nor an outside tap dismisses the dialog, so it closes
        // only through its two buttons.
        dlg.setCancelable(false);
        dlg.setCanceledOnTouchOutside(false);

    }


    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public LauncherModel.Callback getUiImplement() {
        return this;
    }


    /**
     * GuideAdapter的callback方法,引导结束后的操作
     */
    private final GuideAdapter.IGuideListener mIGuideListener = new GuideAdapter.IGuideListener() {
        @Override
        public void onFinish() {
            // Called when the start button on the last guide page is tapped.
            LogUtil.d(TAG, "onFinish");
            getPresenter().finishGuide();
        }
    };
}
