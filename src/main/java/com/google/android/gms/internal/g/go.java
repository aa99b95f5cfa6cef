/*
 * Builder over gp.zzb whose single setter writes the int zze.
 */
package com.google.android.gms.internal.g;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
public final class go extends zy<gp, go> implements ad {
    private go() {
        super(gp.zzb);
    }

    go(gn switchMap) {
        this();
    }

    /**
     * If b is set, i() runs and b is cleared before zze is written; returning this lets calls
     * chain.
     */
    public final go a(int value) {
        if (this.b) {
            i();
            this.b = false;
        }
        ((gp) this.a).zze = value;
        return this;
    }
}
