/*
 * Builder for lu messages, starting from the lu default instance.
 */
package com.google.android.gms.internal.g;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
public final class lt extends zy<lu, lt> implements ad {
    lt() {
        super(lu.zzb);
    }
}
