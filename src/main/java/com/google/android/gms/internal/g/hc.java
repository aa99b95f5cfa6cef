/*
 * Holds an hf zze and an int zzf around a shared default instance zzb, which is registered with
 * aac at class load and returned by j(). a(yz, zp) parses starting from zzb, and h() gets an hb
 * builder from it. g() reads the int from zzf, and k() returns hf.j() while zze is null.
 */
package com.google.android.gms.internal.g;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
public final class hc extends aac<hc, hb> implements ad {
    static final hc zzb = new hc();
    hf zze;
    int zzf;

    static {
        aac.a(hc.class, zzb);
    }

    private hc() {
    }

    public static hc a(yz input, zp extensionRegistry) throws g {
        return aac.a(zzb, input, extensionRegistry);
    }

    public static hb h() {
        return (hb) zzb.o();
    }

    public static hc j() {
        return zzb;
    }

    @Override
    protected final Object a(int methodToInvoke, Object arg0, Object arg1) {
        // Subtracting one maps methodToInvoke 1 to byte 1, 3 to a two-entry field table, 4 to a
        // new hc, 5 to a new hb and 6 to zzb. Any other value maps to null.
        int i = methodToInvoke - 1;
        if (i != 0) {
            if (i != 2) {
                if (i != 3) {
                    if (i == 4) {
                        return new hb(null);
                    }
                    if (i != 5) {
                        return null;
                    }
                    return zzb;
                }
                return new hc();
            }
            Object[] objects = {"", ""};
            return a(zzb, "", objects);
        }
        return (byte) 1;
    }

    public final int g() {
        return this.zzf;
    }

    public final hf k() {
        hf flagMessage = this.zze;
        return flagMessage == null ? hf.j() : flagMessage;
    }
}
