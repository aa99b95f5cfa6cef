/*
 * hi holds an int zze, an ho zzf and a yz zzg, and keeps one default instance, zzb. The static
 * block creates zzb and registers it through aac.a. Parsing with a(yz, zp) goes through aac.a
 * starting from zzb, and h() obtains an hh builder from zzb.o().
 */
package com.google.android.gms.internal.g;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
public final class hi extends aac<hi, hh> implements ad {
    static final hi zzb;
    int zze;
    ho zzf;
    /**
     * Starts as yz.b, so k() returns yz.b until a builder stores another value.
     */
    yz zzg = yz.b;

    static {
        hi instance = new hi();
        zzb = instance;
        aac.a(hi.class, instance);
    }

    private hi() {
    }

    public static hi a(yz input, zp registry) throws g {
        return (hi) aac.a(zzb, input, registry);
    }

    public static hh h() {
        return (hh) ((aac) zzb).o();
    }

    @Override
    protected final Object a(int methodId, Object arg0, Object arg1) {
        // Ids are shifted down by one. For example, methodId 4 reaches case 3 and returns a new
        // hi, methodId 6 returns zzb, and 2 returns null like any id without a case.
        switch (methodId - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objArr = new Object[]{"", "", ""};
                return a((ad) zzb, "", objArr);
            case 3:
                return new hi();
            case 4:
                return new hh(null);
            case 5:
                return zzb;
            default:
                return null;
        }

    }

    public final int g() {
        return this.zze;
    }

    public final ho j() {
        ho current = this.zzf;
        // A null zzf reads as the default ho from ho.j(), so callers never get null here.
        return current == null ? ho.j() : current;
    }

    public final yz k() {
        return this.zzg;
    }
}
