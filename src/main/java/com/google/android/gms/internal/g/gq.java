/*
 * Sets up a seven-slot int table a at class load after calling aab.a(), storing 1 to 7 in a fixed
 * order, for example a[2] = 3 and a[6] = 5. gr's second constructor takes a gq only to choose that
 * overload.
 */
package com.google.android.gms.internal.g;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
final class gq {
    static final int[] a;

    static {
        aab.a();
        a = new int[7];
        // A NoSuchFieldError at any single store is caught on its own, so the remaining slots are
        // still filled.
        try {
            a[3] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            a[4] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            a[2] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            a[5] = 4;
        } catch (NoSuchFieldError unused4) {
        }
        try {
            a[6] = 5;
        } catch (NoSuchFieldError unused5) {
        }
        try {
            a[0] = 6;
        } catch (NoSuchFieldError unused6) {
        }
        try {
            a[1] = 7;
        } catch (NoSuchFieldError unused7) {
        }
    }
}
