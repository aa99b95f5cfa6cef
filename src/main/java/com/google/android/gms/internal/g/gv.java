/*
 * Pairs an hc zze with a jv zzf around a shared default instance zzb, which is registered with aac
 * at class load. a(yz, zp) parses starting from zzb, and g() returns a gu builder from it. i() and
 * j() return hc.j() or jv.j() while their field is null, so callers never see an unset field as
 * null.
 */
package com.google.android.gms.internal.g;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
public final class gv extends aac<gv, gu> implements ad {
    static final gv zzb = new gv();
    hc zze;
    jv zzf;

    static {
        aac.a(gv.class, zzb);
    }

    private gv() {
    }

    public static gv a(yz input, zp extensionRegistry) throws g {
        return aac.a(zzb, input, extensionRegistry);
    }

    public static gu g() {
        return (gu) zzb.o();
    }

    @Override
    protected final Object a(int methodToInvoke, Object arg0, Object arg1) {
        // methodToInvoke minus one picks the result: 1 gives byte 1, 3 a two-entry field table, 4
        // a new gv, 5 a new gu and 6 zzb. Any other value gives null.
        int i = methodToInvoke - 1;
        if (i != 0) {
            if (i != 2) {
                if (i != 3) {
                    if (i == 4) {
                        return new gu(null);
                    }
                    if (i != 5) {
                        return null;
                    }
                    return zzb;
                }
                return new gv();
            }
            Object[] objects = {"", ""};
            return a(zzb, "", objects);
        }
        return (byte) 1;
    }

    public final hc i() {
        hc wrapperMessage = this.zze;
        return wrapperMessage == null ? hc.j() : wrapperMessage;
    }

    public final jv j() {
        jv jvVar = this.zzf;
        return jvVar == null ? jv.j() : jvVar;
    }
}
