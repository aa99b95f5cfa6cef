/*
 * Empty final class; g's package constructor takes one, passed null.
 */
package com.google.android.gms.internal.f;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("61d6245c8473ab0c00871c7ed7e54a4688e4c401")
public final class f {
}
