/*
 * Contract for creating a model, receiving it once ready, and returning it.
 */
package com.rensavio.lib_mvp.model;

public interface ModelFactory<M extends Model> {
    /**
     * 继承实现该方法，用来绑定Model
     */
    M createModel();

    /**
     * 当Model准备OK时收到这个消息可以绑定Model
     */
    void onModelReady(M model);

    M getModel();
}
