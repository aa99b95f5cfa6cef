/*
 * Chained setters for an hy started from hy.zzb. a(int) sets zze and a(yz) sets zzf, and each
 * returns this.
 */
package com.google.android.gms.internal.g;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
public final class hw extends zy<hy, hw> implements ad {
    private hw() {
        super(hy.zzb);
    }

    /* synthetic */ hw(hv enumOrdinalMap6) {
        super(hy.zzb);
    }

    public final hw a(int i) {
        // If b is set, i() runs first and b is cleared.
        if (b) {
            i();
            b = false;
        }
        ((hy) a).zze = i;
        return this;
    }

    public final hw a(yz value) {
        if (b) {
            i();
            b = false;
        }
        ((hy) a).zzf = value;
        return this;
    }
}
