/*
 * Sets up a static seven-slot int table at class load, after aab.a(). Each slot is written inside
 * its own NoSuchFieldError catch.
 */
package com.google.android.gms.internal.g;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
final class hs {

    static final int[] a;

    static {
        aab.a();
        // When done, a[0] is 6, a[1] is 7 and a[3] is 1, and the other slots are also set.
        a = new int[7];
        try {
            a[3] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            a[4] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            a[2] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            a[5] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            a[6] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            a[0] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            a[1] = 7;
        } catch (NoSuchFieldError e) {
        }
    }
}
