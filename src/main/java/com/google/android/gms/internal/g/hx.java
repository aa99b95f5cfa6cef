/*
 * Gives a new single-thread executor on each a(int) call. The executor uses the default thread
 * factory, an unbounded LinkedBlockingQueue and a 60-second keep-alive.
 */
package com.google.android.gms.internal.g;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@ModuleAnnotation("")
final class hx implements fv {
    private hx() {
    }

    /* synthetic */ hx(gw emptyHolder) {
    }

    @Override // com.google.android.gms.internal.g.fv
    public final ExecutorService a(int i) {
        ThreadFactory defaultThreadFactory = Executors.defaultThreadFactory();
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue(), defaultThreadFactory);
        // The single core thread ends after 60 seconds idle, so an idle executor keeps no thread;
        // the next task starts a new one.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        // The wrapper hides the ThreadPoolExecutor, so callers cannot cast back to it to change
        // the pool size or timeout.
        return Executors.unconfigurableExecutorService(threadPoolExecutor);
    }
}
