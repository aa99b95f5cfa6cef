/*
 * Singleton that collects user-action and page-change events from WsCub into one pending
 * PageActionReport and hands it to ReportEngine in batches. start registers this object with
 * WsCub, saves the switch, and schedules flushTask at a fixed rate. stop unregisters, cancels the
 * schedule and flushes whatever is still pending. The pending batch is shared between the
 * callbacks, which append to it, and flush, which sends and clears it, and lock guards it. start
 * and stop synchronize on the instance instead. Startup events bypass batching and are queued as
 * single metrics.
 */
package com.alberio.apm.core.engine;

import android.content.Context;

import com.alberio.apm.core.ActionData;
import com.alberio.apm.core.ApmLog;
import com.alberio.apm.core.Cubable;
import com.alberio.apm.core.PageData;
import com.alberio.apm.core.StartupData;
import com.alberio.apm.core.WsCub;
import com.alberio.apm.core.async.AsyncExecutor;
import com.alberio.apm.core.cub.WsCubManager;
import com.alberio.apm.core.k.report.PageActionReport;
import com.alberio.apm.core.k.report.StartupMetric;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class CubEngine implements Cubable {

    private static final String TAG = "[WSAPM]-CubEngine";
    private static final CubEngine INSTANCE = new CubEngine();
    /**
     * Application context kept for onStartup; it stays null until start succeeds.
     */
    private Context context;
    private boolean started;
    /**
     * Handle of the periodic flush, kept so stop can cancel it.
     */
    private Future flushFuture;
    /**
     * Flush period in seconds, used when start schedules flushTask.
     */
    private long intervalSeconds = 60;
    /**
     * Separate from the instance monitor, so event callbacks never wait on start or stop.
     */
    private final Object lock = new Object();
    /**
     * Null until the first event after a flush, then created lazily by whichever callback arrives
     * first.
     */
    private PageActionReport pendingBatch;

    public static CubEngine getInstance() {
        return INSTANCE;
    }

    public static String getLastActionId() {
        return WsCub.getInstance().getLastActionId();
    }

    public static int getStartupState() {
        return WsCub.STARTUP_STATE.get();
    }

    /**
     * Sends only a non-empty batch, and clears it inside the same locked block, so an event cannot
     * slip in between sending and clearing and be lost.
     */
    private void flush() {
        synchronized (lock) {
            if (pendingBatch == null) {
                return;
            }
            if (pendingBatch.actions.isEmpty() && pendingBatch.pages.isEmpty()) {
                return;
            }
            ReportEngine.getInstance().reportWithSource(null, pendingBatch);
            pendingBatch = null;
        }
    }

    /**
     * A second call is ignored even if it passes a different switch value. A null context returns
     * before started is set, so a later call can still start.
     */
    public synchronized void start(Context context, boolean cubSwitch) {
        if (started) {
            return;
        }
        if (context == null) {
            return;
        }
        started = true;
        this.context = context.getApplicationContext();

        WsCub.getInstance().start(context, this);
        WsCubManager.saveSwitch(context, cubSwitch);

        // With an initial delay of 0 and a 60 s period, flushes run at 0, 60, 120 seconds and so
        // on.
        flushFuture = AsyncExecutor.scheduleFixedRate(flushTask, 0, intervalSeconds, TimeUnit.SECONDS);
    }

    /**
     * Runs the flush synchronously on the caller's thread, independent of the schedule.
     */
    public void flushNow() {
        flushTask.run();
    }

    public synchronized void stop() {
        if (!started) {
            return;
        }
        started = false;
        WsCub.getInstance().stop(this);
        if (flushFuture != null) {
            flushFuture.cancel(false);
            flushFuture = null;
        }
        // The final flush sends events gathered since the last scheduled tick.
        flushNow();
    }

    @Override
    public void onAction(ActionData data) {
        if (data == null) {
            return;
        }
        synchronized (lock) {
            if (pendingBatch == null) {
                pendingBatch = new PageActionReport();
            }
            // Only the string form of each event is kept in the batch.
            pendingBatch.actions.add(data.toString());
        }
        ApmLog.v(TAG, "onAction: " + data);
    }

    @Override
    public void onPageChange(PageData data) {
        if (data == null) {
            return;
        }
        synchronized (lock) {
            if (pendingBatch == null) {
                pendingBatch = new PageActionReport();
            }
            pendingBatch.pages.add(data.toString());
        }
        ApmLog.v(TAG, "onPageChange: " + data);
    }

    @Override
    public void onStartup(StartupData data) {
        if (data == null) {
            return;
        }
        // The context is null if this arrives before start has run.
        ReportEngine.getInstance().enqueueReport(new StartupMetric(data, context));
        ApmLog.e(TAG, "onStartup: " + data);
    }

    private final Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            flush();
        }
    };

}
