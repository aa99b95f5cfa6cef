/*
 * Chained setters for an ie built from ie.zzb, each returning this. a(yz) writes zzf directly,
 * while a(int) passes the value to ie.access$3500.
 */
package com.google.android.gms.internal.g;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
public final class id extends zy<ie, id> implements ad {
    private id() {
        super(ie.zzb);
    }

    /* synthetic */ id(ic enumOrdinalMap8) {
        super(ie.zzb);
    }

    public final id a(int i) {
        // If b is set, i() runs and b is cleared before the held ie is changed.
        if (b) {
            i();
            b = false;
        }
        // The int goes through ie's static helper with the held ie, not through a direct field
        // write.
        ie.access$3500((ie) a, i);
        return this;
    }

    public final id a(yz value) {
        if (b) {
            i();
            b = false;
        }
        ((ie) a).zzf = value;
        return this;
    }
}
