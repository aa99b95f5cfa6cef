/*
 * Holds a record that nests further fk entries in zzg, together with two strings, a flag, a double
 * and an int zzf that is read through fj.a. zze carries bits that i(), g() and h() test at 4, 8
 * and 16. Its type table passes fi.a, which accepts an int only when fj.a maps it to a nonzero
 * number; this matches the zero rule in j().
 */
package com.google.android.gms.internal.h;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.List;

@ModuleAnnotation("")
public final class fk extends it<fk, fg> implements kd {
    static final fk zza = new fk();
    private jb<fk> zzg = aq();
    private String zzh = "";
    private String zzi = "";
    private boolean zzj;
    private double zzk;
    private int zzf;
    private int zze;

    static {
        it.a(fk.class, fk.zza);
    }

    private fk() {
    }

    public final double a() {
        return zzk;
    }

    @Override
    protected final Object a(int method, Object arg0, Object arg1) {
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                Object[] types = new Object[]{"", "", fi.a, "", fk.class, "", "", "", ""};
                return it.a(zza, "", types);
            case 3:
                return new fk();
            case 4:
                return new fg(null);
            case 5:
                return zza;
            default:
                return null;
        }
    }

    public final String c() {
        return zzh;
    }

    public final String d() {
        return zzi;
    }

    public final List<fk> e() {
        return zzg;
    }

    public final boolean f() {
        return zzj;
    }

    public final boolean g() {
        return (zze & 8) != 0;
    }

    public final boolean h() {
        return (zze & 16) != 0;
    }

    public final boolean i() {
        return (zze & 4) != 0;
    }

    public final int j() {
        // A zero from fj.a is reported as 1, so j() never returns 0: a zzf that fj.a maps to 0
        // yields 1, and one that it maps to 3 yields 3.
        int number = fj.a(zzf);
        return number == 0 ? 1 : number;
    }
}
