/*
 * Activity base that creates its presenter and a UiCreatorAdapter in onCreate and unbinds through
 * the adapter in onDestroy.
 */
package com.rensavio.lib_mvp.view;

import android.app.Activity;
import android.os.Bundle;

import com.rensavio.lib_mvp.presenter.IPresenter;

public abstract class BaseActivity<P extends IPresenter, U extends Ui> extends Activity implements UiFactory<P, U> {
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
        // Unlike BaseModelActivity, no bind call is made on the adapter here.
        mUiAdapter = new UiCreatorAdapter<>(mPresenter, getUiImplement());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Relies on onCreate having created the adapter.
        mUiAdapter.unbindPresenter();
    }
}
