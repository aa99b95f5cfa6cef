/*
 * Builder for ib whose one setter, a(int), writes zze and returns this.
 */
package com.google.android.gms.internal.g;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
public final class ia extends zy<ib, ia> implements ad {
    private ia() {
        super(ib.zzb);
    }

    /* synthetic */ ia(hz enumOrdinalMap7) {
        super(ib.zzb);
    }

    public final ia a(int i) {
        // A set b triggers i() and is cleared before the write.
        if (b) {
            i();
            b = false;
        }
        ((ib) a).zze = i;
        return this;
    }
}
