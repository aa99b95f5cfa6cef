/*
 * Supplier that reads fresh rows by calling b() on its fs; fs.a() hands one to fu.a.
 */
package com.google.android.gms.internal.h;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
public final class fp implements fv {
    public final fs a;

    public fp(fs provider) {
        this.a = provider;
    }

    @Override
    public final Object a() {
        return a.b();
    }
}
