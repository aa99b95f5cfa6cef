/*
 * Builder for ld messages, starting from the ld default instance.
 */
package com.google.android.gms.internal.g;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
public final class lc extends zy<ld, lc> implements ad {
    lc() {
        super(ld.zzb);
    }
}
