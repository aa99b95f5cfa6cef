/*
 * Records each submitted TaskRunner in a pending deque under the object's lock, then hands it to
 * the wrapped ExecutorService outside the lock; remove drops a runner from the deque. Whether runs
 * are really serial depends on the pool assigned: a single named thread, or the cache pool from
 * DiagnosisUtil.
 */
package com.alberio.apm.core.diagnosis;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.ExecutorService;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
final class SerialExecutor {

    ExecutorService executor;
    final Deque<DiagnosisTaskImpl.TaskRunner> pending = new ArrayDeque<DiagnosisTaskImpl.TaskRunner>();

    private void useNamedPool() {
        this.executor = DiagnosisUtil.newSingleThreadExecutor("diagnosis-serial-thread-pool");
    }

    private void useDefaultPool() {
        this.executor = DiagnosisUtil.getCacheThreadPool();
    }

    private void execute(DiagnosisTaskImpl.TaskRunner runner) {
        synchronized (this) {
            this.pending.add(runner);
        }
        // The executor field starts null, so one of the pool setters must run before anything is
        // executed.
        this.executor.execute(runner);
    }

    public final void remove(DiagnosisTaskImpl.TaskRunner runner) {
        synchronized (this) {
            this.pending.remove(runner);
        }
    }
}
