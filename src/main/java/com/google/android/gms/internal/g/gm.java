/*
 * Holds an int zze and a gp zzf around a shared default instance zzb, which is registered with aac
 * at class load. a(yz, zp) parses starting from zzb, h() gets a gl builder from it, and j()
 * returns gp.j() whenever zzf is null.
 */
package com.google.android.gms.internal.g;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
public final class gm extends aac<gm, gl> implements ad {
    static final gm zzb = new gm();
    int zze;
    gp zzf;

    static {
        aac.a(gm.class, zzb);
    }

    private gm() {
    }

    public static gm a(yz input, zp extensionRegistry) throws g {
        return aac.a(zzb, input, extensionRegistry);
    }

    public static gl h() {
        return (gl) zzb.o();
    }

    @Override
    protected final Object a(int methodToInvoke, Object arg0, Object arg1) {
        // methodToInvoke minus one selects the result: 1 gives byte 1, 3 a two-entry field table,
        // 4 a new gm, 5 a new gl, and 6 zzb. Every other value returns null.
        int i = methodToInvoke - 1;
        if (i != 0) {
            if (i != 2) {
                if (i != 3) {
                    if (i == 4) {
                        return new gl(null);
                    }
                    if (i != 5) {
                        return null;
                    }
                    return zzb;
                }
                return new gm();
            }
            Object[] objects = {"", ""};
            return a(zzb, "", objects);
        }
        return (byte) 1;
    }

    public final int g() {
        return this.zze;
    }

    public final gp j() {
        return this.zzf == null ? gp.j() : this.zzf;
    }
}
