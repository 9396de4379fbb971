/*
 * Empty base type for view contracts used by presenters and creators.
 */
package com.rensavio.lib_mvp.view;

public interface Ui{
    //UI的基础接口，暂不提供方法定义
}
