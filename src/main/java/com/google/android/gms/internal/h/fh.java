/*
 * Declares an ix over fj and adds no members of its own.
 */
package com.google.android.gms.internal.h;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
final class fh implements ix<fj> {
}
