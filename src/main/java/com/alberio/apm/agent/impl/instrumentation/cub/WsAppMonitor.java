/*
 * Forwards each begin/end pair of a rewritten Application or Activity callback to PageTracker,
 * checking CLOSE on every call. Begin hooks mostly pass the callback's object and class name, and
 * end hooks close the step the matching begin opened. Arguments such as the base context and
 * saved-state bundle are accepted but not used.
 */
package com.alberio.apm.agent.impl.instrumentation.cub;

import android.content.Context;
import android.os.Bundle;

import com.alberio.apm.core.cub.PageTracker;
import com.alberio.muf.plugin.ModuleAnnotation;

/**
 * Lifecycle hooks that instrumented Application and Activity methods call at their start and end;
 * they time start-up and pages through PageTracker. CLOSE (set when the cub switch is off) turns
 * them all off.
 */
@ModuleAnnotation("")
public final class WsAppMonitor {
    /**
     * Volatile so a change made on another thread is seen by hooks on the main thread at their
     * next check. Setting it between a begin and its end skips the end, leaving PageTracker with
     * an unmatched begin.
     */
    public static volatile boolean CLOSE = false;

    private WsAppMonitor() {
    }

    public static void applicationAttachBaseContextBegin(Object application, String className, Context base) {
        if (!CLOSE) {
            PageTracker.enterAttachBaseContext();
        }
    }

    public static void applicationAttachBaseContextEnd(Object application) {
        if (!CLOSE) {
            PageTracker.exitAttachBaseContext();
        }
    }

    public static void applicationOnCreateBegin(Object application, String className) {
        // Only the onCreate begin hook hands the Application object on; the attachBaseContext pair
        // passes nothing.
        if (!CLOSE) {
            PageTracker.enterApplicationCreate(application);
        }
    }

    public static void applicationOnCreateEnd(Object application) {
        if (!CLOSE) {
            PageTracker.exitApplicationCreate();
        }
    }

    /**
     * The saved-state bundle is dropped; PageTracker gets the activity and its class name.
     */
    public static void activityOnCreateBegin(Object activity, String className, Bundle bundle) {
        if (!CLOSE) {
            PageTracker.enterActivityCreate(activity, className);
        }
    }

    public static void activityOnCreateEnd(Object activity) {
        if (!CLOSE) {
            PageTracker.exitActivityCreate();
        }
    }

    public static void activityOnStartBegin(Object activity, String className) {
        if (!CLOSE) {
            PageTracker.enterActivityStart(activity, className);
        }
    }

    public static void activityOnStartEnd(Object activity) {
        if (!CLOSE) {
            PageTracker.exitActivityStart();
        }
    }

    /**
     * Resume, pause, stop and destroy pass only the class name to PageTracker, not the activity
     * object.
     */
    public static void activityOnResumeBegin(Object activity, String className) {
        if (!CLOSE) {
            PageTracker.enterActivityResume(className);
        }
    }

    public static void activityOnResumeEnd(Object activity) {
        if (!CLOSE) {
            PageTracker.exitActivityResume();
        }
    }

    public static void activityOnPauseBegin(Object activity, String className) {
        if (!CLOSE) {
            PageTracker.enterActivityPause(className);
        }
    }

    public static void activityOnPauseEnd(Object activity) {
        if (!CLOSE) {
            PageTracker.exitActivityPause();
        }
    }

    public static void activityOnStopBegin(Object activity, String className) {
        if (!CLOSE) {
            PageTracker.enterActivityStop(className);
        }
    }

    /**
     * The stop step is closed by handleBackground, which is given the activity, instead of an exit
     * call.
     */
    public static void activityOnStopEnd(Object activity) {
        if (!CLOSE) {
            PageTracker.handleBackground(activity);
        }
    }

    public static void activityOnRestartBegin(Object activity, String className) {
        if (!CLOSE) {
            PageTracker.enterActivityRestart(activity, className);
        }
    }

    public static void activityOnRestartEnd(Object activity) {
        if (!CLOSE) {
            PageTracker.exitActivityRestart();
        }
    }

    public static void activityOnDestroyBegin(Object activity, String className) {
        if (!CLOSE) {
            PageTracker.enterActivityDestroy(className);
        }
    }

    public static void activityOnDestroyEnd(Object activity) {
        if (!CLOSE) {
            PageTracker.exitActivityDestroy();
        }
    }
}
