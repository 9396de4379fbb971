/*
 * Links an AppCompatActivity's lifetime to its presenter. onCreate creates the presenter, pairs it
 * with the Ui from getUiImplement in a UiCreatorAdapter, and binds Ui and model. onDestroy
 * releases the presenter's data first and then unbinds the Ui.
 */
package com.rensavio.lib_mvp.view.support;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.rensavio.lib_mvp.presenter.IPresenter;
import com.rensavio.lib_mvp.view.Ui;
import com.rensavio.lib_mvp.view.UiCreator;
import com.rensavio.lib_mvp.view.UiCreatorAdapter;
import com.rensavio.lib_mvp.view.UiFactory;

/**
 * BaseModelActivity on androidx AppCompatActivity: the presenter is created and bound, model
 * included, in onCreate, and released and unbound in onDestroy.
 */
public abstract class BaseAppCompatActivity<P extends IPresenter, U extends Ui> extends AppCompatActivity implements UiFactory<P, U> {
    private P mPresenter;
    protected UiCreator<U> mUiAdapter;

    @Override
    public P getPresenter() {
        return mPresenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate, so getPresenter returns null until then, and
        // createPresenter may use the activity's context.
        mPresenter = createPresenter();
        mUiAdapter = new UiCreatorAdapter<>(mPresenter, getUiImplement());
        mUiAdapter.bindPresenterModel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // releaseData runs before unbindPresenter.
        mPresenter.releaseData();
        mUiAdapter.unbindPresenter();
    }
}
