/*
 * Contract for binding a UI to its presenter and model, rebinding when needed, unbinding, and
 * reporting the bound state and factories; most steps also have a form taking the UI explicitly.
 */
package com.rensavio.lib_mvp.view;

import com.rensavio.lib_mvp.model.ModelFactory;
import com.rensavio.lib_mvp.presenter.PresenterFactory;

public interface UiCreator<U extends Ui> {

    void bindPresenter();

    void bindPresenter(U ui);

    void bindModel();

    void bindPresenterModel();

    void bindPresenterModel(U ui);

    void rebindIfNeed();

    void rebindIfNeed(U ui);

    void unbindPresenter();

    void unbindPresenter(U ui);

    boolean isUnbind();

    PresenterFactory<U> getPresenterFactory();

    ModelFactory getModelFactory();
}
