/*
 * ARouter provider contract to open a screen, release resources, and register a listener that gets
 * an on-bed flag and a list of strings.
 */
package com.rensavio.lib_router.masager;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.List;

public interface MasagarServer extends IProvider {


    void onJumpto(Context context);


    void release();

    public interface IOnDataRefresh {
        void onRefresh(boolean isOnBed, List<String> list);// 是否在床，列表列数数据

    }


    /**
     * 推送消息通知
     */
    void onRefeshData(IOnDataRefresh listener);
}
