/*
 * Proxy over a remote binder fixed to the IAuthService descriptor; it adds nothing beyond
 * asBinder.
 */
package com.google.android.gms.internal.d;

import android.os.IBinder;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("e4ee7874536efc7cade4f9f21c03b821679e4926")
public final class c_2 extends a_2 {

  c_2(IBinder binder) {
    super(binder, "com.google.android.gms.auth.api.internal.IAuthService");
  }
}
