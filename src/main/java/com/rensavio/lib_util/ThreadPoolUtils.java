/*
 * Runs background work on one shared scheduled pool and UI work on the main thread's looper.
 */
package com.rensavio.lib_util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * One shared background pool, and the main thread's handler for UI work.
 */
public class ThreadPoolUtils {

    /**
     * Four core threads; tasks beyond that wait in the queue.
     */
    private static final ScheduledExecutorService POOL = Executors.newScheduledThreadPool(4);
    private static final Handler UI = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        POOL.execute(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMs) {
        // Runs once after delayMs; the returned future is dropped, so the task cannot be cancelled
        // through this method.
        POOL.schedule(runnable, delayMs, TimeUnit.MILLISECONDS);
    }

    public static void postUI(Runnable runnable) {
        UI.post(runnable);
    }

    public static void postUIDelayed(Runnable runnable, long delayMs) {
        UI.postDelayed(runnable, delayMs);
    }
}
