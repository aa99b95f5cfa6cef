/*
 * ib stores an int zze and keeps one default instance, zzb, created and registered through aac.a
 * at class load. a(yz, zp) parses via aac.a from zzb, and h() obtains an ia builder through
 * zzb.o().
 */
package com.google.android.gms.internal.g;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
public final class ib extends aac<ib, ia> implements ad {
    static final ib zzb;
    int zze;
    private int zzf;

    static {
        ib instance = new ib();
        zzb = instance;
        aac.a(ib.class, instance);
    }

    private ib() {
    }

    public static ib a(yz input, zp registry) throws g {
        return (ib) aac.a(zzb, input, registry);
    }

    public static ia h() {
        return (ia) ((aac) zzb).o();
    }

    @Override
    protected final Object a(int methodId, Object arg0, Object arg1) {
        // Case number is methodId minus one. For example, 4 returns a fresh ib, 6 returns zzb, and
        // 2 or unknown ids return null.
        switch (methodId - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objArr = new Object[]{"", ""};
                return a((ad) zzb, "", objArr);
            case 3:
                return new ib();
            case 4:
                return new ia(null);
            case 5:
                return zzb;
            default:
                return null;
        }

    }

    public final int g() {
        return this.zze;
    }
}
