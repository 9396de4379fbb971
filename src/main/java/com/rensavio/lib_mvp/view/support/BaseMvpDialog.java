package com.rensavio.lib_mvp.view.support;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.rensavio.lib_mvp.presenter.IPresenter;
import com.rensavio.lib_mvp.view.Ui;
import com.rensavio.lib_mvp.view.UiCreator;
import com.rensavio.lib_mvp.view.UiCreatorAdapter;
import com.rensavio.lib_mvp.view.UiFactory;

/**
 * A Dialog with a presenter: created and bound, model included, in onCreate (the first show).
 * The Ui is unbound when the dialog stops (dismiss) and bound again when it starts (show).
 */
public abstract class BaseMvpDialog<P extends IPresenter, U extends Ui> extends Dialog implements UiFactory<P, U> {
    private P mPresenter;
    protected UiCreator<U> mUiAdapter;

    public BaseMvpDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public P getPresenter() {
        return mPresenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        mUiAdapter = new UiCreatorAdapter<>(mPresenter, getUiImplement());
        mUiAdapter.bindPresenterModel();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mUiAdapter.rebindIfNeed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mUiAdapter.unbindPresenter();
    }
}
