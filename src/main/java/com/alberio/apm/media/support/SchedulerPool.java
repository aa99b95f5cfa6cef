/*
 * Offers one shared ScheduledThreadPoolExecutor for repeating tasks: getInstance creates it lazily
 * once, and scheduleRepeating hands each task to it at a fixed rate measured in milliseconds.
 */
package com.alberio.apm.media.support;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@ModuleAnnotation("")
public class SchedulerPool {

    private static final int CORE_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * One thread more than the processor count, e.g. 8 cores give 9 threads.
     */
    private static final int POOL_SIZE = CORE_COUNT + 1;

    /**
     * Volatile, so the double-checked locking in getInstance hands other threads a fully built
     * pool.
     */
    private static volatile SchedulerPool INSTANCE = null;

    private final ScheduledThreadPoolExecutor executor;

    /**
     * 私有构造方法.
     */
    private SchedulerPool() {
        this.executor = new ScheduledThreadPoolExecutor(POOL_SIZE, new MonitorThreadFactory());
    }

    /**
     * 获取单例.
     *
     */
    public static SchedulerPool getInstance() {
        if (null == INSTANCE) {
            synchronized (SchedulerPool.class){
                if (null == INSTANCE){
                    INSTANCE = new SchedulerPool();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 延迟执行.
     *
     * @param run   执行任务
     * @param delay 延迟时间(ms)
     * @param timer 执行间隔
     * @return 延迟线程
     */
    public final ScheduledFuture<?> scheduleRepeating(Runnable run, long delay, long timer) {
        // The period must be positive or IllegalArgumentException is thrown; if one run throws,
        // later runs are suppressed, and cancelling the returned future stops the repetition.
        return executor.scheduleAtFixedRate(run, delay, timer, TimeUnit.MILLISECONDS);
    }
}
