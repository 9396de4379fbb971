/*
 * Loads the product list through the model and tells the UI to refresh when updateData is called.
 */
package com.rensavio.feature_devicemanager.presenter;

import com.rensavio.feature_devicemanager.model.ProductSelectModel;
import com.rensavio.feature_devicemanager.model.ProductSelectResponcity;
import com.rensavio.lib_commonui.base.AidBasePresenter;
import com.rensavio.lib_commonui.bean.annotation.CheckState;
import com.rensavio.lib_mvp.presenter.IPresenter;

@CheckState
public class ProductSelectPresenter extends AidBasePresenter<ProductSelectModel.Callback, ProductSelectModel> implements IPresenter {
    @Override
    public ProductSelectModel createModel() {
        return new ProductSelectResponcity(this);
    }

    public void init() {
        getUi().updateUI();
    }

    public void refreshData(){
        getModel().refreshProductList();
    }

    public void updateData() {
        // Posted to the UI thread because it may be called from outside it.
        handleToUi(() -> getUi().refreshData());
    }
}
