package com.google.android.gms.internal.h;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.List;

/**
 * Holds a list zzf of fk entries and an optional fb zzg. c() returns the list, and a() falls back
 * to fb's shared instance so that it never returns null. Method a uses the same case table as ey,
 * creating fe for case 5.
 */
@ModuleAnnotation("")
public final class ff extends it<ff, fe> implements kd {
    static final ff zza = new ff();
    private jb<fk> zzf = aq();
    private fb zzg;
    private int zze;

    static {
        it.a(ff.class, ff.zza);
    }

    private ff() {
    }

    public final fb a() {
        // If zzg was never set, fb.c() stands in for it, so callers can chain a().d() without
        // checking for null.
        fb header = zzg;
        if (header == null) {
            return fb.c();
        }
        return header;
    }

    @Override
    protected final Object a(int method, Object arg0, Object arg1) {
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                Object[] types = new Object[]{"", "", fk.class, ""};
                return it.a(zza, "", types);
            case 3:
                return new ff();
            case 4:
                return new fe(null);
            case 5:
                return zza;
            default:
                return null;
        }
    }

    public final List<fk> c() {
        return zzf;
    }
}
