package com.alberio.apm.agent.impl.instrumentation.cub;

import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.alberio.apm.core.cub.UiEventHook;
import com.alberio.muf.plugin.ModuleAnnotation;

/**
 * Hooks that instrumented click, menu and touch listeners call on entry and exit; the action and
 * its duration are recorded through UiEventHook. The listener's class name names the action's
 * target.
 */
@ModuleAnnotation("")
public final class WsActionMonitor {
    public static volatile boolean CLOSE = false;

    private WsActionMonitor() {
    }

    public static void onClickEventEnter(Object listener, String className, View view) {
        if (!CLOSE) {
            UiEventHook.enterClick(className, view);
        }
    }

    public static void onClickEventExit(Object listener) {
        if (!CLOSE) {
            UiEventHook.exitClick();
        }
    }

    public static void onMenuItemClickEventEnter(Object listener, String className, MenuItem item) {
        if (!CLOSE) {
            UiEventHook.enterMenuItemClick(className, item);
        }
    }

    public static void onMenuItemClickEventExit(Object listener) {
        if (!CLOSE) {
            UiEventHook.exitMenuItemClick();
        }
    }

    public static void onTouchEventEnter(Object listener, String className, View view, MotionEvent event) {
        if (!CLOSE) {
            UiEventHook.enterTouch();
        }
    }

    public static void onTouchEventExit(Object listener) {
        if (!CLOSE) {
            UiEventHook.exitTouch();
        }
    }
}
