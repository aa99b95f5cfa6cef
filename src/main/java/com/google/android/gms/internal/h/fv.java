/*
 * Single-method supplier that fu.a calls; fp implements it by delegating to fs.b().
 */
package com.google.android.gms.internal.h;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
public interface fv<V> {
    V a();
}
