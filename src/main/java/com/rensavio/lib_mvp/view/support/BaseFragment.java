package com.rensavio.lib_mvp.view.support;

import com.rensavio.lib_mvp.presenter.IPresenter;
import com.rensavio.lib_mvp.view.Ui;

/**
 * The androidx Fragment base of the feature screens; view.BaseFragment already is one.
 */
public abstract class BaseFragment<P extends IPresenter, U extends Ui> extends com.rensavio.lib_mvp.view.BaseFragment<P, U> {
}
