/*
 * The counter starts at 1, so threads are named WsSpm-1, WsSpm-2 and so on. getAndIncrement keeps
 * the numbers unique when threads are created concurrently.
 */
package com.alberio.apm.media.support;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the media monitor's threads "WsSpm-<n>"; they are daemon threads.
 */
@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
public final class MonitorThreadFactory implements ThreadFactory {
    private final AtomicInteger count = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "WsSpm-" + count.getAndIncrement());
        // Daemon threads do not keep the JVM alive at exit.
        thread.setDaemon(true);
        return thread;
    }
}
