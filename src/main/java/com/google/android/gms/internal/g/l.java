/*
 * Extends raw List with methods taking a yz or an index, or returning lists.
 */
package com.google.android.gms.internal.g;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.List;

@ModuleAnnotation("")
public interface l extends List {
    void a(yz p0);

    Object b(int index);

    l c();

    List<?> d();
}
