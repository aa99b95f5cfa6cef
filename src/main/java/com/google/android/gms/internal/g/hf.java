/*
 * Holds a single int zze. zzb is the shared default instance: it is registered with aac at load,
 * j() returns it, and h() uses it to get an he builder. gz and hc return hf.j() in place of an
 * unset hf field.
 */
package com.google.android.gms.internal.g;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
public final class hf extends aac<hf, he> implements ad {
    static final hf zzb = new hf();
    int zze;

    static {
        aac.a(hf.class, zzb);
    }

    private hf() {
    }

    public static he h() {
        return (he) zzb.o();
    }

    public static hf j() {
        return zzb;
    }

    @Override
    protected final Object a(int methodToInvoke, Object arg0, Object arg1) {
        // methodToInvoke minus one decides the result: 1 gives byte 1, 3 a one-entry field table,
        // 4 a new hf, 5 a new he and 6 zzb. Any other value gives null.
        int i = methodToInvoke - 1;
        if (i != 0) {
            if (i != 2) {
                if (i != 3) {
                    if (i == 4) {
                        return new he(null);
                    }
                    if (i != 5) {
                        return null;
                    }
                    return zzb;
                }
                return new hf();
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
