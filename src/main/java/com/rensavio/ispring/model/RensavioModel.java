/*
 * Declares the main-screen model and a callback through which the presenter asks the UI to
 * refresh.
 */
package com.rensavio.ispring.model;

import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;

public interface RensavioModel extends Model {

    interface Callback extends ABaseUi {

        void updateUI();

    }

}
