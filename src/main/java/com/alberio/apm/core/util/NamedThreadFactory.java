package com.alberio.apm.core.util;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 通用线程工厂
 *
 */
@ModuleAnnotation("")
public final class NamedThreadFactory implements ThreadFactory {

    /**
     * The thread group that all the threads are created in.
     */
    final ThreadGroup group;

    /**
     * Holds number that is concatenated to the generated thread names, to make them as
     * identifiable as possible.
     */
    final AtomicInteger threadNumber = new AtomicInteger(1);

    /**
     * Holds the (hopefully) unique name for this factory.
     */
    final String namePrefix;

    /***
     * 自定义前缀的构造方法
     */
    public NamedThreadFactory(String prefix) {
        SecurityManager s = System.getSecurityManager();
        this.group = (s != null) ? s.getThreadGroup() :
                Thread.currentThread().getThreadGroup();
        this.namePrefix = prefix + "-";
    }

    /**
     * Creates a new non-daemon thread with normal priority for the given Runnable.
     */
    @Override
    public final Thread newThread(Runnable r) {
        Thread t = new Thread(group, r,
                namePrefix + threadNumber.getAndIncrement(),
                0L);
        if (t.isDaemon())
            t.setDaemon(false);
        if (t.getPriority() != Thread.NORM_PRIORITY)
            t.setPriority(Thread.NORM_PRIORITY);
        return t;
    }

}
