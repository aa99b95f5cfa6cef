/*
 * Holds an int zze, a gz zzf and a js zzg around a shared default instance zzb, which is
 * registered with aac at class load. a(yz, zp) parses starting from zzb, and h() returns a gr
 * builder taken from it. The getters j() and k() never hand back an unset field: they substitute
 * gz.j() or js.j() while that field is null.
 */
package com.google.android.gms.internal.g;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
public final class gs extends aac<gs, gr> implements ad {
    static final gs zzb = new gs();
    int zze;
    gz zzf;
    js zzg;

    static {
        aac.a(gs.class, zzb);
    }

    private gs() {
    }

    public static gs a(yz input, zp extensionRegistry) throws g {
        return aac.a(zzb, input, extensionRegistry);
    }

    public static gr h() {
        return (gr) zzb.o();
    }

    @Override
    protected final Object a(int methodToInvoke, Object arg0, Object arg1) {
        // Subtracting one maps methodToInvoke 1 to byte 1, 3 to a three-entry field table, 4 to a
        // new gs, 5 to a new gr and 6 to zzb. Any other value maps to null.
        int i = methodToInvoke - 1;
        if (i != 0) {
            if (i != 2) {
                if (i != 3) {
                    if (i == 4) {
                        return new gr(null);
                    }
                    if (i != 5) {
                        return null;
                    }
                    return zzb;
                }
                return new gs();
            }
            Object[] objects = {"", "", ""};
            return a(zzb, "", objects);
        }
        return (byte) 1;
    }

    public final int g() {
        return this.zze;
    }

    public final gz j() {
        gz detailMessage = this.zzf;
        return detailMessage == null ? gz.j() : detailMessage;
    }

    public final js k() {
        js jsVar = this.zzg;
        return jsVar == null ? js.j() : jsVar;
    }
}
