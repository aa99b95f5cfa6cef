/*
 * Watches the main thread for stalls from a background thread. Each round it posts tickTask to the
 * main looper, which zeroes elapsedMs, and then it sleeps for the interval. If elapsedMs is still
 * non-zero on waking, the main thread has not run the tick in time. The TimeoutAdjuster may then
 * grant extra waiting time. Otherwise an AnrError goes to the listener and anrReported stays set
 * until the main thread or AnrEngine clears it. elapsedMs and anrReported are written by both
 * threads, which is why they are volatile.
 */
package com.alberio.apm.core.anr;

import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import com.alberio.apm.core.ApmLog;
import com.alberio.muf.plugin.ModuleAnnotation;

/**
 * ANR监控
 */
@ModuleAnnotation("")
public final class AnrWatchdog extends Thread {

    @ModuleAnnotation("")
    public interface InterruptHandler {
        void onInterrupted(InterruptedException e);
    }

    @ModuleAnnotation("")
    public interface AnrListener {
        void onAnr(AnrError error);
    }

    @ModuleAnnotation("")
    public interface TimeoutAdjuster {
        /**
         * Receives the total stall time so far and returns how many more milliseconds to wait;
         * zero or less makes run() report at once.
         */
        long adjust(long elapsedMs);
    }

    /**
     * ANR回调
     */
    AnrListener listener = DEFAULT_LISTENER;

    /**
     * Rethrows the error on the watchdog thread, which ends run() with an uncaught throwable
     * unless another listener is installed.
     */
    private final static AnrListener DEFAULT_LISTENER = new AnrListener() {
        @Override public final void onAnr(AnrError error) {
            throw error;
        }
    };

    /**
     * Returning 0 grants no extra wait, so with this adjuster a stall is reported after a single
     * interval.
     */
    private final static TimeoutAdjuster NO_OP_ADJUSTER = new TimeoutAdjuster() {
        @Override public final long adjust(long elapsedMs) {
            return 0;
        }
    };

    /**
     * 可适当调整超时检测
     */
    private TimeoutAdjuster intervalAdjuster = NO_OP_ADJUSTER;
    /**
     * 中断处理
     */
    private InterruptHandler interruptHandler = DEFAULT_INTERRUPT_HANDLER;

    private final static InterruptHandler DEFAULT_INTERRUPT_HANDLER = new InterruptHandler() {
        @Override
        public final void onInterrupted(InterruptedException e) {
            ApmLog.w("AnrWatch", "ANR Watch Interrupted: " + e.getMessage());
        }
    };

    /**
     * Posting through this handler is how the watchdog checks that the main thread is still
     * processing messages.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * anr跟踪
     */
    String traceName = "";
    /**
     * 是否报告所有线程
     */
    private boolean reportAllThreads = false;
    /**
     * 是否忽略调试
     */
    public boolean ignoreDebugger = false;
    /**
     * anr检测间隔
     */
    private final static int TIMEOUT_MS = 5_000;
    /**
     * 消耗时间
     */
    volatile long elapsedMs = 0;

    /**
     * anr是否已上报
     */
    private volatile boolean anrReported = false;

    private final int timeoutMs;

    /**
     * 默认5秒
     */
    public AnrWatchdog() {
        this((byte) 0);
    }

    AnrWatchdog(byte unused) {
        this.timeoutMs = TIMEOUT_MS;
    }

    private int getTimeoutMs() {
        return timeoutMs;
    }

    private AnrWatchdog setListener(AnrListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 默认不忽略调试器
     */
    private AnrWatchdog setIgnoreDebugger(boolean ignoreDebugger) {
        this.ignoreDebugger = ignoreDebugger;
        return this;
    }

    private AnrWatchdog setInterruptHandler(InterruptHandler interruptHandler) {
        this.interruptHandler = interruptHandler != null ? interruptHandler : DEFAULT_INTERRUPT_HANDLER;
        return this;
    }

    private AnrWatchdog setTraceName(String traceName) {
        this.traceName = traceName != null ? traceName : "";
        return this;
    }

    private AnrWatchdog setReportAllThreads(boolean reportAllThreads) {
        this.reportAllThreads = reportAllThreads;
        return this;
    }

    private AnrWatchdog clearTraceName() {
        // A null trace name makes run() build a main-thread-only error instead of calling
        // AnrError.create.
        this.traceName = null;
        return this;
    }

    private AnrWatchdog resetTraceName() {
        this.traceName = "";
        return this;
    }

    /**
     * Runs on the main thread; clearing both fields shows a message was handled since the last
     * post and allows a new report.
     */
    private final Runnable tickTask = new Runnable() {
        public final void run() {
            elapsedMs = 0;
            anrReported = false;
        }
    };

    private boolean isIdle() {
        return elapsedMs == 0;
    }

    /**
     * 调整适配器
     *
     * @param adjuster 适配器
     */
    final AnrWatchdog setIntervalAdjuster(TimeoutAdjuster adjuster) {
        this.intervalAdjuster = adjuster != null ? adjuster : NO_OP_ADJUSTER;
        return this;
    }

    @Override
    public final void run() {
        setName("");
        long intervalMs = timeoutMs;
        while (!isInterrupted()) {
            // A new tick is posted only after the previous one has run, so a blocked main thread
            // does not get a growing queue of ticks; the counter just keeps growing.
            boolean needPost = (elapsedMs == 0);
            // Example with timeoutMs 5000: elapsedMs goes 0 to 5000 and a tick is posted; if the
            // tick runs during the sleep, the check below sees 0.
            elapsedMs += intervalMs;

            if (needPost)
                mainHandler.post(tickTask);

            try {
                sleep(intervalMs);
            } catch (InterruptedException e) {
                interruptHandler.onInterrupted(e);
                return;
            }
            /* 引擎要求重置时，清除计时和上报状态 */
            if (AnrEngine.getInstance().resetRequested.get()) {
                // A reset request from the engine clears the counter, so the next round posts a
                // fresh tick even if the old one never ran.
                elapsedMs = 0;
                anrReported = false;
            }
            // After a report, checks are skipped until tickTask or a reset clears the flag, so one
            // stall yields one report.
            if (anrReported) {
                ApmLog.i("AnrWatch", "anr has reported.");
                continue;
            }
            if (elapsedMs == 0) {
                //主线程空闲，一切正常
            } else {
                // While a debugger is attached, breakpoints stall the main thread, so the report
                // is skipped and the counter keeps accumulating.
                if (!ignoreDebugger && (Debug.isDebuggerConnected() || Debug.waitingForDebugger())) {

                    ApmLog.w("AnrWatch", "An ANR was detected but ignored because the debugger is connected (you can prevent this with setIgnoreDebugger(true))");

                    continue;
                }

                // Example: if adjust(5000) returns 2000, the next round posts nothing, sleeps 2000
                // ms, reaches elapsedMs 7000 and calls adjust(7000).
                intervalMs = intervalAdjuster.adjust(elapsedMs);
                if (intervalMs > 0) {
                    //尚存在继续等待的时间,降低触发ANR的概率
                } else {
                    AnrError error = (traceName != null)
                            ? AnrError.create(elapsedMs, traceName, reportAllThreads)
                            : AnrError.createMainThreadOnly(elapsedMs);

                    listener.onAnr(error);    //抛出对应异常

                    // Restores the full interval, since a positive adjustment may have shortened
                    // it.
                    intervalMs = timeoutMs;
                    anrReported = true;
                }
            }
        }
        // Reached only when the interrupted flag is seen at the loop head; an InterruptedException
        // during sleep returns earlier.
        ApmLog.i("AnrWatch", "AnrWatch thread finished.");
    }
}
