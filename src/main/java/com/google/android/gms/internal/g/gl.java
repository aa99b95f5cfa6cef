/*
 * Builder that starts from gm.zzb and writes zze and zzf into the gm held in a.
 */
package com.google.android.gms.internal.g;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
public final class gl extends zy<gm, gl> implements ad {
    private gl() {
        super(gm.zzb);
    }

    gl(gk switchMap) {
        this();
    }

    /**
     * Before each write, a set b flag makes i() run and is then cleared, so later setters skip i()
     * until b is set again.
     */
    public final gl a(int value) {
        if (this.b) {
            i();
            this.b = false;
        }
        ((gm) this.a).zze = value;
        return this;
    }

    public final gl a(gp pageRefMessage) {
        if (this.b) {
            i();
            this.b = false;
        }
        // getClass() makes a null pageRefMessage throw NullPointerException before zzf is changed.
        pageRefMessage.getClass();
        ((gm) this.a).zzf = pageRefMessage;
        return this;
    }
}
