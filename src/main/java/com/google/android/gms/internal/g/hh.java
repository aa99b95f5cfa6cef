/*
 * Chained setters for an hi, built from hi.zbb's shared default hi.zzb. Each setter writes one
 * field of the hi held in a and returns this.
 */
package com.google.android.gms.internal.g;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
public final class hh extends zy<hi, hh> implements ad {
    private hh() {
        super(hi.zzb);
    }

    /* synthetic */ hh(hg enumOrdinalMap1) {
        super(hi.zzb);
    }

    public final hh a(int i) {
        // When flag b is set, i() runs and b is cleared before the write, so a later setter call
        // skips i().
        if (b) {
            i();
            b = false;
        }
        ((hi) a).zze = i;
        return this;
    }

    public final hh a(ho value) {
        if (b) {
            i();
            b = false;
        }
        // A null value throws NullPointerException here, before zzf is touched.
        value.getClass();
        ((hi) a).zzf = value;
        return this;
    }

    public final hh a(yz value) {
        if (b) {
            i();
            b = false;
        }
        ((hi) a).zzg = value;
        return this;
    }
}
