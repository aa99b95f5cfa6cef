package com.google.android.gms.internal.h;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
public final class fc extends ip<fd, fc> implements kd {
    private fc() {
        super(fd.zza);
    }

    fc(ez marker) {
        super(fd.zza);
    }
}
