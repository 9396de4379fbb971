/*
 * Supplies a two-page pager: position 0 is the day report and any other position is the month
 * report.
 */
package com.rensavio.feature_healthreport.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.rensavio.feature_healthreport.view.DayReportFragment;
import com.rensavio.feature_healthreport.view.MonthReportFragment;

import java.util.ArrayList;
import java.util.List;

public class ReportFragmentPagerAdapter extends FragmentStateAdapter {

    /**
     * Its size of two sets the page count; createFragment does not return these stored instances.
     */
    private List<Fragment> mList = new ArrayList<>();

    public ReportFragmentPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
        mList.add(new DayReportFragment());
        mList.add(new MonthReportFragment());
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns a new instance on each call, as FragmentStateAdapter requires.
        return position == 0 ? new DayReportFragment() : new MonthReportFragment();
    }

    @Override
    public int getItemCount() {
        // Adding a page means adding to mList and adding a branch in createFragment, because the
        // two are kept in step by hand.
        return mList.size();
    }
}
