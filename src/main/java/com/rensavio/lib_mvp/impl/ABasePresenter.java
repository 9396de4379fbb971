/*
 * Presenter base adding a check, via LifeCycleUtil, whether the bound UI has been destroyed.
 */
package com.rensavio.lib_mvp.impl;

import com.rensavio.lib_mvp.presenter.BasePresenter;
import com.rensavio.lib_mvp.utils.LifeCycleUtil;

public abstract class ABasePresenter<U extends ABaseUi> extends BasePresenter<U> {
    protected boolean isUiDestroy() {
        return LifeCycleUtil.isUiDestroyed(getUi());
    }
}
