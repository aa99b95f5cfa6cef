/*
 * Defines a deprecated message type with a string, empty in a fresh instance, and a list of km
 * elements taken from q(), plus a shared default instance registered with aac at class load.
 */
package com.google.android.gms.internal.g;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
@Deprecated
public final class lo extends aac<lo, ln> implements ad {
    static final lo zzb;
    private String zze;
    private d_2<km> zzf;

    static {
        zzb = new lo();
        aac.a(lo.class, lo.zzb);
    }

    private lo() {
        this.zze = "";
        this.zzf = q();
    }

    public static lo h() {
        return lo.zzb;
    }

    @Override
    protected final Object a(final int n, final Object o, final Object o2) {
        // For example n=3 returns aac's result for the default instance and a table naming
        // km.class, and n=6 returns the default itself.
        switch (n - 1) {
            default: {
                return null;
            }
            case 5: {
                return lo.zzb;
            }
            case 4: {
                return new ln();
            }
            case 3: {
                return new lo();
            }
            case 2: {
                return aac.a(lo.zzb, "", new Object[]{"", "", km.class});
            }
            case 0: {
                return (byte) 1;
            }
        }
    }
}
