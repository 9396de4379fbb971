/*
 * Hosts the main screen: a three-page ViewPager2 of fragments and a bottom bar of three tabs, each
 * made of a Lottie icon and a label. Swiping is turned off, so tab taps are the only way to change
 * pages; each tap moves the pager and calls setNavigationSelect so the bar's highlight matches the
 * page. The presenter is created through createPresenter and started after the views exist, and
 * its updateUI callback highlights the first tab again. Back must be pressed twice within two
 * seconds to leave.
 */
package com.rensavio.ispring.view;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.rensavio.ispring.R;
import com.rensavio.ispring.model.RensavioModel;
import com.rensavio.ispring.presenter.RensavioPresenter;
import com.rensavio.ispring.widget.MyFragmentPagerAdapter;
import com.rensavio.lib_ble.AidBleManager;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_mvp.view.support.BaseAppCompatActivity;
import com.rensavio.lib_util.ActivityUtils;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.ToastUtils;
import com.airbnb.lottie.LottieAnimationView;

public class RensavioActivity extends BaseAppCompatActivity<RensavioPresenter, RensavioModel.Callback> implements RensavioModel.Callback {
    private static final String TAG = RensavioActivity.class.getSimpleName();
    private TextView tvHome, tvHealth, tvMine;
    private LottieAnimationView ivHome, ivMine, ivHealthy;
    private ViewPager2 viewPager;
    /**
     * Time in milliseconds of the last Back press that showed the exit hint; 0 means there has
     * been none yet.
     */
    private long lastBackPressTime = 0;
    /**
     * Window in milliseconds within which a second Back press exits.
     */
    private static final int BACK_PRESS_INTERVAL = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityUtils.setTransparentNavigation(this,R.color.transparent);
        ActivityUtils.setTextColor(this,true);
        setContentView(R.layout.activity_home);

        initView();

        // Started after initView so the views already exist if the presenter calls back into
        // updateUI.
        getPresenter().init();

        AidBleManager instance = AidBleManager.getInstance();
        // A missing Bluetooth permission is only logged here; nothing is requested.
        if(!instance.hasBluetoothPermission(this)){
            LogUtil.w(TAG,"has no permit");
        }
    }

    /**
     * Highlights tab i, where 0, 1 and 2 match the pager page indices. The chosen icon loads and
     * plays its Lottie file and its label turns aid_golden2. The other two icons cancel their
     * animation and show their static not-selected drawable, and their labels use the translucent
     * colour. Any other value of i changes nothing.
     */
    private void setNavigationSelect(int i) {
        switch (i) {
            case 0: {
                ivHome.setAnimation("home.json");
                ivHome.playAnimation();
                ivHealthy.cancelAnimation();
                ivMine.cancelAnimation();
                ivHealthy.setImageResource(R.drawable.ic_healthy_notselected);
                ivMine.setImageResource(R.drawable.ic_mine_notselected);
                tvHome.setTextColor(getResources().getColor(R.color.aid_golden2));
                tvHealth.setTextColor(getResources().getColor(R.color.aid_transparent_golden99));
                tvMine.setTextColor(getResources().getColor(R.color.aid_transparent_golden99));
                break;
            }
            case 1: {
                ivHealthy.setAnimation("health.json");
                ivHealthy.playAnimation();
                ivHome.cancelAnimation();
                ivMine.cancelAnimation();
                ivHome.setImageResource(R.drawable.ic_home_notselected);
                ivMine.setImageResource(R.drawable.ic_mine_notselected);

                tvHome.setTextColor(getResources().getColor(R.color.aid_transparent_golden99));
                tvHealth.setTextColor(getResources().getColor(R.color.aid_golden2));
                tvMine.setTextColor(getResources().getColor(R.color.aid_transparent_golden99));
                break;
            }
            case 2: {
                ivMine.setAnimation("usersetting.json");
                ivMine.playAnimation();
                ivHome.cancelAnimation();
                ivHealthy.cancelAnimation();
                ivHome.setImageResource(R.drawable.ic_home_notselected);
                ivHealthy.setImageResource(R.drawable.ic_healthy_notselected);

                tvHome.setTextColor(getResources().getColor(R.color.aid_transparent_golden99));
                tvHealth.setTextColor(getResources().getColor(R.color.aid_transparent_golden99));
                tvMine.setTextColor(getResources().getColor(R.color.aid_golden2));
                break;
            }
        }
    }

    private void initView() {
        tvHome = findViewById(R.id.tvHome);
        tvHealth = findViewById(R.id.tvHealthy);
        tvMine = findViewById(R.id.tvMine);
        ivHome = findViewById(R.id.ivHome);
        ivMine = findViewById(R.id.ivMine);
        ivHealthy = findViewById(R.id.ivHealthy);

        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), getLifecycle());
        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(adapter);
        // With swiping disabled, a page can change only through the tab handlers below, which also
        // update the bar; a swipe would leave the highlight on the old tab.
        viewPager.setUserInputEnabled(false);


        ClickHelper.setCheckNetAntiShakeClick(findViewById(R.id.llNavigation_home), view -> {
            // Tapping the tab that is already current does nothing, so its animation is not
            // restarted.
            if (viewPager.getCurrentItem() == 0) {
                return;
            }
            // Passing false switches pages at once, without the scroll animation.
            viewPager.setCurrentItem(0, false);
            setNavigationSelect(0);
        });
        ClickHelper.setCheckNetAntiShakeClick(findViewById(R.id.llHealthy), view -> {
            if (viewPager.getCurrentItem() == 1) {
                return;
            }
            // The health tab opens only when the presenter's checkLogin returns true; otherwise
            // both the page and the highlight stay as they were.
            if (!getPresenter().checkLogin()) {
                return;
            }
            viewPager.setCurrentItem(1, false);
            setNavigationSelect(1);
        });
        ClickHelper.setCheckNetAntiShakeClick(findViewById(R.id.llMine), view -> {
            if (viewPager.getCurrentItem() == 2) {
                return;
            }
            viewPager.setCurrentItem(2, false);
            setNavigationSelect(2);
        });
        // The pager starts on page 0, so the bar starts with tab 0 highlighted.
        setNavigationSelect(0);
    }


    @Override
    public void onBackPressed() {
        // Exits only when the previous hint was less than 2000 ms ago. With a hint at 10000 ms, a
        // press at 11500 gives 12000 > 11500 and leaves. A press at 12500 instead shows the hint
        // again and restarts the window. Because lastBackPressTime starts at 0, the first press
        // always just shows the hint.
        if (lastBackPressTime + BACK_PRESS_INTERVAL > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            lastBackPressTime = System.currentTimeMillis();
            ToastUtils.showText(getString(R.string.msg_double_back));
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public RensavioPresenter createPresenter() {
        return new RensavioPresenter();
    }

    @Override
    public void updateUI() {
        // Highlights tab 0 in the bar through setNavigationSelect.
        setNavigationSelect(0);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public RensavioModel.Callback getUiImplement() {
        return this;
    }
}
