/*
 * Builds lr messages from the lr default instance; setters write the int and yz fields and return
 * the builder.
 */
package com.google.android.gms.internal.g;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
public final class lq extends zy<lr, lq> implements ad {
    lq() {
        super(lr.zzb);
    }

    public final lq a(final int value) {
        if (this.b) {
            this.i();
            this.b = false;
        }
        ((lr) this.a).zze = value;
        return this;
    }

    public final lq a(final yz value) {
        // Flag b triggers a one-time i() call before the first write.
        if (this.b) {
            this.i();
            this.b = false;
        }
        ((lr) this.a).zzf = value;
        return this;
    }
}
