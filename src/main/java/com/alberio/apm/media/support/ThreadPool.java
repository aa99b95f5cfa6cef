/*
 * Runs jobs on the shared executor returned by TaskThreadPool.getInstance(), obtained once when
 * the class loads; submit returns the job's Future.
 */
package com.alberio.apm.media.support;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
public final class ThreadPool {
    private final static ExecutorService EXECUTOR = TaskThreadPool.getInstance();

    public static Future<?> submit(Runnable job) {
        return EXECUTOR.submit(job);
    }
}
