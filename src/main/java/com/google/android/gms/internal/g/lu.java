/*
 * Defines a message type with a single private int and no accessor for it, a shared default
 * instance registered with aac at class load, a yz parser and h() returning the default.
 */
package com.google.android.gms.internal.g;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
public final class lu extends aac<lu, lt> implements ad {
    static final lu zzb;
    private int zze;

    static {
        zzb = new lu();
        aac.a(lu.class, lu.zzb);
    }

    private lu() {
    }

    public static lu a(final yz byteString, final zp extensionRegistryLite) throws g {
        return (lu) aac.a(lu.zzb, byteString, extensionRegistryLite);
    }

    public static lu h() {
        return lu.zzb;
    }

    @Override
    protected final Object a(final int n, final Object o, final Object o2) {
        // For example n=1 yields byte 1, n=4 a new lu, n=5 a new lt builder and n=6 the default;
        // unlisted values give null.
        switch (n - 1) {
            default: {
                return null;
            }
            case 5: {
                return lu.zzb;
            }
            case 4: {
                return new lt();
            }
            case 3: {
                return new lu();
            }
            case 2: {
                return aac.a(lu.zzb, "", new Object[]{""});
            }
            case 0: {
                return (byte) 1;
            }
        }
    }
}
