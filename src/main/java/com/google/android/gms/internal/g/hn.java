/*
 * Builder for ho with one setter, a(int), which writes zze and returns this.
 */
package com.google.android.gms.internal.g;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
public final class hn extends zy<ho, hn> implements ad {
    private hn() {
        super(ho.zzb);
    }

    /* synthetic */ hn(hm enumOrdinalMap3) {
        super(ho.zzb);
    }

    public final hn a(int i) {
        // A set b makes i() run and b clear before zze is written.
        if (b) {
            i();
            b = false;
        }
        ((ho) a).zze = i;
        return this;
    }
}
