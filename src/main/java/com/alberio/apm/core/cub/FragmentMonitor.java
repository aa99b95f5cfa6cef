/*
 * Times how long each fragment takes to appear by summing the spans between the begin and end
 * hooks of its create, createView, start and resume steps, then reports the total as a page
 * record. One tracker per fragment object is kept in a static map, and beginFragmentCreate makes
 * it (or beginFragmentCreateView, if none exists yet). Each begin hook restarts the tracker's
 * clock and each end hook adds the elapsed time. endFragmentResume or beginFragmentDestroyView
 * removes and commits the tracker, flushFragments commits whatever remains, and the pause, stop
 * and destroy hooks only log.
 */
package com.alberio.apm.core.cub;

import android.text.TextUtils;

import com.alberio.apm.core.util.ViewHelper;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.HashMap;
import java.util.Map;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class FragmentMonitor {
    private static final String TAG = "WsCub";
    /**
     * Keyed by the fragment instance itself, so two instances of the same fragment class are timed
     * separately; the map has no locking of its own.
     */
    private static final Map<Object, FragmentTracker> fragmentTrackers = new HashMap();

    /**
     * Commits every tracker still pending, including ones that never reached resume, then empties
     * the map so none of them is committed twice.
     */
    public static void flushFragments() {
        if (!WsCubManager.getInstance().disabled) {
            for (Object next : fragmentTrackers.keySet()) {
                FragmentTracker fragmentTracker = fragmentTrackers.get(next);
                if (fragmentTracker != null) {
                    fragmentTracker.commit();
                }
            }
            fragmentTrackers.clear();
        }
    }

    public static void endFragmentCreate(Object fragment) {
        if (!WsCubManager.getInstance().disabled) {
            FragmentTracker fragmentTracker = fragmentTrackers.get(fragment);
            if (fragmentTracker != null) {
                fragmentTracker.endDisplay();
            }
            WsLog.logDebug("fragmentOnCreateEnd...");
        }
    }

    public static void beginFragmentCreate(Object fragment, String fragmentName) {
        if (!WsCubManager.getInstance().disabled) {
            WsLog.logDebug("fragmentOnCreateBegin: " + fragmentName + "#onCreate");
            // Always replaces any existing tracker for this fragment, and its clock starts in the
            // constructor, so no startDisplay call is needed here. Example: create from 1000 to
            // 1040 ms, createView from 1050 to 1080, start from 1090 to 1100 and resume from 1100
            // to 1130 add 40+30+10+30, giving a time cost of 110.
            FragmentTracker fragmentTracker = new FragmentTracker(fragmentName, PageTracker.currentPage, PageTracker.getCurrentActivity(), PageTracker.getPageFullName());
            fragmentTrackers.put(fragment, fragmentTracker);
        }
    }

    public static void beginFragmentPause(String fragmentName) {
        if (!WsCubManager.getInstance().disabled) {
            WsLog.logDebug("fragmentOnPauseBegin: " + fragmentName + "#onPause");
        }
    }

    public static void endFragmentPause() {
        if (!WsCubManager.getInstance().disabled) {
            WsLog.logDebug("fragmentOnPauseEnd...");
        }
    }

    public static void endFragmentCreateView(Object fragment) {
        if (!WsCubManager.getInstance().disabled) {
            FragmentTracker fragmentTracker = fragmentTrackers.get(fragment);
            if (fragmentTracker != null) {
                fragmentTracker.endDisplay();
                // endDisplay runs first, and then both names are re-suffixed with the key of the
                // activity that is current now, which may differ from the one seen when the
                // tracker was built.
                String activityKey = ViewHelper.getActivityKey(PageTracker.getCurrentActivity());
                if (!TextUtils.isEmpty(activityKey)) {
                    fragmentTracker.pageData.activity = fragmentTracker.activityName + "#" + activityKey;
                    fragmentTracker.pageData.subComponent = fragmentTracker.subComponentName + "#" + activityKey;
                }
            }
            WsLog.logDebug("fragmentOnCreateViewEnd...");
        }
    }

    public static void beginFragmentCreateView(Object fragment, String fragmentName) {
        if (!WsCubManager.getInstance().disabled) {
            WsLog.logDebug("fragmentOnCreateViewBegin: " + fragmentName + "#onCreateView");
            FragmentTracker fragmentTracker = fragmentTrackers.get(fragment);
            if (fragmentTracker != null) {
                fragmentTracker.startDisplay();
            } else {
                // A fragment whose create hook did not run gets its tracker here, with its clock
                // starting now, so its timing begins at createView.
                fragmentTrackers.put(fragment, new FragmentTracker(fragmentName, PageTracker.currentPage, PageTracker.getCurrentActivity(), PageTracker.getPageFullName()));
            }
        }
    }

    public static void beginFragmentStop(String fragmentName) {
        if (!WsCubManager.getInstance().disabled) {
            WsLog.logDebug("fragmentOnStopBegin: " + fragmentName + "#onStop");
        }
    }

    public static void endFragmentStop() {
        if (!WsCubManager.getInstance().disabled) {
            WsLog.logDebug("fragmentOnStopEnd...");
        }
    }

    public static void endFragmentStart(Object fragment) {
        if (!WsCubManager.getInstance().disabled) {
            FragmentTracker fragmentTracker = fragmentTrackers.get(fragment);
            if (fragmentTracker != null) {
                fragmentTracker.endDisplay();
            }
            WsLog.logDebug("fragmentOnStartEnd...");
        }
    }

    public static void beginFragmentStart(Object fragment, String fragmentName) {
        if (!WsCubManager.getInstance().disabled) {
            WsLog.logDebug("fragmentOnStartBegin: " + fragmentName + "#onStart");
            FragmentTracker fragmentTracker = fragmentTrackers.get(fragment);
            if (fragmentTracker != null) {
                fragmentTracker.startDisplay();
            }
        }
    }

    public static void beginFragmentDestroy(String fragmentName) {
        if (!WsCubManager.getInstance().disabled) {
            WsLog.logDebug("fragmentOnDestroyBegin: " + fragmentName + "#onDestroy");
        }
    }

    public static void endFragmentDestroyView() {
        if (!WsCubManager.getInstance().disabled) {
            WsLog.logDebug("fragmentOnDestroyViewEnd...");
        }
    }

    public static void endFragmentResume(Object fragment) {
        if (!WsCubManager.getInstance().disabled) {
            FragmentTracker fragmentTracker = fragmentTrackers.get(fragment);
            if (fragmentTracker != null) {
                // Removed before commit, so a later destroyView finds nothing and the fragment is
                // not reported a second time.
                fragmentTrackers.remove(fragment);
                fragmentTracker.endDisplay();
                fragmentTracker.commit();
            }
            WsLog.logDebug("fragmentOnResumeEnd...");
        }
    }

    public static void beginFragmentResume(Object fragment, String fragmentName) {
        if (!WsCubManager.getInstance().disabled) {
            WsLog.logDebug("fragmentOnResumeBegin: " + fragmentName + "#onResume");
            FragmentTracker fragmentTracker = fragmentTrackers.get(fragment);
            if (fragmentTracker != null) {
                fragmentTracker.startDisplay();
            }
        }
    }

    public static void endFragmentDestroy() {
        if (!WsCubManager.getInstance().disabled) {
            WsLog.logDebug("fragmentOnDestroyEnd...");
        }
    }

    public static void beginFragmentDestroyView(Object fragment, String fragmentName) {
        if (!WsCubManager.getInstance().disabled) {
            FragmentTracker fragmentTracker = fragmentTrackers.get(fragment);
            if (fragmentTracker != null) {
                // Covers fragments whose view is torn down before resume ended; the time summed so
                // far is committed, and any open interval is not closed first.
                fragmentTrackers.remove(fragment);
                fragmentTracker.commit();
            }
            WsLog.logDebug("fragmentOnDestroyViewBegin: " + fragmentName + "#onDestroyView");
        }
    }
}
