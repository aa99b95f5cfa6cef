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

    // Always stores 16; the argument is ignored.
    public final he a(int value) {
        if (this.b) {
            i();
            this.b = false;
        }
        ((hf) this.a).zze = 16;
        return this;
    }
}
