/*
 * Implementation of auth.api.credentials.a_2 that adds no members.
 */
package com.google.android.gms.internal.c;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("70f2ea88f55a40b463fa5b18f8925d2545f47d4c")
public final class e_2 implements com.google.android.gms.auth.api.credentials.a_2 {
}
