/*
 * Holds only an int zze. zzb is the shared default instance: it is registered with aac at load,
 * j() returns it, and h() uses it to get a go builder. gj and gm fall back to j() for an unset gp
 * field.
 */
package com.google.android.gms.internal.g;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
public final class gp extends aac<gp, go> implements ad {
    static final gp zzb = new gp();
    int zze;

    static {
        aac.a(gp.class, zzb);
    }

    private gp() {
    }

    public static go h() {
        return (go) zzb.o();
    }

    public static gp j() {
        return zzb;
    }

    @Override
    protected final Object a(int methodToInvoke, Object arg0, Object arg1) {
        // After subtracting one, methodToInvoke 1 gives byte 1, 3 a one-entry field table, 4 a new
        // gp, 5 a new go and 6 zzb; anything else gives null.
        int i = methodToInvoke - 1;
        if (i != 0) {
            if (i != 2) {
                if (i != 3) {
                    if (i == 4) {
                        return new go(null);
                    }
                    if (i != 5) {
                        return null;
                    }
                    return zzb;
                }
                return new gp();
            }
            Object[] objects = {""};
            return a(zzb, "", objects);
        }
        return (byte) 1;
    }

    public final int g() {
        return this.zze;
    }
}
