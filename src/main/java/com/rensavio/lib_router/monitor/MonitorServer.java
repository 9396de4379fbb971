/*
 * ARouter provider contract for monitoring: open its screen, register a listener that receives
 * string lists, and upload the on-bed state as a boolean.
 */
package com.rensavio.lib_router.monitor;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.List;

public interface MonitorServer extends IProvider {


    /**
     * 跳转到监测
     */
    void onJumpto(Context context);


    /**
     * 数据刷新
     */

    void onRefeshData(IOnDataRefresh listener);

    // 数据回调
    public interface IOnDataRefresh {
        void onRefresh(List<String> list);// list赋值
    }

    /**
     * 上传上下床信息
     */
    void uploadOnBedState(boolean isOnBed);

}
