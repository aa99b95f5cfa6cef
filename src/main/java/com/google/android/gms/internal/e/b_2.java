/*
 * Factory for a plain executor and a scheduled executor. Both methods take a thread factory and an
 * int option, and the scheduled one also takes a size.
 */
package com.google.android.gms.internal.e;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

@ModuleAnnotation("c0cbb9134437be7903fbb88fa0c280804a5e6079")
public interface b_2 {

  ExecutorService a(ThreadFactory threadFactory, int option);

  ScheduledExecutorService a(int size, ThreadFactory threadFactory,
      int option);
}
