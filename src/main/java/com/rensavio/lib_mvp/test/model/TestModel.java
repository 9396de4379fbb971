/*
 * Sample model type whose nested Callback is the UI contract with a refresh method.
 */
package com.rensavio.lib_mvp.test.model;

import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;

public interface TestModel extends Model {

    interface Callback extends ABaseUi{

        /**
         * 刷新UI
         */
        public void updateUI();


    }

}
