/*
 * Created by ff's method a for case 5; both constructors start ip from ff.zza.
 */
package com.google.android.gms.internal.h;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
public final class fe extends ip<ff, fe> implements kd {
    private fe() {
        super(ff.zza);
    }

    fe(ez marker) {
        super(ff.zza);
    }
}
