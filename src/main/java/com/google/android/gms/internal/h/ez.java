/*
 * Fills a seven-slot table in which each index 0 to 6 holds a distinct number from 1 to 7, after
 * first calling is.a(). For example, index 3 holds 1 and index 1 holds 7. Builder constructors
 * also take ez as a marker argument, and callers pass null.
 */
package com.google.android.gms.internal.h;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
final class ez {
    static final int[] a;

    static {
        is.a();
        a = new int[7];
        try {
            a[3] = 1;
        } catch (NoSuchFieldError ignored) {

        }
        try {
            a[4] = 2;
        } catch (NoSuchFieldError ignored) {

        }
        try {
            a[2] = 3;
        } catch (NoSuchFieldError ignored) {

        }
        try {
            a[5] = 4;
        } catch (NoSuchFieldError ignored) {

        }
        try {
            a[6] = 5;
        } catch (NoSuchFieldError ignored) {

        }
        try {
            a[0] = 6;
        } catch (NoSuchFieldError ignored) {

        }
        try {
            a[1] = 7;
        } catch (NoSuchFieldError ignored) {

        }
    }
}
