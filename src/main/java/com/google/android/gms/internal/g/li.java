/*
 * Builder for lj messages, starting from the lj default instance.
 */
package com.google.android.gms.internal.g;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
public final class li extends zy<lj, li> implements ad {
    li() {
        super(lj.zzb);
    }
}
