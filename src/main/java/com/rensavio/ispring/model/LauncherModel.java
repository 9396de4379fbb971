/*
 * Declares the launcher model and the UI callbacks the launcher presenter drives: privacy dialog,
 * guide, launch screen and main-screen navigation.
 */
package com.rensavio.ispring.model;

import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;

public interface LauncherModel extends Model {

    interface Callback extends ABaseUi {

        void showPrivacyDlg();

        void showGuide();

        void showLancher();

        void gotoMainActivity();
    }

}
