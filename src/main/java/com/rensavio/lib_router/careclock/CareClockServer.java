/*
 * Routed service for a care clock feature: refresh listener registration, navigation from a
 * Context, and release.
 */
package com.rensavio.lib_router.careclock;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.List;

public interface CareClockServer extends IProvider {
    void release();
    void onRefeshData(IOnDataRefresh iOnDataRefresh);
    void onJumpto(Context context);

    /**
     * Receives a flag and a list of strings each time the data is refreshed.
     */
    interface IOnDataRefresh {
        void onRefresh(boolean hasServer, List<String> synchronizeList);
    }
}
