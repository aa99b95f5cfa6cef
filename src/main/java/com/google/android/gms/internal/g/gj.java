/*
 * Holds an int zze, a gp zzg and a yz zzf around one shared default instance zzb, which is
 * registered with aac when the class loads. Parsing through a(yz, zp) and builder creation through
 * h() both start from zzb. j() returns gp.j() while zzg is unset.
 */
package com.google.android.gms.internal.g;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
public final class gj extends aac<gj, gi> implements ad {
    static final gj zzb = new gj();
    int zze;
    gp zzg;
    yz zzf = yz.b;

    static {
        aac.a(gj.class, zzb);
    }

    private gj() {
    }

    public static gj a(yz input, zp extensionRegistry) throws g {
        return aac.a(zzb, input, extensionRegistry);
    }

    public static gi h() {
        return (gi) zzb.o();
    }

    @Override
    protected final Object a(int methodToInvoke, Object arg0, Object arg1) {
        // Subtracting one routes methodToInvoke as follows: 1 gives byte 1, 3 a three-entry field
        // table, 4 a new gj, 5 a new gi, and 6 zzb. Both 2 and any other value give null.
        int i = methodToInvoke - 1;
        if (i != 0) {
            if (i != 2) {
                if (i != 3) {
                    if (i == 4) {
                        return new gi(null);
                    }
                    if (i != 5) {
                        return null;
                    }
                    return zzb;
                }
                return new gj();
            }
            Object[] objects = {"", "", ""};
            return a(zzb, "", objects);
        }
        return (byte) 1;
    }

    public final int g() {
        return this.zze;
    }

    public final gp j() {
        gp pageRefMessage = this.zzg;
        return pageRefMessage == null ? gp.j() : pageRefMessage;
    }

    public final yz k() {
        return this.zzf;
    }
}
