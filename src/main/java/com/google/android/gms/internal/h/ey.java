/*
 * Holds one record of two longs (zzf, zzi), two strings (zzg, zzh), a double zzk and a float zzj,
 * and uses the int zze to record which fields were set. Each static access$ method writes or
 * resets one field and flips its bit at the same time, and h, i, j and k read bits 32, 8, 1 and 4.
 * Method a returns a new ey, a new ex or the shared zza, depending on the case asked for, and d()
 * casts the result of zza.am() to ex.
 */
package com.google.android.gms.internal.h;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
public final class ey extends it<ey, ex> implements kd {
    static final ey zza = new ey();
    /**
     * Bit 1 marks zzf, 2 zzg, 4 zzh, 8 zzi and 0x20 zzk; for example, after access$3700 and then
     * access$4000 on a fresh message it equals 9.
     */
    int zze;
    long zzf;
    long zzi;
    private float zzj;
    String zzg = "";
    String zzh = "";
    double zzk;

    static {
        it.a(ey.class, ey.zza);
    }

    private ey() {
    }

    // Setters and clearers used by the builder; zze holds the presence bits.
    static void access$3500(ey message) {
        // Clearing bit 4 alone would leave the old text in place, so zzh is also reset to the
        // shared instance's value.
        message.zze &= ~4;
        message.zzh = zza.zzh;
    }

    static void access$3600(ey message, double value) {
        message.zze |= 0x20;
        message.zzk = value;
    }

    static void access$3700(ey message, long value) {
        message.zze |= 1;
        message.zzf = value;
    }

    static void access$3800(ey message, String value) {
        // Throws NullPointerException on null before zze is touched, so a rejected value leaves
        // the message unchanged.
        value.getClass();
        message.zze |= 2;
        message.zzg = value;
    }

    static void access$3900(ey message) {
        message.zze &= ~8;
        message.zzi = 0L;
    }

    static void access$4000(ey message, long value) {
        message.zze |= 8;
        message.zzi = value;
    }

    static void access$4100(ey message, String value) {
        value.getClass();
        message.zze |= 4;
        message.zzh = value;
    }

    static void access$4200(ey message) {
        message.zze &= ~0x20;
        message.zzk = 0.0;
    }

    public static ex d() {
        return (ex) zza.am();
    }

    public final double a() {
        return zzk;
    }

    @Override
    protected final Object a(int method, Object arg0, Object arg1) {
        // Cases are offset by one: 1 gives byte 1, 2 gives null, 3 passes zza and a type table to
        // it.a, 4 and 5 create an ey or an ex, 6 returns zza, and any other value gives null.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                Object[] types = new Object[]{"", "", "", "", "", "", ""};
                return it.a(zza, "", types);
            case 3:
                return new ey();
            case 4:
                return new ex(null);
            case 5:
                return zza;
            default:
                return null;
        }
    }

    public final long b() {
        return zzi;
    }

    public final long c() {
        return zzf;
    }

    public final String f() {
        return zzg;
    }

    public final String g() {
        return zzh;
    }

    public final boolean h() {
        return (zze & 32) != 0;
    }

    public final boolean i() {
        return (zze & 8) != 0;
    }

    public final boolean j() {
        return (zze & 1) != 0;
    }

    public final boolean k() {
        return (zze & 4) != 0;
    }
}
