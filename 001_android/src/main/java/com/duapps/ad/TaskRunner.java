/*
 * Holds two shared static runners: a Handler on the main looper and a single-thread scheduled
 * executor. Worker tasks therefore run one at a time in submission order, and delayed ones run
 * when due. init() must run first, since before it both fields are null and every call fails.
 */
package com.duapps.ad;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * post() runs on the main thread; execute() and executeDelayed() run in order on one worker thread.
 */
public class TaskRunner {
    private static Handler mainHandler;
    private static ScheduledExecutorService worker;

    public static synchronized void init() {
        mainHandler = new Handler(Looper.getMainLooper());
        // The handler is rebuilt on each init, but the worker is made once and kept, so a repeated
        // init does not drop tasks already queued.
        if (worker == null) {
            worker = Executors.newSingleThreadScheduledExecutor();
        }
    }

    public static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void execute(Runnable runnable) {
        worker.execute(runnable);
    }

    public static void executeDelayed(Runnable runnable, long delayMillis) {
        worker.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
    }
}
