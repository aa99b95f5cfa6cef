/*
 * Builder for gs with setters for the int zze, the gz zzf and the js zzg. Each setter first calls
 * i() and clears b if b is set, then writes into the gs held in a and returns this.
 */
package com.google.android.gms.internal.g;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
public final class gr extends zy<gs, gr> implements ad {
    private gr() {
        super(gs.zzb);
    }

    gr(gq switchMap) {
        this();
    }

    public final gr a(int value) {
        if (this.b) {
            i();
            this.b = false;
        }
        ((gs) this.a).zze = value;
        return this;
    }

    public final gr a(gz detailMessage) {
        if (this.b) {
            i();
            this.b = false;
        }
        // A null gz here, or a null js in the next setter, throws NullPointerException at
        // getClass() and leaves the field unchanged.
        detailMessage.getClass();
        ((gs) this.a).zzf = detailMessage;
        return this;
    }

    public final gr a(js jsVar) {
        if (this.b) {
            i();
            this.b = false;
        }
        jsVar.getClass();
        ((gs) this.a).zzg = jsVar;
        return this;
    }
}
