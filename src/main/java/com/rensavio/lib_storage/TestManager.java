package com.rensavio.lib_storage;

import android.content.Context;
import android.util.Log;

import com.rensavio.lib_router.storagetest.StorageServer;

/**
 * StorageServer implementation for routing tests. init only logs and keeps no state.
 */
public class TestManager implements StorageServer {
    @Override
    public void init(Context context) {
        Log.i("ARouter", "init");
    }

    @Override
    public String testFunction() {
        return "this is function from lib_storage calling by lib_mvp";
    }
}
