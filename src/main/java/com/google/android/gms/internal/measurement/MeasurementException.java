/*
 * Checked exception that wraps a throwable as its cause and takes its message from that cause.
 */
package com.google.android.gms.internal.measurement;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("31eaecff3b205e6d435e65838385528d766a81a8")
public final class MeasurementException extends Exception {
    public MeasurementException(Throwable th) {
        super(th);
    }
}
