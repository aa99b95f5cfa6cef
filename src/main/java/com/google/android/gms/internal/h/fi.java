/*
 * Its check accepts an int exactly when fj.a maps it to a nonzero value; fk passes this instance
 * in its type table.
 */
package com.google.android.gms.internal.h;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
final class fi implements iy {
    /**
     * 单例。
     */
    static final iy a = new fi();

    private fi() {
    }

    @Override
    public final boolean a(int value) {
        return fj.a(value) != 0;
    }
}
