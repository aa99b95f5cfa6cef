/*
 * Thread factory that builds threads through the default executor factory and renames each one, so
 * every thread it makes is called ScionFrontendApi.
 */
package com.google.android.gms.internal.measurement;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

@ModuleAnnotation("2337047377d62ec063b449fc29389c726c03b06c")
final class ScionThreadFactory implements ThreadFactory {
    private final ThreadFactory delegate = Executors.defaultThreadFactory();

    ScionThreadFactory(ScionFrontend scionFrontend) {
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        // The default factory sets the group, non-daemon status and normal priority; only the name
        // changes here.
        Thread newThread = this.delegate.newThread(runnable);
        newThread.setName("ScionFrontendApi");
        return newThread;
    }
}
