/*
 * Declares the model contract for product selection: one refresh request, plus UI callbacks for
 * refreshing, replacing the flat product list, the grouped product list, and the general view.
 */
package com.rensavio.feature_devicemanager.model;

import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;
import com.rensavio.lib_router.bean.AidProductBean;

import java.util.ArrayList;
import java.util.List;

public interface ProductSelectModel extends Model {

    interface Callback extends ABaseUi {
        void refreshData();

        void updateData(List<AidProductBean> list);

        void updateProductList(ArrayList<List<AidProductBean.ProductInfo>> mProductBeanList);

        void updateUI();
    }

    void refreshProductList();
}
