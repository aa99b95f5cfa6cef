/*
 * Chained setters for an hr built from hr.zzb: a(int) writes zze and a(yz) writes zzf, each
 * returning this.
 */
package com.google.android.gms.internal.g;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
public final class hq extends zy<hr, hq> implements ad {
    private hq() {
        super(hr.zzb);
    }

    /* synthetic */ hq(hp enumOrdinalMap4) {
        super(hr.zzb);
    }

    public final hq a(int i) {
        // With b set, i() runs and b is cleared before the store.
        if (b) {
            i();
            b = false;
        }
        ((hr) a).zze = i;
        return this;
    }

    public final hq a(yz value) {
        if (b) {
            i();
            b = false;
        }
        ((hr) a).zzf = value;
        return this;
    }
}
