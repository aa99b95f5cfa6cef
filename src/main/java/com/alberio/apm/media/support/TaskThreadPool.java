/*
 * Runs background tasks on one shared thread pool and logs any exception a task ends with.
 * getInstance builds the pool on its first call with a SynchronousQueue, so tasks are never
 * queued. Each task goes to an idle thread or a new one up to twenty, and is rejected once all
 * twenty are busy. afterExecute runs on the worker thread after every task, recovers exceptions
 * that submit() keeps inside a Future, and logs them with the thread name and stack trace.
 */
package com.alberio.apm.media.support;

import com.alberio.apm.media.log.LogManager;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程工具类.
 */
@ModuleAnnotation("")
public class TaskThreadPool extends ThreadPoolExecutor {

    /**
     * Three core threads stay alive; extra threads up to MAX_POOL_SIZE end after
     * KEEP_ALIVE_SECONDS idle.
     */
    private static final int CORE_POOL_SIZE = 3;

    private static final int MAX_POOL_SIZE = 20;

    private static final long KEEP_ALIVE_SECONDS = 30L;

    private static final int CORE_COUNT = Runtime.getRuntime().availableProcessors();

    private static TaskThreadPool INSTANCE;
    /**
     * 私有构造方法.
     */
    private TaskThreadPool(TimeUnit unit, BlockingQueue<Runnable> queue, ThreadFactory threadFactory) {
        super(
                CORE_POOL_SIZE,
                MAX_POOL_SIZE,
                KEEP_ALIVE_SECONDS,
                unit,
                queue,
                threadFactory
        );
    }

    /**
     * 获取单例.
     */
    public static TaskThreadPool getInstance() {
        if (null == INSTANCE) {
            synchronized (TaskThreadPool.class) {
                if (null == INSTANCE) {
                    // SynchronousQueue has no capacity, so with the default rejection policy a
                    // twenty-first concurrent task gets RejectedExecutionException.
                    INSTANCE = new TaskThreadPool(TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new MonitorThreadFactory());
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 请求结束执行.
     *
     * @param runnable  请求
     * @param throwable 未处理异常
     */
    @Override
    protected void afterExecute(Runnable runnable, Throwable throwable) {
        super.afterExecute(runnable, throwable);
        // Tasks passed through submit() are wrapped in a FutureTask that stores their exception
        // instead of throwing it, so throwable arrives null; get() on the already finished future
        // returns at once and throws the stored cause.
        if ((null == throwable) && (runnable instanceof Future<?>)) {
            try {
                Future<?> future = (Future<?>) runnable;
                future.get();
            } catch (CancellationException ce) {
                throwable = ce;
            } catch (ExecutionException ee) {
                throwable = ee.getCause();
            } catch (InterruptedException ie) {
                // Restores the interrupt flag so the worker thread still sees the interruption;
                // nothing is logged in this case.
                Thread.currentThread().interrupt(); // ignore/reset
            }
        }
        if (null != throwable) {
            LogManager.warning(MonitorConstants.TAG_PREFIX, "Running task appeared exception! Thread [" +
                    Thread.currentThread().getName() + "], because [" + throwable.getMessage() + "]\n" +
                    Arrays.toString(throwable.getStackTrace()));
        }
    }


}
