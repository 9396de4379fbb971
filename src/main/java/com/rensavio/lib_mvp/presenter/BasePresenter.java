/*
 * Holds the bound UI between onUiReady and onUiDestroy; destroying first calls onUiUnready, then
 * clears the reference.
 */
package com.rensavio.lib_mvp.presenter;

import com.rensavio.lib_mvp.view.Ui;

public abstract class BasePresenter<U extends Ui> implements PresenterFactory<U> {
    private U mUi;

    @Override
    public void onUiReady(U ui) {
        mUi = ui;
    }

    @Override
    public void onUiUnready(U ui) {
        //解除UI绑定前回调，默认空实现
    }

    @Override
    public void onUiDestroy(U ui) {
        //当Activity销毁时会收到这个消息，默认调用onUiUnready方法后解除绑定，如果子类持有非界面方面的资源此处须注意处理
        onUiUnready(ui);
        mUi = null;
    }

    @Override
    public U getUi() {
        // Null before onUiReady and after onUiDestroy.
        return mUi;
    }
}
