/*
 * Defines a message type with an int and an ld field, a shared default instance registered with
 * aac at class load, a parser taking a yz and a zp, and a ky builder from h().
 */
package com.google.android.gms.internal.g;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
public final class kz extends aac<kz, ky> implements ad {
    static final kz zzb;
    ld zzf;
    int zze;

    static {
        zzb = new kz();
        aac.a(kz.class, kz.zzb);
    }

    private kz() {
    }

    public static kz a(final yz byteString, final zp extensionRegistryLite) throws g {
        return aac.a(kz.zzb, byteString, extensionRegistryLite);
    }

    public static ky h() {
        return kz.zzb.o();
    }

    @Override
    protected final Object a(final int n, final Object o, final Object o2) {
        // Dispatches on n minus one: for example n=1 returns byte 1, n=4 a new kz, n=5 a new ky
        // builder and n=6 the default instance; other values give null.
        switch (n - 1) {
            default: {
                return null;
            }
            case 5: {
                return kz.zzb;
            }
            case 4: {
                return new ky();
            }
            case 3: {
                return new kz();
            }
            case 2: {
                return aac.a(kz.zzb, "", new Object[]{"", ""});
            }
            case 0: {
                return (byte) 1;
            }
        }
    }

    public final int g() {
        return this.zze;
    }

    public final ld j() {
        ld value;
        if (this.zzf == null) {
            value = ld.h();
        }
        else {
            value = this.zzf;
        }
        return value;
    }
}
