/*
 * Presenter marker with an optional hook for releasing held resources, empty by default.
 */
package com.rensavio.lib_mvp.presenter;

public interface IPresenter {
    /**
     * 释放Presenter持有的其他资源，当Activity销毁时收到该方法
     */
    default void releaseData(){
    }

}
