/*
 * Hands out a process-wide ExecutorFactory that is created lazily on the first call to getFactory.
 * Creation and reads both happen under the class lock, so concurrent first calls get the same
 * DefaultExecutorFactory. Callers then use createExecutor on that factory to obtain scheduled
 * executors.
 */
package com.google.android.gms.common.executor;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.concurrent.ScheduledExecutorService;

@ModuleAnnotation("61d6245c8473ab0c00871c7ed7e54a4688e4c401")
@Deprecated
public class SchedulerProvider {
    private static ExecutorFactory factory = null;

    @Deprecated
    public static ExecutorFactory getFactory() {
        synchronized(SchedulerProvider.class) {
            if(factory == null) {
                factory = new DefaultExecutorFactory();
            }

            return factory;
        }
    }

    @ModuleAnnotation("61d6245c8473ab0c00871c7ed7e54a4688e4c401")
    public interface ExecutorFactory {
        @Deprecated
        ScheduledExecutorService createExecutor();
    }
}
