/*
 * ARouter provider contract for snore prevention: open its screen, register a listener that gets a
 * switch flag and a list of intensity values, and release.
 */
package com.rensavio.lib_router.snoreprevent;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.List;

public interface SnorePreventServer extends IProvider {

    /**
     * 跳转到打鼾防治界面
     */
    void onJumpto(Context context);


    /**
     * 数据回调
     */
    void onRefeshData(IOnDataRefresh listener);


    void release();
    // 数据回调
    public interface IOnDataRefresh {
        void onRefresh(boolean isOpen, List<String> list);// 开关，强度值列表

    }


}
