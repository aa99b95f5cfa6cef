/*
 * Defines a message type with one string field, empty in a fresh instance, plus a shared default
 * instance registered with aac at class load.
 */
package com.google.android.gms.internal.g;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
public final class ld extends aac<ld, lc> implements ad {
    static final ld zzb;
    private String zze;

    static {
        zzb = new ld();
        aac.a(ld.class, ld.zzb);
    }

    private ld() {
        this.zze = "";
    }

    /**
     * Parses a yz via aac using the default instance and the zp registry, and may throw the
     * checked g.
     */
    public static ld a(final yz byteString, final zp extensionRegistryLite) throws g {
        return (ld) aac.a(ld.zzb, byteString, extensionRegistryLite);
    }

    public static ld h() {
        return ld.zzb;
    }

    @Override
    protected final Object a(final int n, final Object o, final Object o2) {
        // Follows the same dispatch as the sibling types: for example n=6 returns the default
        // instance and n=5 a new lc builder.
        switch (n - 1) {
            default: {
                return null;
            }
            case 5: {
                return ld.zzb;
            }
            case 4: {
                return new lc();
            }
            case 3: {
                return new ld();
            }
            case 2: {
                return aac.a(ld.zzb, "", new Object[]{""});
            }
            case 0: {
                return (byte) 1;
            }
        }
    }

    public final String i() {
        return this.zze;
    }
}
