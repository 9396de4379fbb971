/*
 * Keeps the massage screen's selected type, volume and duration, sends changes to the model while
 * massage is running, and turns model results into Callback calls. It holds two copies of each
 * value. The current selection is updated as soon as the user picks. The confirmed copy holds the
 * last values the device accepted, and a failed write rolls back to it. mIsStart is set only from
 * device reads and pushes; setSwitch and the success callbacks leave it unchanged.
 */
package com.rensavio.feature_masagar.presenter;

import android.content.Intent;

import com.rensavio.feature_masagar.model.MasagarModel;
import com.rensavio.feature_masagar.model.MasagarResponcity;
import com.rensavio.lib_commonui.base.AidBasePresenter;
import com.rensavio.lib_commonui.bean.annotation.CheckState;
import com.rensavio.lib_commonui.bean.blebean.MasagerBean;
import com.rensavio.lib_mvp.presenter.IPresenter;
import com.rensavio.lib_util.LogUtil;

@CheckState(checkCtrlState = true)
public class MasagarPresenter extends AidBasePresenter<MasagarModel.Callback, MasagarModel> implements IPresenter {
    private static final String TAG = MasagarPresenter.class.getSimpleName();
    /**
     * These defaults of 1 are what setSwitch(true) sends if no device state has been read and
     * nothing has been picked.
     */
    private int mCurrentType = 1;
    private int mCurrentVol = 1;
    private int mCurrentTime = 1;
    private boolean mIsStart = false;
    /**
     * Last values the device is known to hold, used to restore the cache when a write fails.
     */
    private int mConfirmedType = 1;
    private int mConfirmedVol = 1;
    private int mConfirmedTime = 1;

    @Override
    public MasagarModel createModel() {
        return new MasagarResponcity(this);
    }

    public void refreshMasagerState() {
        getModel().refreshMasagerState();
    }

    public void setType(int type) {
        LogUtil.d(TAG, "setType:" + mCurrentType);
        // Picking the type that is already selected still re-renders the screen, so the view can
        // dismiss its progress dialog.
        if(mCurrentType == type) {
            getUi().refreshState(mCurrentType, mCurrentVol, mCurrentTime);
            return;
        }
        mCurrentType = type;
        MasagerBean bean = new MasagerBean();
        bean.setType(mCurrentType);
        // While stopped, the new type is only cached; the next setSwitch(true) sends it.
        if (mIsStart) {
            getModel().startMasager(bean);
        }
    }

    public void setVol(int vol) {
        if(mCurrentVol == vol) {
            return;
        }
        mCurrentVol = vol;
        LogUtil.d(TAG, "setVol:" + vol);
        MasagerBean bean = new MasagerBean();
        bean.setVol(mCurrentVol);
        if (mIsStart) {
            getModel().startMasager(bean);
        }
    }

    public void setTime(int time) {
        if(mCurrentTime == time) {
            return;
        }
        mCurrentTime = time;
        LogUtil.d(TAG, "setTime:" + mCurrentTime);
        MasagerBean bean = new MasagerBean();
        bean.setDuration(mCurrentTime);
        if (mIsStart) {
            getModel().startMasager(bean);
        }
    }

    public void setSwitch(boolean on) {
        LogUtil.d(TAG, "setSwitch:" + on + " mCurrentType:" + mCurrentType + " mCurrentVol:" + mCurrentVol + " mCurrentTime:" + mCurrentTime);
        if (on) {
            // Starting sends the full cached selection. For example, picking type 2 and time 3
            // while stopped, with volume left at 1, sends 2, 1, 3.
            MasagerBean bean = new MasagerBean(mCurrentType, mCurrentVol, mCurrentTime);
            getModel().startMasager(bean);
        } else {
            getModel().stopMasager();
        }
    }

    public void startSuccess() {
        // A successful write makes the current selection the new baseline for later rollbacks.
        mConfirmedType = mCurrentType;
        mConfirmedVol = mCurrentVol;
        mConfirmedTime = mCurrentTime;
        handleToUi(() -> getUi().updateMasagerState(true, mCurrentTime, mCurrentType, mCurrentVol));
    }

    public void updateMasagerState(boolean isStart, MasagerBean bean) {
        this.mIsStart = isStart;
        // A stopped reading keeps the cached selection, so restarting reuses the last values.
        if (isStart) {
            mCurrentTime = bean.getDuration();
            mCurrentType = bean.getType();
            mCurrentVol = bean.getVol();
            mConfirmedType = mCurrentType;
            mConfirmedVol = mCurrentVol;
            mConfirmedTime = mCurrentTime;
        }
        handleToUi(() -> getUi().updateMasagerState(mIsStart, mCurrentTime, mCurrentType, mCurrentVol));
    }

    public void stopSuccess() {
        handleToUi(() -> getUi().updateMasagerState(false, mCurrentTime, mCurrentType, mCurrentVol));
    }

    public void release() {
        getModel().release();
    }

    public void init(Intent intent) {
        if (intent == null) {
            return;
        }
        boolean isFirstTimeIn = intent.getBooleanExtra("IS_FIRST_TIME_IN", false);
        // On a first visit, massage starts at once with value 1 for each setting.
        if (isFirstTimeIn) {
            MasagerBean bean = new MasagerBean(1, 1, 1);
            getModel().startMasager(bean);
        }
    }

    public void setFail() {
        // Rollback example: confirmed vol is 1, the user picks 3 while running, and the write
        // fails. mCurrentVol returns to 1 and the screen is redrawn with 1. While stopped, cached
        // picks are kept.
        if (mIsStart) {
            mCurrentType = mConfirmedType;
            mCurrentVol = mConfirmedVol;
            mCurrentTime = mConfirmedTime;
        }
        handleToUi(() -> getUi().updateMasagerState(mIsStart, mCurrentTime, mCurrentType, mCurrentVol));
        // The fail notice is posted after the state redraw, so the screen already shows the
        // rolled-back values.
        handleToUi(() -> getUi().setStateFail());
    }
}
