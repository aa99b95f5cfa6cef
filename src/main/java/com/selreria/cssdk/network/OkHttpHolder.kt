/*
 * Builds the single OkHttp client that Retrofit and Glide share, running its calls on its own
 * executor.
 */
package com.selreria.cssdk.network

import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import okhttp3.internal.threadFactory
import com.alberio.muf.plugin.ModuleAnnotation

import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

@ModuleAnnotation("67e0c7b86481d9e07ce27385ad6b6ef137ff9929")
object OkHttpHolder {
    /**
     * With no core threads, an unbounded maximum and a SynchronousQueue, each task goes straight
     * to an idle or new thread, and idle threads end after 60 seconds.
     */
    val executor: ThreadPoolExecutor = ThreadPoolExecutor(
        0,
        Int.MAX_VALUE,
        60L,
        TimeUnit.SECONDS,
        SynchronousQueue<Runnable>(),
        threadFactory("OkHttp Dispatcher", false)
    )

    val client: OkHttpClient = OkHttpClient.Builder().run {
        connectTimeout(130L, TimeUnit.SECONDS)
        dispatcher(Dispatcher(executor))
        build()
    }
}
