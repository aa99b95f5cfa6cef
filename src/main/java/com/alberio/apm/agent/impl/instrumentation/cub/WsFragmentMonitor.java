/*
 * Forwards each begin/end pair of a rewritten Fragment callback to FragmentMonitor, checking CLOSE
 * on every call. Create, create-view, start and resume pass the fragment object to both begin and
 * end. Pause, stop and destroy pass only the class name on begin and nothing on end.
 */
package com.alberio.apm.agent.impl.instrumentation.cub;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alberio.apm.core.cub.FragmentMonitor;
import com.alberio.muf.plugin.ModuleAnnotation;

/**
 * Lifecycle hooks that instrumented Fragment methods call at their start and end; they time
 * fragment pages through FragmentMonitor. Fragments have no restart step, so those hooks do
 * nothing.
 */
@ModuleAnnotation("")
public final class WsFragmentMonitor {
    /**
     * Volatile so a change from another thread is seen at the next hook; setting it between a
     * begin and its end skips the end, leaving that step unclosed in FragmentMonitor.
     */
    public static volatile boolean CLOSE = false;

    private WsFragmentMonitor() {
    }

    public static void fragmentOnCreateBegin(Object fragment, String className, Bundle bundle) {
        if (!CLOSE) {
            FragmentMonitor.beginFragmentCreate(fragment, className);
        }
    }

    public static void fragmentOnCreateEnd(Object fragment) {
        if (!CLOSE) {
            FragmentMonitor.endFragmentCreate(fragment);
        }
    }

    /**
     * The inflater, container and saved-state bundle are not forwarded; FragmentMonitor sees only
     * the fragment and its class name.
     */
    public static void fragmentOnCreateViewBegin(Object fragment, String className, LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        if (!CLOSE) {
            FragmentMonitor.beginFragmentCreateView(fragment, className);
        }
    }

    public static void fragmentOnCreateViewEnd(Object fragment) {
        if (!CLOSE) {
            FragmentMonitor.endFragmentCreateView(fragment);
        }
    }

    public static void fragmentOnStartBegin(Object fragment, String className) {
        if (!CLOSE) {
            FragmentMonitor.beginFragmentStart(fragment, className);
        }
    }

    public static void fragmentOnStartEnd(Object fragment) {
        if (!CLOSE) {
            FragmentMonitor.endFragmentStart(fragment);
        }
    }

    public static void fragmentOnResumeBegin(Object fragment, String className) {
        if (!CLOSE) {
            FragmentMonitor.beginFragmentResume(fragment, className);
        }
    }

    public static void fragmentOnResumeEnd(Object fragment) {
        if (!CLOSE) {
            FragmentMonitor.endFragmentResume(fragment);
        }
    }

    /**
     * From pause on, begin hooks pass only the class name and end hooks pass nothing, so these
     * steps are not tied to a fragment object.
     */
    public static void fragmentOnPauseBegin(Object fragment, String className) {
        if (!CLOSE) {
            FragmentMonitor.beginFragmentPause(className);
        }
    }

    public static void fragmentOnPauseEnd(Object fragment) {
        if (!CLOSE) {
            FragmentMonitor.endFragmentPause();
        }
    }

    public static void fragmentOnStopBegin(Object fragment, String className) {
        if (!CLOSE) {
            FragmentMonitor.beginFragmentStop(className);
        }
    }

    public static void fragmentOnStopEnd(Object fragment) {
        if (!CLOSE) {
            FragmentMonitor.endFragmentStop();
        }
    }

    /**
     * These two ignore CLOSE and call nothing.
     */
    public static void fragmentOnRestartBegin(Object fragment, String className) {
    }

    public static void fragmentOnRestartEnd(Object fragment) {
    }

    /**
     * Destroy-view mixes both forms: its begin gets the fragment and class name, its end gets
     * neither.
     */
    public static void fragmentOnDestroyViewBegin(Object fragment, String className) {
        if (!CLOSE) {
            FragmentMonitor.beginFragmentDestroyView(fragment, className);
        }
    }

    public static void fragmentOnDestroyViewEnd(Object fragment) {
        if (!CLOSE) {
            FragmentMonitor.endFragmentDestroyView();
        }
    }

    public static void fragmentOnDestroyBegin(Object fragment, String className) {
        if (!CLOSE) {
            FragmentMonitor.beginFragmentDestroy(className);
        }
    }

    public static void fragmentOnDestroyEnd(Object fragment) {
        if (!CLOSE) {
            FragmentMonitor.endFragmentDestroy();
        }
    }
}
