/*
 * Declares the monitor screen's model and its nested view callback. Through that callback
 * MonitorPresenter pushes bed state, data-error state, share type and per-side breath and heart
 * values to the screen.
 */
package com.rensavio.feature_monitor.model;

import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;

public interface MonitorModel extends Model {

    interface Callback extends ABaseUi {

        void updateUI();

        // 床上状态
        void updateBedState(boolean isOnBed);

        // 异常状态
        void updateErrorState(boolean isError, boolean isOnBed);

        // 分享类型(SINGLE 或 DOUBLE)
        void updateShareType(String shareType);

        // 开始测量
        void startMonitor();

        // 读取呼吸
        void updateLeftBr(int leftBr, boolean isLeftOnBed);

        /**
         * Heart counterpart of updateLeftBr. It receives count-up steps from 1, plain samples, or
         * 0 when the data times out.
         */
        void updateLeftHr(int leftHr, boolean isLeftOnBed);

        void updateRightBr(int rightBr, boolean isRightOnBed);

        void updateRightHr(int rightHr, boolean isRightOnBed);

        // 停止测量
        void stopMonitor();

        /**
         * The shown presenter never calls this. It delivers values through the four per-side
         * methods instead.
         */
        void updateMonitorData(int leftHr,int rightHr,int leftBr,int rightBr);

        void disconnected();
    }
}
