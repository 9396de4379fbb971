/*
 * Declares a model with no operations of its own, plus view callbacks for a refresh, a URL, a
 * type, and a title with text.
 */
package com.rensavio.feature_devicesetting.model;

import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;

public interface FaqDetailModel extends Model {
    interface Callback extends ABaseUi {
        void updateUI();
        void updateFaqUrl(String url);
        void updateFaqType(String type);
        void updateFaqText(String title,String text);
    }
}
