/*
 * Holds one Handler bound to the main Looper. isMainThread compares the caller's Looper with the
 * main one, and postToMainThread queues work with a 10 ms delay and returns whether it was
 * enqueued.
 */
package com.alberio.apm.core.util;

import android.os.Handler;
import android.os.Looper;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
public final class MainThreadHandler {

    static private final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Returns true if called on the main thread.
     */
    private static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }


    private static boolean postToMainThread(Runnable runnable) {
        return MAIN_HANDLER.postDelayed(runnable, 10);
    }


}
