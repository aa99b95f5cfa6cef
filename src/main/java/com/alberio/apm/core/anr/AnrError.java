/*
 * Builds an Error describing an ANR. Its stack is the main thread's, and it can optionally chain
 * the stacks of other threads as causes. fillInStackTrace is overridden, so creating one does not
 * capture the detecting thread's stack. create sets the main thread's stack on the error
 * explicitly.
 */
package com.alberio.apm.core.anr;

import android.os.Looper;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.Map;

/**
 * An ANR as a throwable: its stack trace is the main thread's at detection time; with all threads
 * requested, each other thread's stack follows as a cause named by the trace prefix and the thread.
 */
@ModuleAnnotation("")
public final class AnrError extends Error {
    public final long durationMs;

    private AnrError(String message, Throwable cause, long durationMs) {
        super(message, cause);
        this.durationMs = durationMs;
    }

    /**
     * Carries another thread's stack. Its fillInStackTrace returns itself, so the stack set in the
     * constructor is the only one it holds.
     */
    private static final class ThreadTrace extends Throwable {
        ThreadTrace(String name, StackTraceElement[] trace, Throwable cause) {
            super(name, cause);
            setStackTrace(trace);
        }

        @Override
        public synchronized Throwable fillInStackTrace() {
            return this;
        }
    }

    public static AnrError create(long durationMs, String prefix, boolean allThreads) {
        Thread main = Looper.getMainLooper().getThread();
        Throwable others = null;
        if (allThreads) {
            for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
                Thread thread = entry.getKey();
                // An empty prefix selects every thread except main; with a prefix, threads whose
                // names do not start with it are skipped.
                if (thread != main && (prefix.isEmpty() || thread.getName().startsWith(prefix))) {
                    // Each new trace wraps the previous one as its cause, so the chain runs in
                    // reverse iteration order: threads A then B give B caused by A.
                    others = new ThreadTrace(thread.getName() + " (state = " + thread.getState() + ")", entry.getValue(), others);
                }
            }
        }
        AnrError error = new AnrError("Application Not Responding for at least " + durationMs + " ms", others, durationMs);
        // The error is built on the detecting thread, so its stack is set to the main thread's
        // here.
        error.setStackTrace(main.getStackTrace());
        return error;
    }

    public static AnrError createMainThreadOnly(long durationMs) {
        // No other threads are collected, so the cause is null.
        return create(durationMs, "", false);
    }

    @Override
    public synchronized Throwable fillInStackTrace() {
        return this;
    }
}
