/*
 * Fragment base that builds its presenter and UiCreatorAdapter at construction, binds presenter
 * and model in onCreate, rebinds if needed in onActivityCreated, and unbinds in onDestroyView.
 */
package com.rensavio.lib_mvp.view;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.rensavio.lib_mvp.presenter.IPresenter;

public abstract class BaseFragment<P extends IPresenter, U extends Ui> extends Fragment implements UiFactory<P, U> {

    private P mPresenter;
    protected UiCreator<U> mUiAdapter;

    /**
     * Subclass overrides called here run before the subclass's own fields are initialised, so they
     * must not depend on them.
     */
    protected BaseFragment() {
        mPresenter = createPresenter();
        mUiAdapter = new UiCreatorAdapter<>(mPresenter, getUiImplement());
    }

    @Override
    public P getPresenter() {
        return mPresenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUiAdapter.bindPresenterModel();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mUiAdapter.rebindIfNeed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUiAdapter.unbindPresenter();
    }
}
