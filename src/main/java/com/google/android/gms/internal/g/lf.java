/*
 * Builds lg messages from the lg default instance; setters return the builder for chaining.
 */
package com.google.android.gms.internal.g;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
public final class lf extends zy<lg, lf> implements ad {
    lf() {
        super(lg.zzb);
    }

    public final lf a(final int value) {
        if (this.b) {
            this.i();
            this.b = false;
        }
        ((lg) this.a).zze = value;
        return this;
    }

    public final lf a(final lj value) {
        if (this.b) {
            this.i();
            this.b = false;
        }
        // getClass makes a null lj fail with NullPointerException before the field is written.
        value.getClass();
        ((lg) this.a).zzf = value;
        return this;
    }
}
