/*
 * Lazily created singleton holding two executors, each built on its first submission inside a
 * synchronized method. One is a single-thread serial queue that logs any exception its tasks
 * throw; the other is a shared pool for general background work that logs and drops tasks it
 * rejects. Static helpers test for the main thread and run code on the main looper.
 */
package com.alberio.muf.thread;

import android.os.Handler;
import android.os.Looper;

import com.alberio.muf.log.LogFacade;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@ModuleAnnotation("667cf44fb201e4b616bf5a6a3fe5060202c1102c")
public final class ThreadManager {
    /**
     * Sets the amount of time an idle thread will wait for a task before terminating.
     */
    private static final int KEEP_ALIVE_SECONDS = 30;

    private static final int CORE_POOL_SIZE = 2;

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    private static final int MAX_POOL_SIZE = CPU_COUNT * 2;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Volatile so that the double-checked locking in getInstance never exposes a partly built
     * instance to another thread.
     */
    private volatile static ThreadManager instance;

    /**
     * Pool executor with a maximum pool size equal to twice the number of available processors,
     * created on first use.
     */
    public ThreadPoolExecutor commonExecutor;

    private ThreadPoolExecutor serialExecutor;

    public static ThreadManager getInstance() {
        if (instance == null) {
            synchronized (ThreadManager.class) {
                if (instance == null) {
                    instance = new ThreadManager();
                }
            }
        }

        return instance;
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * On the main thread the runnable runs before this returns; from any other thread it is queued
     * on the main looper and runs later.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    private ThreadManager() {
        //创建线程的顺序为：CorePool，BlockingQueue，MaximumPool，Reject(handler)
    }

    /**
     * Tasks run one at a time in submission order on a single thread that never times out.
     */
    public synchronized void executeSerial(final Runnable runnable) {
        if (serialExecutor == null) {
            serialExecutor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("MUF-LogSingle")) {
                @Override
                protected void afterExecute(Runnable r, Throwable t) {
                    // A plain Runnable's exception arrives in t, but a task that is itself a
                    // Future holds its exception inside; get() returns at once because the task
                    // has finished, and it unwraps the cause or restores the interrupt flag.
                    if (t == null && r instanceof Future<?>) {
                        try {
                            ((Future<?>) r).get();
                        } catch (CancellationException ce) {
                            t = ce;
                        } catch (ExecutionException ee) {
                            t = ee.getCause();
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt(); // ignore/reset
                        }
                    }
                    if (t != null) {
                        LogFacade.logErrorStackTrace(t);
                        t.printStackTrace();
                    }
                }
            };
        }

        serialExecutor.execute(runnable);
    }

    /**
     * Null until the first call, so code reading the public commonExecutor field must not assume
     * it exists before execute has been used.
     */
    public synchronized void execute(final Runnable runnable) {
        if (this.commonExecutor == null) {
            RejectedExecutionHandler rejectedHandler = new RejectedExecutionHandler() {
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                    // The rejected task is only logged; the caller gets no exception and the task
                    // never runs.
                    LogFacade.logWarning("CommonThread error: request task too many to handle it, drop it.");
                }
            };
            this.commonExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("MUF-CommonFixed"), rejectedHandler);
        }

        commonExecutor.execute(runnable);
    }

}
