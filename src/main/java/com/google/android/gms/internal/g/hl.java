/*
 * hl pairs an ho zze with an int zzf around a shared default, zzb, that is created and registered
 * with aac.a at class load. a(yz, zp) parses via aac.a from zzb, and h() returns an hk builder
 * through zzb.o().
 */
package com.google.android.gms.internal.g;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
public final class hl extends aac<hl, hk> implements ad {
    static final hl zzb;
    ho zze;
    int zzf;

    static {
        hl instance = new hl();
        zzb = instance;
        aac.a(hl.class, instance);
    }

    private hl() {
    }

    public static hl a(yz input, zp registry) throws g {
        return (hl) aac.a(zzb, input, registry);
    }

    public static hk h() {
        return (hk) ((aac) zzb).o();
    }

    @Override
    protected final Object a(int methodId, Object arg0, Object arg1) {
        // Case numbers are methodId minus one. For example, methodId 5 gives case 4 and a new hk,
        // while methodId 2 falls to default and returns null.
        switch (methodId - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objArr = new Object[]{"", ""};
                return a((ad) zzb, "", objArr);
            case 3:
                return new hl();
            case 4:
                return new hk(null);
            case 5:
                return zzb;
            default:
                return null;
        }

    }

    public final int g() {
        return this.zzf;
    }

    public final ho j() {
        ho current = this.zze;
        // An unset zze is reported as ho.j(), the shared default, rather than null.
        return current == null ? ho.j() : current;
    }
}
