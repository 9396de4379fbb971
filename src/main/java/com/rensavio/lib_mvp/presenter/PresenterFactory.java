/*
 * Lifecycle contract through which a view attaches, detaches and destroys its binding to a
 * presenter, which exposes the bound UI.
 */
package com.rensavio.lib_mvp.presenter;

import com.rensavio.lib_mvp.view.Ui;

public interface PresenterFactory<U extends Ui> {
    /**
     * 当收到这个消息(UI准备)，可以绑定UI了
     */
    void onUiReady(U ui);

    /**
     * 当收到这个消息(UI未准备)，一般是当配置修改例如：屏幕旋转时会收到
     */
    void onUiUnready(U ui);

    /**
     * 当Activity销毁时会收到这个消息，进行解除绑定，如果子类持有非界面方面的资源此处须注意处理
     */
    void onUiDestroy(U ui);

    /**
     * 展现层的实现
     */
    U getUi();
}
