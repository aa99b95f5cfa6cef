/*
 * Builder for hu with one setter, a(int), which writes zze and returns this.
 */
package com.google.android.gms.internal.g;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
public final class ht extends zy<hu, ht> implements ad {
    private ht() {
        super(hu.zzb);
    }

    /* synthetic */ ht(hs enumOrdinalMap5) {
        super(hu.zzb);
    }

    public final ht a(int i) {
        // When b is set, i() runs and b is reset before zze changes.
        if (b) {
            i();
            b = false;
        }
        ((hu) a).zze = i;
        return this;
    }
}
