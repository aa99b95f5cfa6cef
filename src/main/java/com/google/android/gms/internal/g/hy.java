/*
 * hy holds an int zze and a yz zzf with a shared default, zzb, that is registered via aac.a when
 * the class loads. a(yz, zp) parses via aac.a from zzb, and h() returns an hw builder through
 * zzb.o().
 */
package com.google.android.gms.internal.g;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
public final class hy extends aac<hy, hw> implements ad {
    static final hy zzb;
    int zze;
    /**
     * Defaults to yz.b, which j() returns until a builder sets another value.
     */
    yz zzf = yz.b;

    static {
        hy instance = new hy();
        zzb = instance;
        aac.a(hy.class, instance);
    }

    private hy() {
    }

    public static hy a(yz input, zp registry) throws g {
        return (hy) aac.a(zzb, input, registry);
    }

    public static hw h() {
        return (hw) ((aac) zzb).o();
    }

    @Override
    protected final Object a(int methodId, Object arg0, Object arg1) {
        int unused = 0 | 4;
        // The switch uses methodId minus one. For example, methodId 5 gives case 4 and a new hw,
        // methodId 6 gives zzb, and other ids such as 2 return null.
        switch (methodId - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objArr = new Object[]{"", ""};
                return a((ad) zzb, "", objArr);
            case 3:
                return new hy();
            case 4:
                return new hw(null);
            case 5:
                return zzb;
            default:
                return null;
        }

    }

    public final int g() {
        return this.zze;
    }

    public final yz j() {
        return this.zzf;
    }
}
