/*
 * Sample presenter that creates the empty sample model and, on init, asks the bound UI to refresh.
 */
package com.rensavio.lib_mvp.test.presenter;

import com.rensavio.lib_mvp.impl.ABaseModelPresenter;
import com.rensavio.lib_mvp.presenter.IPresenter;
import com.rensavio.lib_mvp.test.model.TestModel;
import com.rensavio.lib_mvp.test.model.TestResponcity;

public class TestPresenter extends ABaseModelPresenter<TestModel.Callback,TestModel> implements IPresenter{

    @Override
    public TestModel createModel() {
        return new TestResponcity();
    }

    public  void init(){
        // Requires a bound UI, since getUi() is null otherwise.
        getUi().updateUI();
    }
}
