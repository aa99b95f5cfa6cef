/*
 * Builder over hc.zzb that writes the int into zzf and the hf into zze, the reverse of the order
 * in which hc declares them.
 */
package com.google.android.gms.internal.g;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
public final class hb extends zy<hc, hb> implements ad {
    private hb() {
        super(hc.zzb);
    }

    hb(ha switchMap) {
        this();
    }

    public final hb a(int value) {
        if (this.b) {
            i();
            this.b = false;
        }
        ((hc) this.a).zzf = value;
        return this;
    }

    /**
     * If b is set, i() runs and b is cleared first. A null flagMessage then throws
     * NullPointerException at getClass(), leaving zze as it was.
     */
    public final hb a(hf flagMessage) {
        if (this.b) {
            i();
            this.b = false;
        }
        flagMessage.getClass();
        ((hc) this.a).zze = flagMessage;
        return this;
    }
}
