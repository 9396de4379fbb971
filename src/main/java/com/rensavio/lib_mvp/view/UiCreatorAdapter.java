package com.rensavio.lib_mvp.view;

import com.rensavio.lib_mvp.model.ModelFactory;
import com.rensavio.lib_mvp.presenter.IPresenter;
import com.rensavio.lib_mvp.presenter.PresenterFactory;

/**
 * The UiCreator the base views use: binds their Ui to the presenter (a PresenterFactory) and, when
 * the presenter is also a ModelFactory, hands it the model it creates.
 */
public class UiCreatorAdapter<U extends Ui> implements UiCreator<U> {
    private final IPresenter mPresenter;
    private final U mUi;
    private boolean isUnbind = true;

    public UiCreatorAdapter(IPresenter presenter, U ui) {
        mPresenter = presenter;
        mUi = ui;
    }

    @Override
    public void bindPresenter() {
        bindPresenter(mUi);
    }

    @Override
    public void bindPresenter(U ui) {
        getPresenterFactory().onUiReady(ui);
        isUnbind = false;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void bindModel() {
        ModelFactory modelFactory = getModelFactory();
        if (modelFactory != null) {
            modelFactory.onModelReady(modelFactory.createModel());
        }
    }

    @Override
    public void bindPresenterModel() {
        bindPresenterModel(mUi);
    }

    @Override
    public void bindPresenterModel(U ui) {
        bindPresenter(ui);
        bindModel();
    }

    @Override
    public void rebindIfNeed() {
        rebindIfNeed(mUi);
    }

    /**
     * Binds the Ui again after unbindPresenter. The model is kept by the presenter, so it is not
     * created again.
     */
    @Override
    public void rebindIfNeed(U ui) {
        if (isUnbind()) {
            bindPresenter(ui);
        }
    }

    @Override
    public void unbindPresenter() {
        unbindPresenter(mUi);
    }

    @Override
    public void unbindPresenter(U ui) {
        getPresenterFactory().onUiDestroy(ui);
        isUnbind = true;
    }

    @Override
    public boolean isUnbind() {
        return isUnbind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public PresenterFactory<U> getPresenterFactory() {
        return (PresenterFactory<U>) mPresenter;
    }

    @Override
    public ModelFactory getModelFactory() {
        return mPresenter instanceof ModelFactory ? (ModelFactory) mPresenter : null;
    }
}
