/*
 * Declares a home-creation model with no methods, plus the UI callback for add-home success,
 * failure and refresh.
 */
package com.rensavio.feature_myhome.model;

import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;

/**
 * 创建家庭
 */

public interface CreateModel extends Model {

    interface Callback extends ABaseUi {
        ///添加家庭成功
        void addHomeSuccess();
        ///添加家庭失败
        void addHomeFail();
        ///更新UI
        void updateUI();
    }
}
