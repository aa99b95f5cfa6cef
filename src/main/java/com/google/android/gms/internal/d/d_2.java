/*
 * Implementation of auth.api.a.a_2 that adds no members of its own.
 */
package com.google.android.gms.internal.d;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("e4ee7874536efc7cade4f9f21c03b821679e4926")
public final class d_2 implements com.google.android.gms.auth.api.a.a_2 {
}
