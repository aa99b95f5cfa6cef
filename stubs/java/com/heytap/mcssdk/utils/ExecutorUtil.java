/*
 * Stand-in for the Heytap push SDK's executor helper, which no registry serves: runs the SDK's
 * background work, one job after another, on a single worker thread.
 */
package com.heytap.mcssdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class ExecutorUtil {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "mcssdk");
            thread.setDaemon(true);
            return thread;
        }
    });

    private ExecutorUtil() {
    }

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
