/*
 * Created by fd's method a for case 5; both constructors start ip from fd.zza.
 */
package com.google.android.gms.internal.h;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.List;

/**
 * Holds a string zzf, a list zzg of fk entries and an int zze. b() and c() return the string and
 * the list object itself. Method a follows the same case table as ey: it names fk in its type
 * table, creates fc for case 5 and returns zza for case 6.
 */
@ModuleAnnotation("")
public final class fd extends it<fd, fc> implements kd {
    static final fd zza = new fd();
    private String zzf = "";
    private jb<fk> zzg = aq();
    private int zze;

    static {
        it.a(fd.class, fd.zza);
    }

    private fd() {
    }

    @Override
    protected final Object a(int method, Object arg0, Object arg1) {
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                Object[] types = new Object[]{"", "", "", fk.class};
                return it.a(zza, "", types);
            case 3:
                return new fd();
            case 4:
                return new fc(null);
            case 5:
                return zza;
            default:
                return null;
        }
    }

    public final String b() {
        return zzf;
    }

    public final List<fk> c() {
        return zzg;
    }
}
