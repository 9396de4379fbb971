/*
 * Base for device-scan presenters. initData keeps the launching Intent in mIntentData for
 * subclasses, which implement scan start and stop, navigation, release, and the hand-off to the
 * add-device screen with credentials and device details.
 */
package com.rensavio.feature_devicemanager.presenter;

import android.app.Activity;
import android.content.Intent;

import com.rensavio.lib_commonui.base.AidBasePresenter;
import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;
import com.rensavio.lib_mvp.presenter.IPresenter;

public abstract class BaseScanPresenter<U extends ABaseUi, M extends Model> extends AidBasePresenter<U, M> implements IPresenter {
    protected Intent mIntentData;

    public abstract void initView(Intent intentData);

    public abstract void startScan(Activity activity);

    public abstract void stopScan();

    public abstract void showSearch();

    public abstract void release();

    public abstract void scanNext();

    public abstract void gotoAddActivity(String ssid, String psw, String productId, int deviceType, String flag, String bedSide, boolean isI3Bottle);

    public void initData(Intent data) {
        mIntentData = data;
    }
}
