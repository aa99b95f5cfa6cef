/*
 * Stand-in for the Heytap push SDK's executor helper, which no registry serves: runs the SDK's
 * background work, one job after another, on a single worker thread.
 */
package com.heytap.mcssdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExecutorUtil {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private ExecutorUtil() {
    }

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
