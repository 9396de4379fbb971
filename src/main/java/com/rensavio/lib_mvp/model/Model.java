/*
 * Empty marker type that model implementations declare for presenters to hold.
 */
package com.rensavio.lib_mvp.model;

public interface Model {
    //Model基础接口类，实际不需要实现
}
