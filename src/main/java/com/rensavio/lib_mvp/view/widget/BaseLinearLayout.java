package com.rensavio.lib_mvp.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.rensavio.lib_mvp.presenter.IPresenter;
import com.rensavio.lib_mvp.view.Ui;
import com.rensavio.lib_mvp.view.UiCreator;
import com.rensavio.lib_mvp.view.UiCreatorAdapter;
import com.rensavio.lib_mvp.view.UiFactory;

/**
 * A LinearLayout with a presenter. It is created and bound, model included, in the constructor,
 * because subclasses use it in theirs; so createPresenter and getUiImplement must not rely on
 * subclass fields. The Ui is unbound while the view is detached from its window.
 */
public abstract class BaseLinearLayout<P extends IPresenter, U extends Ui> extends LinearLayout implements UiFactory<P, U> {
    private P mPresenter;
    protected UiCreator<U> mUiAdapter;

    public BaseLinearLayout(Context context) {
        this(context, null);
    }

    public BaseLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPresenter = createPresenter();
        mUiAdapter = new UiCreatorAdapter<>(mPresenter, getUiImplement());
        mUiAdapter.bindPresenterModel();
    }

    @Override
    public P getPresenter() {
        return mPresenter;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mUiAdapter.rebindIfNeed();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mUiAdapter.unbindPresenter();
    }
}
