/*
 * Declares the snore screen's model type and the nested view callbacks for level and open-state
 * updates, progress, refresh, disconnect and write failure.
 */
package com.rensavio.feature_snoreprevent.model;

import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;

public interface SnorePreventModel extends Model {
    interface Callback extends ABaseUi {
        void updateUI();

        void updateOpen(boolean isOpen);

        void updateFrequenState(int pos);

        void showProgress();

        void refreshState(int pos);

        void disconnected();

        void setSnoreFail();
    }
}
