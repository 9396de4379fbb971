/*
 * Holds the state shared by add-device flows, namely the Wi-Fi SSID and password, the bed side,
 * and the registration flag, and declares the steps each concrete flow must supply. The setters
 * fill in the credentials and side before a subclass runs its steps. The defaults are bed side "L"
 * and not registered.
 */
package com.rensavio.feature_devicemanager.presenter;

import android.content.Intent;

import com.rensavio.lib_commonui.base.AidBasePresenter;
import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;
import com.rensavio.lib_mvp.presenter.IPresenter;

public abstract class BaseAddDevicePresenter<U extends ABaseUi, M extends Model> extends AidBasePresenter<U, M> implements IPresenter {
    protected boolean isRegister = false;
    protected String mWifiPsw;
    protected String mWifiSsid;
    /**
     * The default side is "L" until setBedSide is called.
     */
    protected String mBedSide = "L";

    public boolean checkIsRegister() {
        return isRegister;
    }

    /**
     * Does nothing by default; subclasses that support retrying override it.
     */
    public void reTry() {

    }

    public abstract void init(Intent intentData);

    public abstract void updateNickName(String nickName);

    public void setPsw(String psw) {
        mWifiPsw = psw;
    }

    public void setSsid(String ssid) {
        mWifiSsid = ssid;
    }

    public void setBedSide(String bedSide) {
        mBedSide = bedSide;
    }

    public abstract void nextStep();

    public abstract void onBackClick();

    public abstract void shareBed();

    public abstract void startRegist();

    public abstract void release();
}
