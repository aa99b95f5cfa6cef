/*
 * Created by fk's method a for case 5; both constructors start ip from fk.zza.
 */
package com.google.android.gms.internal.h;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
public final class fg extends ip<fk, fg> implements kd {
    private fg() {
        super(fk.zza);
    }

    fg(ez marker) {
        super(fk.zza);
    }
}
