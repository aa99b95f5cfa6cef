/*
 * Default b_2 factory: both methods build one-thread executors from the given thread factory and
 * wrap them so callers cannot reconfigure them.
 */
package com.google.android.gms.internal.e;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@ModuleAnnotation("c0cbb9134437be7903fbb88fa0c280804a5e6079")
final class c_2 implements b_2 {

  // Single thread that stops after 60 idle seconds; the option is ignored.
  public ExecutorService a(ThreadFactory threadFactory, int option) {
    // The queue has no capacity limit, so with one core and one max thread, extra tasks wait in
    // line instead of being rejected.
    ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS,
        new LinkedBlockingQueue<>(), threadFactory);
    threadPoolExecutor.allowCoreThreadTimeOut(true);
    // The wrapper hides the ThreadPoolExecutor, so callers cannot cast back and change its pool
    // size or timeout.
    return Executors.unconfigurableExecutorService(threadPoolExecutor);
  }

  // Always one thread; size and option are ignored.
  public ScheduledExecutorService a(int size,
      ThreadFactory threadFactory, int option) {
    // Wrapping hides the pool, so its core size cannot be raised later.
    return Executors.unconfigurableScheduledExecutorService(
        Executors.newScheduledThreadPool(1, threadFactory));
  }
}
