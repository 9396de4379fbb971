/*
 * UI contract that also supplies a Context, which presenters use for resources.
 */
package com.rensavio.lib_mvp.impl;

import android.content.Context;

import com.rensavio.lib_mvp.view.Ui;

public interface ABaseUi extends Ui {

    //获取Ui的上下文
    Context getContext();

}
