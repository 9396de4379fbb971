/*
 * Sample activity that serves as its own UI and context, builds a TestPresenter, and calls its
 * init right after base creation, which makes the presenter call back into updateUI.
 */
package com.rensavio.lib_mvp.test.view;

import android.content.Context;
import android.os.Bundle;

import com.rensavio.lib_mvp.test.model.TestModel;
import com.rensavio.lib_mvp.test.presenter.TestPresenter;
import com.rensavio.lib_mvp.view.support.BaseAppCompatActivity;

public class TestActivity extends BaseAppCompatActivity<TestPresenter, TestModel.Callback> implements TestModel.Callback {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPresenter().init();
    }

    @Override
    public TestPresenter createPresenter() {
        return new TestPresenter();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void updateUI() {

    }

    @Override
    public TestModel.Callback getUiImplement() {
        // Returning this makes the activity itself the UI the presenter drives.
        return this;
    }
}
