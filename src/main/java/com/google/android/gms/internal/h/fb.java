/*
 * Created by fb's method a for case 5; both constructors start ip from fb.zza.
 */
package com.google.android.gms.internal.h;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.List;

/**
 * Holds a list zze of fd entries that starts as whatever aq() returns. a() reports its size and
 * d() hands out that same list object. c() returns the shared zza, and method a uses the same
 * one-offset case table as ey, with fd named in its type table and fa as the object it creates.
 */
@ModuleAnnotation("")
public final class fb extends it<fb, fa> implements kd {
    static final fb zza = new fb();
    private jb<fd> zze = aq();

    static {
        it.a(fb.class, fb.zza);
    }

    private fb() {
    }

    public static fb c() {
        return zza;
    }

    public final int a() {
        return zze.size();
    }

    @Override
    protected final Object a(int method, Object arg0, Object arg1) {
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                Object[] types = new Object[]{"", fd.class};
                return it.a(zza, "", types);
            case 3:
                return new fb();
            case 4:
                return new fa(null);
            case 5:
                return zza;
            default:
                return null;
        }
    }

    public final List<fd> d() {
        return zze;
    }
}
