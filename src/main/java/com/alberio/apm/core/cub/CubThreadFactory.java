/*
 * Creates the worker threads for the manager's executor, naming each from a per-factory prefix
 * plus a running count and forcing it to be non-daemon with normal priority. Example: the first
 * factory built with "WsCub" names its threads "CUB-WsCub11", "CUB-WsCub12", and so on.
 */
package com.alberio.apm.core.cub;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
final class CubThreadFactory implements ThreadFactory {
    /**
     * Shared by all factories, so each factory gets a distinct pool number in its prefix, starting
     * at 1.
     */
    private static final AtomicInteger poolCount = new AtomicInteger(1);
    private final ThreadGroup group;
    private final String namePrefix;
    private final AtomicInteger threadCount = new AtomicInteger(1);

    public CubThreadFactory(String name) {
        SecurityManager securityManager = System.getSecurityManager();
        this.group = securityManager != null ? securityManager.getThreadGroup() : Thread.currentThread().getThreadGroup();
        this.namePrefix = "CUB-" + name + poolCount.getAndIncrement();
    }

    public final Thread newThread(Runnable runnable) {
        Thread thread = new Thread(this.group, runnable, this.namePrefix + this.threadCount.getAndIncrement(), 0);
        if (thread.isDaemon()) {
            thread.setDaemon(false);
        }
        if (thread.getPriority() != 5) {
            thread.setPriority(5);
        }
        return thread;
    }
}
