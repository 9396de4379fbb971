/*
 * Lists pump connection entries in a ListView through PumpConnectAdapter, using the same layout as
 * the device connect screen. A tap on an entry passes its DeviceConnectBean to the presenter's
 * gotoConnect. The list is reloaded on every onStart by refreshData, and the presenter sends the
 * result back through updateList. The presenter is initialised from the launch intent after the
 * views are bound.
 */
package com.rensavio.feature_springbed.view;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.rensavio.feature_springbed.R;
import com.rensavio.feature_springbed.bean.DeviceConnectBean;
import com.rensavio.feature_springbed.model.PumpConnectModel;
import com.rensavio.feature_springbed.presenter.PumpConnectPresenter;
import com.rensavio.feature_springbed.widget.PumpConnectAdapter;
import com.rensavio.lib_commonui.widget.baseview.TitleBar;
import com.rensavio.lib_mvp.view.support.BaseAppCompatActivity;
import com.rensavio.lib_util.ActivityUtils;

import java.util.List;

@Route(path = "/ispring/activity/PumpConnectActivity")
public class PumpConnectActivity extends BaseAppCompatActivity<PumpConnectPresenter, PumpConnectModel.Callback> implements PumpConnectModel.Callback {

    /**
     * Final and created in the constructor, so it exists before onCreate binds it to the list.
     */
    private final PumpConnectAdapter mPumpConnectAdapter;
    /**
     * Field initialisers run before the constructor body, so the adapter built in the constructor
     * always gets this non-null listener. getPresenter() is called only when a row is tapped.
     */
    private final PumpConnectAdapter.IConnectStateListener mIConnectStateListener = device -> getPresenter().gotoConnect(device);

    public PumpConnectActivity() {
        mPumpConnectAdapter = new PumpConnectAdapter(mIConnectStateListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.setTransparentNavigation(this, R.color.transparent);
        ActivityUtils.setTextColor(this, true);
        // Reuses the device connect layout, so the same lvDeviceConnect and titleBar ids are
        // looked up.
        setContentView(R.layout.activity_device_connect);
        initView();
        getPresenter().init(getIntent());
    }

    private void initView() {
        ListView lvDeviceConnect = findViewById(R.id.lvDeviceConnect);
        lvDeviceConnect.setAdapter(mPumpConnectAdapter);

        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitleBarClickListener(() -> finish());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads on every onStart, so the list reflects changes made on screens opened from here.
        getPresenter().refreshData();
    }

    @Override
    public PumpConnectPresenter createPresenter() {
        return new PumpConnectPresenter();
    }

    @Override
    public void updateList(List<DeviceConnectBean> connectVos) {
        // The presenter supplies the whole list on each call, and the adapter redraws from it.
        mPumpConnectAdapter.refreshState(connectVos);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public PumpConnectModel.Callback getUiImplement() {
        // The base class passes this callback to the presenter. The activity is both the view and
        // the callback.
        return this;
    }
}
