/*
 * Activity base that creates its presenter and UiCreatorAdapter in onCreate, binds presenter and
 * model right away, and unbinds in onDestroy.
 */
package com.rensavio.lib_mvp.view;

import android.app.Activity;
import android.os.Bundle;

import com.rensavio.lib_mvp.presenter.IPresenter;

public abstract class BaseModelActivity<P extends IPresenter, U extends Ui> extends Activity implements UiFactory<P,U> {
    private P mPresenter;
    protected UiCreator<U> mUiAdapter;

    @Override
    public P getPresenter() {
        return mPresenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        mUiAdapter = new UiCreatorAdapter<>(mPresenter, getUiImplement());
        // The bind call is made before subclass code following super.onCreate runs.
        mUiAdapter.bindPresenterModel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUiAdapter.unbindPresenter();
    }
}
