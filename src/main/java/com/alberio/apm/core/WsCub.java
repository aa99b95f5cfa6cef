/*
 * Singleton front for WsCubManager. start starts the manager and then registers the listener.
 * stop(Cubable) only unregisters one listener, while stop() calls the manager's initMonitors. The
 * static STARTUP_STATE and isDebug are shared across the process.
 */
package com.alberio.apm.core;

import android.content.Context;

import com.alberio.apm.core.cub.WsCubManager;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Page, action and start-up collection: the public face of WsCubManager.
 */
@ModuleAnnotation("")
public final class WsCub {
    /** type of the start-up being measured, -1 when none is in progress */
    public static final AtomicInteger STARTUP_STATE = new AtomicInteger(-1);
    public static volatile boolean isDebug = false;

    private static final WsCub INSTANCE = new WsCub();

    private WsCub() {
    }

    public static WsCub getInstance() {
        return INSTANCE;
    }

    public void start(Context context, Cubable cubable) {
        WsCubManager manager = WsCubManager.getInstance();
        manager.start(context);
        manager.addListener(cubable);
    }

    public void stop(Cubable cubable) {
        WsCubManager.getInstance().removeListener(cubable);
    }

    /**
     * Unlike stop(Cubable), this removes no listener; it only calls initMonitors on the manager.
     */
    public void stop() {
        WsCubManager.getInstance().initMonitors();
    }

    public String getLastActionId() {
        return WsCubManager.getInstance().getLastActionId();
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    /**
     * A null executor keeps the manager's current pool.
     */
    public void setThreadPool(ThreadPoolExecutor executor) {
        if (executor != null) {
            WsCubManager.getInstance().executor = executor;
        }
    }
}
