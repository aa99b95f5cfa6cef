/*
 * Shared Callable that builds a new MeasurementConfig on each call, so no two callers share a
 * config instance.
 */
package com.google.android.gms.internal.measurement;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.concurrent.Callable;

@ModuleAnnotation("31eaecff3b205e6d435e65838385528d766a81a8")
public final class DefaultConfigFactory implements Callable {
    /**
     * The private constructor keeps this the only instance.
     */
    public static final DefaultConfigFactory INSTANCE = new DefaultConfigFactory();

    private DefaultConfigFactory() {
    }

    @Override
    public final Object call() {
        return new MeasurementConfig();
    }
}
