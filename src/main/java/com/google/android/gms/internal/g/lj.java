/*
 * Defines a message type with a string, empty in a fresh instance, and a kj field, plus a shared
 * default instance registered with aac at class load, a yz parser and an li builder.
 */
package com.google.android.gms.internal.g;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
public final class lj extends aac<lj, li> implements ad {
    static final lj zzb;
    private kj zzf;
    private String zze;

    static {
        zzb = new lj();
        aac.a(lj.class, lj.zzb);
    }

    private lj() {
        this.zze = "";
    }

    public static lj a(final yz byteString, final zp extensionRegistryLite) throws g {
        return (lj) aac.a(lj.zzb, byteString, extensionRegistryLite);
    }

    public static lj i() {
        return lj.zzb;
    }

    @Override
    protected final Object a(final int n, final Object o, final Object o2) {
        switch (n - 1) {
            default: {
                return null;
            }
            case 5: {
                return lj.zzb;
            }
            case 4: {
                return new li();
            }
            case 3: {
                return new lj();
            }
            case 2: {
                return aac.a(lj.zzb, "", new Object[]{"", ""});
            }
            case 0: {
                return (byte) 1;
            }
        }
    }

    /**
     * Returns kj's default instance when the field is unset instead of null; k() is the way to
     * tell the two cases apart.
     */
    public final kj g() {
        kj value;
        if (this.zzf == null) {
            value = kj.i();
        }
        else {
            value = this.zzf;
        }
        return value;
    }

    public final String j() {
        return this.zze;
    }

    /**
     * Reports whether the kj field was set, which g() hides by substituting a default.
     */
    public final boolean k() {
        return this.zzf != null;
    }
}
