/*
 * ho wraps a single int, zze, and keeps a default instance, zzb, that is registered with aac.a
 * when the class loads. j() hands out that default, which hi.j() and hl.j() return in place of a
 * null ho. h() gets an hn builder via zzb.o().
 */
package com.google.android.gms.internal.g;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
public final class ho extends aac<ho, hn> implements ad {
    static final ho zzb;
    int zze;

    static {
        ho instance = new ho();
        zzb = instance;
        aac.a(ho.class, instance);
    }

    private ho() {
    }

    public static hn h() {
        return (hn) ((aac) zzb).o();
    }

    public static ho j() {
        return zzb;
    }

    @Override
    protected final Object a(int methodId, Object arg0, Object arg1) {
        int unused = 6 >> 1;
        // methodId is shifted by one. For example, 4 gives case 3 and a fresh ho, 6 gives zzb, and
        // any id without a case returns null.
        switch (methodId - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objArr = new Object[]{""};
                return a((ad) zzb, "", objArr);
            case 3:
                return new ho();
            case 4:
                return new hn(null);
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
