/*
 * Owns a single AnrWatchdog whose listener decides what happens to each detection. A detection is
 * dropped while monitor.paused is set, and then resetRequested is raised. Otherwise the detection
 * is logged and recorded against the main thread. monitor starts paused, and neither start nor
 * stop clears it.
 */
package com.alberio.apm.core.anr;

import android.app.Application;
import android.os.Looper;

import com.alberio.apm.core.ApmLog;
import com.alberio.muf.MUFCrashKit;
import com.alberio.muf.MUFEngine;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs the ANR watchdog while the ANR switch is on. A detected ANR is recorded by the crash kit;
 * while the monitor is paused, detections are dropped and the watchdog restarts its count.
 */
@ModuleAnnotation("")
public final class AnrEngine {
    private static final String TAG = "AnrEngine";
    private static final AnrEngine INSTANCE = new AnrEngine();

    public final Monitor monitor = new Monitor();
    public final AtomicBoolean resetRequested = new AtomicBoolean(false);
    private AnrWatchdog watchdog;

    private AnrEngine() {
    }

    public static AnrEngine getInstance() {
        return INSTANCE;
    }

    /**
     * A second start while a watchdog exists does nothing. After stop clears the field, a new
     * watchdog is created.
     */
    public synchronized void start(Application application) {
        if (watchdog != null) {
            return;
        }
        // Clears any reset left over from a previous run before the new watchdog starts.
        resetRequested.set(false);
        watchdog = new AnrWatchdog();
        watchdog.listener = new AnrWatchdog.AnrListener() {
            @Override
            public void onAnr(AnrError error) {
                // While paused, nothing is logged or recorded; the raised flag is left for the
                // watchdog to read.
                if (monitor.paused) {
                    resetRequested.set(true);
                    return;
                }
                resetRequested.set(false);
                ApmLog.w(TAG, error.getMessage());
                MUFCrashKit crashKit = MUFEngine.getKit(MUFCrashKit.class);
                // When the crash kit is not available, the ANR is only logged.
                if (crashKit != null) {
                    crashKit.recordError(Looper.getMainLooper().getThread(), error);
                }
            }
        };
        watchdog.start();
    }

    public synchronized void stop() {
        // Pausing before the interrupt makes a detection that races the stop get dropped rather
        // than recorded.
        monitor.paused = true;
        if (watchdog != null) {
            watchdog.interrupt();
            watchdog = null;
        }
    }

    @ModuleAnnotation("")
    public static final class Monitor {
        public volatile boolean paused = true;
    }
}
