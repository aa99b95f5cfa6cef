/*
 * Defines a message type holding an int and an lj, with a shared default instance registered with
 * aac at class load, a yz parser, and an lf builder from h().
 */
package com.google.android.gms.internal.g;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
public final class lg extends aac<lg, lf> implements ad {
    static final lg zzb;
    lj zzf;
    int zze;

    static {
        zzb = new lg();
        aac.a(lg.class, lg.zzb);
    }

    private lg() {
    }

    public static lg a(final yz byteString, final zp extensionRegistryLite) throws g {
        return aac.a(lg.zzb, byteString, extensionRegistryLite);
    }

    public static lf h() {
        return (lf) lg.zzb.o();
    }

    @Override
    protected final Object a(final int n, final Object o, final Object o2) {
        switch (n - 1) {
            default: {
                return null;
            }
            case 5: {
                return lg.zzb;
            }
            case 4: {
                return new lf();
            }
            case 3: {
                return new lg();
            }
            case 2: {
                return aac.a(lg.zzb, "", new Object[]{"", ""});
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
     * Substitutes lj's default instance when no lj was set, so callers get that default instead of
     * null and cannot tell unset from default through this method.
     */
    public final lj j() {
        lj value;
        if (this.zzf == null) {
            value = lj.i();
        }
        else {
            value = this.zzf;
        }
        return value;
    }
}
