/*
 * Lists device help or service-center questions in a ListView and routes a tapped question to its
 * detail page through the presenter. onCreate builds the views, then hands the launching intent to
 * the presenter, which answers through the Callback methods updateFaq and updateTitle. Data is
 * requested again on every onResume, so coming back from a detail page asks for the list afresh.
 */
package com.rensavio.feature_devicesetting.view;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.rensavio.feature_devicesetting.R;
import com.rensavio.feature_devicesetting.bean.FaqBean;
import com.rensavio.feature_devicesetting.model.DeviceFaqModel;
import com.rensavio.feature_devicesetting.presenter.DeviceFaqPresenter;
import com.rensavio.feature_devicesetting.widget.adapter.FaqAdapter;
import com.rensavio.lib_commonui.widget.baseview.TitleBar;
import com.rensavio.lib_mvp.view.support.BaseAppCompatActivity;
import com.rensavio.lib_util.ActivityUtils;

import java.util.List;

/*
* 设备帮助
* */
@Route(path = "/devicesetting/activity/DeviceFaqActivity")
public class DeviceFaqActivity extends BaseAppCompatActivity<DeviceFaqPresenter, DeviceFaqModel.Callback> implements DeviceFaqModel.Callback {

    private TitleBar titleBar;
    private FaqAdapter mFaqAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.setTransparentNavigation(this, R.color.transparent);
        ActivityUtils.setTextColor(this, true);

        setContentView(R.layout.activity_device_faq);
        initView();
        // Runs after initView, so the adapter and title bar are already bound when callbacks
        // arrive.
        getPresenter().init(getIntent());

    }

    private void initView() {
        titleBar = findViewById(R.id.titlebar);
        titleBar.setTitleBarClickListener(() -> finish());
        ListView lvFaq = findViewById(R.id.lvFaq);
        // mIFaqSelect is declared further down but, as a field initializer, is already set when
        // onCreate runs, so the adapter receives a non-null listener.
        mFaqAdapter = new FaqAdapter(mIFaqSelect);
        lvFaq.setAdapter(mFaqAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks the presenter for fresh data each time the screen comes to the foreground, the
        // first start included.
        getPresenter().refreshData();
    }

    @Override
    public DeviceFaqPresenter createPresenter() {
        return new DeviceFaqPresenter();
    }

    /*
    * 填充问答
    * */
    @Override
    public void updateFaq(List<FaqBean> deviceFaqBeans) {
        // The null check covers a callback arriving before initView has created the adapter.
        if(mFaqAdapter != null){
            mFaqAdapter.update(deviceFaqBeans);
        }
    }

    /*
    * 更新标题
    * */
    @Override
    public void updateTitle(String type) {
        // Only the exact type "device" gives the FAQ title; any other value, null included, falls
        // back to the service-center title.
        if(TextUtils.equals(type,"device")){
            titleBar.setTitle(getString(R.string.aid_faq));
        }else{
            titleBar.setTitle(getString(R.string.aid_server_center));
        }
    }

    @Override
    public void updateUI() {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public DeviceFaqModel.Callback getUiImplement() {
        return this;
    }

    private final FaqAdapter.IFaqSelect mIFaqSelect = new FaqAdapter.IFaqSelect() {
        @Override
        public void onSelectType(String faqType, long id) {
            // Forwards the tapped item's type and id to the presenter for the jump to its detail
            // page.
            getPresenter().jumpToDetail(faqType,id);
        }
    };
}
