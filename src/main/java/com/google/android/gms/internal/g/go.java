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

    // Always stores 16; the argument is ignored.
    public final go a(int value) {
        if (this.b) {
            i();
            this.b = false;
        }
        ((gp) this.a).zze = 16;
        return this;
    }
}
