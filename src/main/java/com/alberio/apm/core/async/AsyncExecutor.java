/*
 * Runs work in the background on one shared thread pool and logs any failures. A single-thread
 * timer only schedules delayed and periodic tasks, then passes each one to the pool, so a slow
 * task never holds up the timer thread. The pool is built once in the static initializer, and all
 * pools share one counter for naming threads. Failures are logged from `afterExecute`, including
 * exceptions that `submit` would otherwise keep inside the returned `Future`.
 */
package com.alberio.apm.core.async;

import com.alberio.apm.core.ApmLog;
import com.alberio.apm.core.util.NamedThreadFactory;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Helps to execute tasks asynchronously. Tasks run on a shared pool; a
 * single-thread timer hands delayed and periodic tasks over to that pool.
 */
@ModuleAnnotation("")
public final class AsyncExecutor
{
    private static final int CORE_POOL_SIZE;

    private static final int MAX_POOL_SIZE;

    private static final int KEEP_ALIVE_SECONDS;

    private static final ScheduledExecutorService timer;

    private static ThreadPoolExecutor pool;

    /**
     * Shared by every pool `createPool` builds, so thread names keep counting up across pools
     * instead of restarting at 1.
     */
    private static final AtomicInteger threadNumber = new AtomicInteger(1);

    private static final int CPU_COUNT = Runtime.getRuntime()
            .availableProcessors();
    
    static
    {
        CORE_POOL_SIZE = 4;
        // With 8 processors this gives max(4, 16) = 16 threads. With 1 processor it stays at 4.
        MAX_POOL_SIZE = Math.max(CORE_POOL_SIZE, CPU_COUNT * 2);
        KEEP_ALIVE_SECONDS = 30;
        timer = Executors
                .newSingleThreadScheduledExecutor(new NamedThreadFactory("Timer"));
        pool = createPoolWithMax(MAX_POOL_SIZE, TimeUnit.SECONDS);
        // Core threads also end after 30 idle seconds, so an idle pool keeps no threads alive.
        pool.allowCoreThreadTimeOut(true);
    }

    private static ThreadPoolExecutor createPoolWithMax(int maximumPoolSize,
            TimeUnit timeout)
    {
        // The queue holds at most 128 tasks. `ThreadPoolExecutor` adds threads above the core size
        // only once the queue is full, so on an 8-processor device up to 16 threads run only after
        // 128 tasks are waiting.
        return createPool(CORE_POOL_SIZE, maximumPoolSize, KEEP_ALIVE_SECONDS,
                timeout, new LinkedBlockingQueue<Runnable>(128));
    }

    public static ThreadPoolExecutor createPool(int corePoolSize,
            int maximumPoolSize, long keepAliveTime, TimeUnit unit,
            BlockingQueue<Runnable> workQueue)
    {
        // When the pool is saturated, this handler only logs a warning. The rejected task never
        // runs.
        RejectedExecutionHandler callerRunsPolicy = new RejectedExecutionHandler()
        {
            @Override
            public final void rejectedExecution(Runnable r,
                    ThreadPoolExecutor executor)
            {
                ApmLog.w("",
                        "ApmAsync error: request task too many to handle it, drop it.");
            }
        };

        ThreadFactory defaultThreadFactory = new ThreadFactory()
        {
            @Override
            public final Thread newThread(Runnable r)
            {
                return new Thread(r, "ApmAsync-" + threadNumber.getAndIncrement());
            }
        };
        return new ThreadPoolExecutor(corePoolSize, maximumPoolSize,
                keepAliveTime, unit, workQueue, defaultThreadFactory,
                callerRunsPolicy)
        {
            @Override
            protected final void afterExecute(Runnable r, Throwable t)
            {
                // `submit` wraps a task in a `FutureTask`, which catches the task's exception, so
                // `t` arrives null. Calling `get` on the finished future rethrows it; the task has
                // already completed, so this does not block.
                if (t == null && r instanceof Future<?>)
                {
                    try
                    {
                        ((Future<?>) r).get();
                    } catch (CancellationException ce)
                    {
                        t = ce;
                    } catch (ExecutionException ee)
                    {
                        t = ee.getCause();
                    } catch (InterruptedException ie)
                    {
                        // Restores the interrupt flag so the worker thread still sees the
                        // interrupt.
                        Thread.currentThread().interrupt(); // ignore/reset
                    }
                }
                if (t != null)
                {
                    ApmLog.e("", "ApmAsync error: ", t);
                    t.printStackTrace();
                }
            }
        };
    }

    public static Future submit(Runnable task)
    {
        return pool.submit(task);
    }

    public static ScheduledFuture scheduleFixedRate(Runnable command,
            long initialDelay, long period, TimeUnit unit)
    {
        if (command == null)
        {
            // A null command schedules nothing and returns null, so callers must check for null
            // before cancelling.
            return null;
        }
        // The returned future tracks only the handoff to the pool. Cancelling it stops later runs
        // but not one already started. Because the handoff returns at once, runs can overlap when
        // a task takes longer than `period`.
        return timer.scheduleAtFixedRate(new PoolTask(command), initialDelay,
                period, unit);
    }

    private static ScheduledFuture scheduleOnce(Runnable command, long delay,
            TimeUnit unit)
    {
        if (command == null)
        {
            return null;
        }
        return timer.schedule(new PoolTask(command), delay, unit);
    }

    @ModuleAnnotation("")
    static final class PoolTask implements Runnable
    {
        Runnable task;

        PoolTask(Runnable runnable)
        {
            this.task = runnable;
        }

        @Override
        public final void run()
        {
            // A task rejected here is dropped by the logging handler. An exception it throws
            // reaches `afterExecute` directly, since `execute` does not wrap it in a future.
            pool.execute(task);
        }
    }
}
