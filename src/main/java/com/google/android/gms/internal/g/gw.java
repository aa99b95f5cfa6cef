/*
 * Declares an empty package-private class gw with no fields or methods.
 */
package com.google.android.gms.internal.g;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
final class gw {
}
