/*
 * Defines a message type holding an int and a yz, where a fresh instance starts the yz at yz.b,
 * with a shared default instance registered with aac at class load and an lq builder from h().
 */
package com.google.android.gms.internal.g;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
public final class lr extends aac<lr, lq> implements ad {
    static final lr zzb;
    int zze;
    yz zzf;

    static {
        zzb = new lr();
        aac.a(lr.class, lr.zzb);
    }

    private lr() {
        this.zzf = yz.b;
    }

    /**
     * Parses a yz via aac against the default instance, using the zp registry; may throw the
     * checked g.
     */
    public static lr a(final yz byteString, final zp extensionRegistryLite) throws g {
        return aac.a(lr.zzb, byteString, extensionRegistryLite);
    }

    public static lq h() {
        return (lq) lr.zzb.o();
    }

    @Override
    protected final Object a(final int n, final Object o, final Object o2) {
        switch (n - 1) {
            default: {
                return null;
            }
            case 5: {
                return lr.zzb;
            }
            case 4: {
                return new lq();
            }
            case 3: {
                return new lr();
            }
            case 2: {
                return aac.a(lr.zzb, "", new Object[]{"", ""});
            }
            case 0: {
                return (byte) 1;
            }
        }
    }

    public final int g() {
        return this.zze;
    }

    /**
     * Returns the field as stored, with no default substitution.
     */
    public final yz j() {
        return this.zzf;
    }
}
