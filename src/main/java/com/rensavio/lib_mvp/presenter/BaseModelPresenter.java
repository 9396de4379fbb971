/*
 * Presenter base that also stores the model handed to onModelReady and returns it from getModel.
 */
package com.rensavio.lib_mvp.presenter;

import com.rensavio.lib_mvp.model.Model;
import com.rensavio.lib_mvp.model.ModelFactory;
import com.rensavio.lib_mvp.view.Ui;

public abstract class BaseModelPresenter<U extends Ui, M extends Model> extends BasePresenter<U> implements ModelFactory<M> {
    private M mModel;

    @Override
    public void onModelReady(M model) {
        mModel = model;
    }

    @Override
    public M getModel() {
        // Null until onModelReady has run.
        return mModel;
    }
}
