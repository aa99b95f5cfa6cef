/*
 * hu stores an int zze and keeps one default instance, zzb, that is created and registered with
 * aac.a when the class loads. a(yz, zp) parses through aac.a starting from zzb, and h() gets an ht
 * builder from zzb.o().
 */
package com.google.android.gms.internal.g;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
public final class hu extends aac<hu, ht> implements ad {
    static final hu zzb;
    int zze;
    private int zzf;

    static {
        hu instance = new hu();
        zzb = instance;
        aac.a(hu.class, instance);
    }

    private hu() {
    }

    public static hu a(yz input, zp registry) throws g {
        return (hu) aac.a(zzb, input, registry);
    }

    public static ht h() {
        return (ht) ((aac) zzb).o();
    }

    @Override
    protected final Object a(int methodId, Object arg0, Object arg1) {
        // Ids map to case methodId minus one. For example, 4 makes a new hu, 6 returns zzb, and 2
        // hits default and returns null.
        switch (methodId - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objArr = new Object[]{"", ""};
                return a((ad) zzb, "", objArr);
            case 3:
                return new hu();
            case 4:
                return new ht(null);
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
