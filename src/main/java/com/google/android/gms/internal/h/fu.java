/*
 * Runs a supplier. On SecurityException it clears the Binder calling identity and retries exactly
 * once, restoring the identity in finally; a second failure propagates to the caller.
 */
package com.google.android.gms.internal.h;

import android.os.Binder;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
public final class fu {
    public static <V> V a(fv<V> supplier) {
        try {
            return supplier.a();
        } catch (SecurityException e) {
            long identity = Binder.clearCallingIdentity();
            try {
                V result = supplier.a();
                return result;
            } finally {
                Binder.restoreCallingIdentity(identity);
            }
        }
    }
}
