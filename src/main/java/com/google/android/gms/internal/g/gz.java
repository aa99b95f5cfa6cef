/*
 * Holds an int zze, an hf zzf and a yz zzg around a shared default instance zzb, which is
 * registered with aac at class load and returned by j(). a(yz, zp) parses starting from zzb, and
 * h() gets a gy builder from it. k() falls back to hf.j() while zzf is null.
 */
package com.google.android.gms.internal.g;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
public final class gz extends aac<gz, gy> implements ad {
    static final gz zzb = new gz();
    int zze;
    hf zzf;
    /**
     * zzg starts as yz.b rather than null. l() returns zzg directly with no fallback, unlike k().
     */
    yz zzg = yz.b;

    static {
        aac.a(gz.class, zzb);
    }

    private gz() {
    }

    public static gz a(yz input, zp extensionRegistry) throws g {
        return aac.a(zzb, input, extensionRegistry);
    }

    public static gy h() {
        return (gy) zzb.o();
    }

    public static gz j() {
        return zzb;
    }

    @Override
    protected final Object a(int methodToInvoke, Object arg0, Object arg1) {
        // After subtracting one, methodToInvoke 1 gives byte 1, 3 a three-entry field table, 4 a
        // new gz, 5 a new gy and 6 zzb. Every other value gives null.
        int i = methodToInvoke - 1;
        if (i != 0) {
            if (i != 2) {
                if (i != 3) {
                    if (i == 4) {
                        return new gy(null);
                    }
                    if (i != 5) {
                        return null;
                    }
                    return zzb;
                }
                return new gz();
            }
            Object[] objects = {"", "", ""};
            return a(zzb, "", objects);
        }
        return (byte) 1;
    }

    public final int g() {
        return this.zze;
    }

    public final hf k() {
        hf flagMessage = this.zzf;
        return flagMessage == null ? hf.j() : flagMessage;
    }

    public final yz l() {
        return this.zzg;
    }
}
