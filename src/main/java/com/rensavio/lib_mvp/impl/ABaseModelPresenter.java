/*
 * Presenter base that runs work on the main thread through one shared Handler and drops it when
 * LifeCycleUtil reports the UI destroyed; all posts share one queue, so both removal methods
 * cancel any pending work.
 */
package com.rensavio.lib_mvp.impl;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.rensavio.lib_mvp.model.Model;
import com.rensavio.lib_mvp.presenter.BaseModelPresenter;
import com.rensavio.lib_mvp.utils.LifeCycleUtil;

public abstract class ABaseModelPresenter<U extends ABaseUi, M extends Model> extends BaseModelPresenter<U, M> {
    /**
     * Main looper, so posted runnables run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    protected boolean isUiDestroy() {
        return LifeCycleUtil.isUiDestroyed(getUi());
    }

    public void handleToUi(IRunnble run) {
        if (isUiDestroy()) {
            Log.d("RENSAVIO_LOG", "isUiDestroy");
            return;
        }

        mHandler.post(()-> {
            // The UI may be destroyed between posting and running.
            if (isUiDestroy()) {
                Log.d("RENSAVIO_LOG", "isUiDestroy");
                return;
            }
            run.run();
        });
    }

    /**
     * Unlike the other overload, nothing is checked before posting; the destroyed check happens
     * only when it runs after dt milliseconds.
     */
    public void handleToUi(Runnable run, long dt) {
        mHandler.postDelayed(()-> {
            if (isUiDestroy()) {
                Log.d("RENSAVIO_LOG", "isUiDestroy");
                return;
            }
            run.run();
        }, dt);
    }

    protected void removeMsgAndHandleNew(Runnable run, long dt) {
        // Clears every pending runnable on this handler, including ones from handleToUi, so only
        // the new task stays queued.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(()-> {
            if (isUiDestroy()) {
                Log.d("RENSAVIO_LOG", "isUiDestroy");
                return;
            }
            run.run();
        }, dt);
    }

    public void removeHandler() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public String getString(int resId){
        if(isUiDestroy()){
            return "";
        }
        return getUi().getContext().getString(resId);
    }

    public String getString(int resId,Object... formatArgs){
        if(isUiDestroy()){
            return "";
        }
        return getUi().getContext().getString(resId,formatArgs);
    }

    public interface IRunnble {
        public void run();
    }
}
