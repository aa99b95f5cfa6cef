/*
 * Empty interface in this package; it declares no methods at all.
 */
package com.google.android.gms.internal.e;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("c0cbb9134437be7903fbb88fa0c280804a5e6079")
public interface g {
}
