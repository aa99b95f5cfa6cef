package com.google.android.gms.internal.h;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
public final class fa extends ip<fb, fa> implements kd {
    private fa() {
        super(fb.zza);
    }

    fa(ez marker) {
        super(fb.zza);
    }
}
