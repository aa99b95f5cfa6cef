/*
 * Tracks whether the app has any started activity and publishes the result in the static appState,
 * which PageTracker reads to decide whether a stop means the app went to the background. Started
 * activities are counted in an instance field, while appState is static, so the count only holds
 * if a single instance receives all the lifecycle callbacks. Each created activity also gets its
 * window callback wrapped in WindowCallbackWrapper, so that finished touches reach WsCubManager.
 * The other callbacks only log.
 */
package com.alberio.apm.core.cub;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.List;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    // 前台0 ; 后台1
    public static final int FOREGROUND = 0;
    public static final int BACKGROUND = 1;
    /**
     * Java's default 0 equals FOREGROUND, so the app counts as foreground before any activity
     * starts.
     */
    public static int appState;
    /**
     * Number of activities started and not yet stopped. The app counts as foreground while this is
     * above zero.
     */
    private int activityStartCount = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        WsLog.logDebug("onActivityCreated");
        if (activity == null) {
            return;
        }
        // Wraps whatever callback the window already has, so every window event still reaches it.
        // Only touch-up coordinates are recorded in addition.
        Window window = activity.getWindow();
        Window.Callback originCallback = window.getCallback();
        window.setCallback(new WindowCallbackWrapper(originCallback));
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        WsLog.logDebug("onActivityDestroyed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        WsLog.logDebug("onActivityPaused");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        WsLog.logDebug("onActivityResumed");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        WsLog.logDebug("onActivitySaveInstanceState");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        WsLog.logDebug("onActivityStarted " + activityStartCount);
        // A count of zero or less means no activity was visible, so this start brings the app to
        // the foreground. The reset to 0 keeps a count that went negative from piling up. Example:
        // A starts (0→1), B starts (1→2), A stops (1), B stops (0, background).
        if (activityStartCount <= 0) {
            activityStartCount = 0;
            appState = FOREGROUND;
            WsLog.logDebug("前台");
        }
        activityStartCount += 1;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        WsLog.logDebug("onActivityStopped " + activityStartCount + activity.isChangingConfigurations());
        activityStartCount--;
        // A stop caused by a configuration change such as a rotation is followed by a restart, so
        // it must not flip appState. Example: count 1 and the activity rotates; the count drops to
        // 0 but appState stays FOREGROUND, and the following start sets it back to 1.
        if (activityStartCount <= 0 && !activity.isChangingConfigurations()) {
            activityStartCount = 0;
            appState = BACKGROUND;
            WsLog.logDebug("后台");
        }
    }

    /**
     * Asks ActivityManager for processes at foreground importance and returns true only when one
     * of them has this process's pid. A null activity, or any throwable during the lookup or loop,
     * gives false.
     */
    private static boolean isAppRunningForeground(Activity activity) {
        if (activity == null) {
            return false;
        }

        try {
            ActivityManager activityManager
                    = (ActivityManager) (activity.getSystemService(Context.ACTIVITY_SERVICE));
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    WsLog.logDebug("isRunningForeground . " + appProcess.processName + " " + appProcess.pid + "=="
                                   + android.os.Process.myPid());
                    if (appProcess.pid == android.os.Process.myPid()) {
                        return true;
                    }
                }
            }
        } catch (Throwable throwable) {
            WsLog.logWarn("isRunningForeground error. ", throwable);
        }
        return false;
    }
}
