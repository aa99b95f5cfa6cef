/*
 * Lookup by string key; fs answers from its cached map, or null.
 */
package com.google.android.gms.internal.h;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
interface fw {
    Object a(String key);
}
