/*
 * Test implementation of StorageServer registered with ARouter: init only logs, and testFunction
 * returns a fixed string that names this module.
 */
package com.rensavio.lib_storage;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.util.Log;

import com.rensavio.lib_router.storagetest.StorageServer;

/**
 * ARouter finds this provider by this exact path, so the path must match the one callers build.
 */
@Route(path = "/storagetest/StorageServer")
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
