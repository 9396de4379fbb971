/*
 * Lists product types and opens the device scan screen for the one the user picks. The adapter's
 * select callback builds router parameters: SCANTYPE and DEVICE_PID, plus SELETE_PRODUCT_KEY when
 * a stored product record exists for the pid. The presenter is set up once in onCreate and asked
 * to refresh on every onResume, and it calls back through refreshData to reload the adapter.
 */
package com.rensavio.feature_devicemanager.view;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.rensavio.feature_devicemanager.R;
import com.rensavio.feature_devicemanager.model.ProductSelectModel;
import com.rensavio.feature_devicemanager.presenter.ProductSelectPresenter;
import com.rensavio.feature_devicemanager.widget.adapter.ProductTypeAdapter;
import com.rensavio.lib_commonui.widget.baseview.TitleBar;
import com.rensavio.lib_mvp.view.support.BaseAppCompatActivity;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_router.bean.AidProductBean;
import com.rensavio.lib_storage.api.ProductInfoHelper;
import com.rensavio.lib_storage.dao.AidProductInfoBean;
import com.rensavio.lib_util.ActivityUtils;
import com.rensavio.lib_util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/devicemanager/activity/ProductSelectDeviceActivity")
public class ProductSelectActivity extends BaseAppCompatActivity<ProductSelectPresenter, ProductSelectModel.Callback> implements ProductSelectModel.Callback {

    private static final String TAG = "ProductSelectActivity";
    private final ProductTypeAdapter mProductTypeAdapter = new ProductTypeAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_select);
        ActivityUtils.setTransparentNavigation(this, R.color.transparent);
        ActivityUtils.setTextColor(this, true);
        initView();
        getPresenter().init();
    }

    private void initView() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitleBarClickListener(new TitleBar.ITitleBarClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onMenuClick() {
                startActivity(new Intent(ProductSelectActivity.this, AddDeviceDescription.class));
            }
        });
        ListView lvProduct = findViewById(R.id.lvProduct);
        lvProduct.setAdapter(mProductTypeAdapter);
        // The SCANTYPE passed here is the value DeviceScanDeviceActivity compares with LOCAL_WIFI
        // to choose its Wi-Fi or BLE presenter.
        mProductTypeAdapter.setISsidItemSelect((pid, deviceType, scanType) -> {
            Map params = new HashMap<>();
            params.put("SCANTYPE", scanType);
            params.put("DEVICE_PID", pid);
            AidProductInfoBean aidProductInfoBean = ProductInfoHelper.getProductByPid(pid);
            if (aidProductInfoBean != null) {
                // The product code must have at least two characters. For example, "AB123" gives
                // the key "AB".
                String prodctPrefix = aidProductInfoBean.getProductCode().substring(0, 2);
                LogUtil.d(TAG, "prodctPrefix:" + prodctPrefix);
                params.put("SELETE_PRODUCT_KEY", prodctPrefix);
            }
            // This path equals the @Route of DeviceScanDeviceActivity, and the map entries arrive
            // there as intent extras.
            RouterManager.getInstance().jumpActivity("/devicemanager/activity/DeviceScanDeviceActivity", params);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume, so returning from the scan screen shows current data.
        getPresenter().refreshData();
    }

    @Override
    public ProductSelectPresenter createPresenter() {
        return new ProductSelectPresenter();
    }

    @Override
    public void updateData(List<AidProductBean> uniqueList) {

    }

    @Override
    public void updateProductList(ArrayList<List<AidProductBean.ProductInfo>> uniqueList) {
        LogUtil.d(TAG, "updateProductList:" + uniqueList.size());
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void refreshData() {
        // Called back by the presenter. The adapter reloads its own data instead of getting it
        // passed in.
        mProductTypeAdapter.refreshData();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public ProductSelectModel.Callback getUiImplement() {
        return this;
    }
}
