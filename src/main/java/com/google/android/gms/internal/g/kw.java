/*
 * Defines a message type holding an int and a list of kv elements, with one shared default
 * instance that is built and registered with aac when the class loads. New instances come from the
 * builder returned by g(), and elements are appended through access$3600, which swaps in a mutable
 * list first.
 */
package com.google.android.gms.internal.g;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
public final class kw extends aac<kw, kt> implements ad {
    static final kw zzb;
    int zze;
    d_2<kv> zzf;

    static {
        zzb = new kw();
        aac.a(kw.class, kw.zzb);
    }

    private kw() {
        this.zzf = q();
    }

    /**
     * Rejects a null element through getClass, which throws NullPointerException, before the list
     * is touched.
     */
    static void access$3600(final kw message, final kv element) {
        element.getClass();
        final d_2<kv> list = message.zzf;
        // Replace the list with a mutable copy before adding to it
        if (!list.b()) {
            message.zzf = aac.a(list);
        }
        message.zzf.add(element);
    }

    public static kt g() {
        return kw.zzb.o();
    }

    public final kv a(final int n) {
        return (kv) this.zzf.get(n);
    }

    @Override
    protected final Object a(final int n, final Object o, final Object o2) {
        switch (n - 1) {
            default: {
                return null;
            }
            case 5: {
                return kw.zzb;
            }
            case 4: {
                return new kt(null);
            }
            case 3: {
                return new kw();
            }
            case 2: {
                return aac.a(kw.zzb, "", new Object[]{"", "", kv.class});
            }
            case 0: {
                return (byte) 1;
            }
        }
    }
}
