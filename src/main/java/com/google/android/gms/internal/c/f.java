/*
 * Client for the credentials service, built on h with the fixed value 68. The constructor freezes
 * options that carry a new random string. c() and d() give the descriptor and start action,
 * a(IBinder) gives the interface to call, and r() gives the options bundle.
 */
package com.google.android.gms.internal.c;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.internal.h;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("70f2ea88f55a40b463fa5b18f8925d2545f47d4c")
public final class f extends h {

  private final com.google.android.gms.auth.api.a_2.a_3 f;

  public f(Context context, Looper looper, com.google.android.gms.common.internal.d_2 settings,
      com.google.android.gms.auth.api.a_2.a_3 options,
      com.google.android.gms.common.api.f.a_2 callbacks,
      com.google.android.gms.common.api.f.b_2 listener) {
    super(context, looper, 68, settings, callbacks, listener);
    // Null options fall back to a_3.a, and the builder then gets a new random value from b_2.a for
    // this client.
    com.google.android.gms.auth.api.a_2.a_3.a_4 builder =
        new com.google.android.gms.auth.api.a_2.a_3.a_4(
            options == null ? com.google.android.gms.auth.api.a_2.a_3.a : options);
    builder.a(b_2.a());
    f = new com.google.android.gms.auth.api.a_2.a_3(builder);
  }

  protected IInterface a(IBinder binder) {
    if (binder == null) {
      return null;
    }
    IInterface iInterface = binder.queryLocalInterface(
        "com.google.android.gms.auth.api.credentials.internal.ICredentialsService");
    // In the same process, queryLocalInterface returns the service object itself, which is used
    // directly when it is already a g; otherwise a new g is built over the binder.
    return iInterface instanceof g ? (g) iInterface
        : new g(binder);
  }

  protected String c() {
    return "com.google.android.gms.auth.api.credentials.internal.ICredentialsService";
  }

  protected String d() {
    return "com.google.android.gms.auth.api.credentials.service.START";
  }

  /**
   * Built from the final options set in the constructor, so the random value stays fixed for this
   * client.
   */
  protected Bundle r() {
    return f.a();
  }

  public int a() {
    return 12800000;
  }
}
