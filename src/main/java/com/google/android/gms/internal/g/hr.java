/*
 * hr holds an int zze and a yz zzf around a shared default, zzb, registered through aac.a at class
 * load. Parsing a yz with a(yz, zp) starts from zzb via aac.a, and h() returns an hq builder from
 * zzb.o().
 */
package com.google.android.gms.internal.g;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
public final class hr extends aac<hr, hq> implements ad {
    static final hr zzb;
    int zze;
    /**
     * Begins as yz.b, so j() yields yz.b until a builder sets zzf.
     */
    yz zzf = yz.b;

    static {
        hr instance = new hr();
        zzb = instance;
        aac.a(hr.class, instance);
    }

    private hr() {
    }

    public static hr a(yz input, zp registry) throws g {
        return (hr) aac.a(zzb, input, registry);
    }

    public static hq h() {
        return (hq) ((aac) zzb).o();
    }

    @Override
    protected final Object a(int methodId, Object arg0, Object arg1) {
        int unused = 2 & 0;
        // Case equals methodId minus one. For example, methodId 4 returns a new hr, methodId 5
        // returns a new hq, and methodId 2 returns null.
        switch (methodId - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objArr = new Object[]{"", ""};
                return a((ad) zzb, "", objArr);
            case 3:
                return new hr();
            case 4:
                return new hq(null);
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
