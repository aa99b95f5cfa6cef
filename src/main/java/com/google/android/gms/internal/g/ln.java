/*
 * Builder for lo messages, starting from the lo default instance.
 */
package com.google.android.gms.internal.g;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
public final class ln extends zy<lo, ln> implements ad {
    ln() {
        super(lo.zzb);
    }
}
