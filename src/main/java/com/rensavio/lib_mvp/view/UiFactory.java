/*
 * Contract for views that create and expose a presenter and their UI implementation.
 */
package com.rensavio.lib_mvp.view;

import com.rensavio.lib_mvp.presenter.IPresenter;

public interface UiFactory<P extends IPresenter, U extends Ui> {

    P getPresenter();

    P createPresenter();

    U getUiImplement();

}
