/*
 * Builder that starts from gz.zzb and sets its int zze, its hf zzf and its yz zzg, each after
 * running i() and clearing b if b is set.
 */
package com.google.android.gms.internal.g;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
public final class gy extends zy<gz, gy> implements ad {
    private gy() {
        super(gz.zzb);
    }

    gy(gx switchMap) {
        this();
    }

    public final gy a(int value) {
        if (this.b) {
            i();
            this.b = false;
        }
        ((gz) this.a).zze = value;
        return this;
    }

    public final gy a(hf flagMessage) {
        if (this.b) {
            i();
            this.b = false;
        }
        // A null flagMessage throws NullPointerException here before zzf is changed.
        flagMessage.getClass();
        ((gz) this.a).zzf = flagMessage;
        return this;
    }

    /**
     * Unlike the other two setters, this one does no null check, so a null yzVar is stored as it
     * is and gz.l() then returns null.
     */
    public final gy a(yz yzVar) {
        if (this.b) {
            i();
            this.b = false;
        }
        ((gz) this.a).zzg = yzVar;
        return this;
    }
}
