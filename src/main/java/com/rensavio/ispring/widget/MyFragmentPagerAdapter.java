/*
 * Supplies the main screen's ViewPager2 with its tab pages through FragmentStateAdapter, which
 * calls createFragment whenever a page is needed and keeps the fragments under the fragment
 * manager and lifecycle passed to the constructor.
 */
package com.rensavio.ispring.widget;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.rensavio.feature_devicemanager.view.AidDeviceListFragment;
import com.rensavio.feature_devicesetting.view.UserSettingsFragment;
import com.rensavio.feature_healthreport.view.ReportListFragment;
import com.rensavio.lib_util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Three fixed tab pages in the order 0 device list, 1 health report, 2 user settings.
 * RensavioActivity's navigation indices rely on this order.
 */
public class MyFragmentPagerAdapter extends FragmentStateAdapter {
    private List<Fragment> mList = new ArrayList<>();

    public MyFragmentPagerAdapter(FragmentManager fm, Lifecycle lifecycle) {
        super(fm, lifecycle);
        LogUtil.d("MyFragmentPagerAdapter","MyFragmentPagerAdapter");
        mList.add(new AidDeviceListFragment());
        mList.add(new ReportListFragment());
        mList.add(new UserSettingsFragment());
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns a new instance on each call. position must be 0..2.
        switch (position) {
            case 0:
                return new AidDeviceListFragment();
            case 1:
                return new ReportListFragment();
            case 2:
                return new UserSettingsFragment();
            default:
                throw new IndexOutOfBoundsException("position " + position);
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the three-element list, so it must stay equal to the number of
        // cases in createFragment; adding a tab needs a change in both places.
        return mList.size();
    }

}
