/*
 * Declares a model with no operations of its own, plus the callbacks its view implements: a
 * general refresh, a title and a list of FaqBean entries.
 */
package com.rensavio.feature_devicesetting.model;

import com.rensavio.feature_devicesetting.bean.FaqBean;
import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;

import java.util.List;

public interface DeviceFaqModel extends Model {
    interface Callback extends ABaseUi {
        void updateUI();
        void updateTitle(String name);
        void updateFaq(List<FaqBean> faqBeanList);
    }
}
