/*
 * Model for the app-upgrade flow that declares no operations of its own; its Callback lists the UI
 * events the flow reports: version info, download progress, download finished or failed, upgrade
 * start and already latest.
 */
package com.rensavio.feature_ota.model;

import com.rensavio.lib_commonui.bean.httpbean.AppVersionBean;
import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;

public interface AppUpgradeModel extends Model {

    interface Callback extends ABaseUi{

        void updateUI(AppVersionBean versionBean);

        void onDownloading(int progress);

        void downloadFinish(String dir);

        void startUpgrade();

        void latestVersion();

        void downloadFail();
    }
}
