/*
 * Supplies the default ScheduledExecutorService used by SchedulerProvider.
 */
package com.google.android.gms.common.executor;

import com.google.android.gms.internal.f.h;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

@ModuleAnnotation("61d6245c8473ab0c00871c7ed7e54a4688e4c401")
final class DefaultExecutorFactory implements SchedulerProvider.ExecutorFactory {
    @Override
    public final ScheduledExecutorService createExecutor() {
        h.a();
        // One core thread; the unconfigurable wrapper stops callers from casting back to the pool
        // and changing its settings.
        return Executors.unconfigurableScheduledExecutorService(Executors.newScheduledThreadPool(1));
    }
}
