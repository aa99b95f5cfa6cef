/*
 * Counts started activities to detect when the app enters or leaves the foreground. The first
 * start toggles every registered callback with false, and the last stop toggles them with true.
 * Callbacks live in two synchronized lists, sessions and listeners, which untrack and flush update
 * together.
 */
package com.alberio.apm.media.collect;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Counts the started activities; when the app goes to the background or comes back, every
 * tracked player session is toggled.
 */
@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    public final List<ToggleCallback> sessions = Collections.synchronizedList(new ArrayList<ToggleCallback>());
    public final List<ToggleCallback> listeners = Collections.synchronizedList(new ArrayList<ToggleCallback>());
    private int startedCount = 0;

    private void toggle(boolean inBackground) {
        // Works on a copy, so callbacks run without the list locks held and may untrack
        // themselves. Sessions go first, and a callback in both lists is toggled twice.
        List<ToggleCallback> all = new ArrayList<>();
        synchronized (sessions) {
            all.addAll(sessions);
        }
        synchronized (listeners) {
            all.addAll(listeners);
        }
        for (ToggleCallback callback : all) {
            callback.onToggle(inBackground);
        }
    }

    public void untrack(ToggleCallback callback) {
        sessions.remove(callback);
        listeners.remove(callback);
    }

    public void flush() {
        sessions.clear();
        listeners.clear();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment means only the step from 0 to 1 reports the foreground.
        if (startedCount++ == 0) {
            toggle(false);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count from going negative on a stop without a matching start. The
        // step from 1 to 0 reports the background.
        if (startedCount > 0 && --startedCount == 0) {
            toggle(true);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
