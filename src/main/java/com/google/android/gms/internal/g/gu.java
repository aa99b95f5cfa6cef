/*
 * Builder that starts from gv.zzb and sets its two message fields, an hc in zze and a jv in zzf.
 */
package com.google.android.gms.internal.g;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
public final class gu extends zy<gv, gu> implements ad {
    private gu() {
        super(gv.zzb);
    }

    gu(gt switchMap) {
        this();
    }

    /**
     * If b is set, i() runs and b is cleared first. A null argument then fails at getClass() with
     * NullPointerException before the field is assigned.
     */
    public final gu a(hc wrapperMessage) {
        if (this.b) {
            i();
            this.b = false;
        }
        wrapperMessage.getClass();
        ((gv) this.a).zze = wrapperMessage;
        return this;
    }

    public final gu a(jv jvVar) {
        if (this.b) {
            i();
            this.b = false;
        }
        jvVar.getClass();
        ((gv) this.a).zzf = jvVar;
        return this;
    }
}
