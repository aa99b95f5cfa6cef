/*
 * Builder over hf.zzb whose single setter writes the int zze.
 */
package com.google.android.gms.internal.g;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
public final class he extends zy<hf, he> implements ad {
    private he() {
        super(hf.zzb);
    }

    he(hd switchMap) {
        this();
    }

    /**
     * If b is set, i() is called and b is cleared before zze changes; returning this lets calls
     * chain.
     */
    public final he a(int value) {
        if (this.b) {
            i();
            this.b = false;
        }
        ((hf) this.a).zze = value;
        return this;
    }
}
