/*
 * Chained setters for an hl, started from hl.zzb. a(int) stores zzf and a(ho) stores zze, and each
 * returns this.
 */
package com.google.android.gms.internal.g;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
public final class hk extends zy<hl, hk> implements ad {
    private hk() {
        super(hl.zzb);
    }

    /* synthetic */ hk(hj enumOrdinalMap) {
        super(hl.zzb);
    }

    public final hk a(int i) {
        // If b is set, i() runs once and b is cleared before the field write.
        if (b) {
            i();
            b = false;
        }
        ((hl) a).zzf = i;
        return this;
    }

    public final hk a(ho value) {
        if (b) {
            i();
            b = false;
        }
        // A null ho throws NullPointerException here and leaves zze unchanged.
        value.getClass();
        ((hl) a).zze = value;
        return this;
    }
}
