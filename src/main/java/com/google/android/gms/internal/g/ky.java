/*
 * Builds kz messages from the kz default instance; setters return the builder for chaining.
 */
package com.google.android.gms.internal.g;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
public final class ky extends zy<kz, ky> implements ad {
    ky() {
        super(kz.zzb);
    }

    public final ky a(final int value) {
        // If flag b is set, i() runs and the flag clears, so later setters in a chain skip it.
        if (this.b) {
            this.i();
            this.b = false;
        }
        ((kz) this.a).zze = value;
        return this;
    }

    public final ky a(final ld value) {
        if (this.b) {
            this.i();
            this.b = false;
        }
        value.getClass();
        ((kz) this.a).zzf = value;
        return this;
    }
}
