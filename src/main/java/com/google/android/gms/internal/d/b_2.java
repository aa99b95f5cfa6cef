/*
 * Client for IAuthService, built on h with the fixed value 16. It supplies the descriptor, the
 * start action, the options bundle and a proxy factory. It also answers l() from the client
 * settings.
 */
package com.google.android.gms.internal.d;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.common.api.internal.k;
import com.google.android.gms.common.internal.h;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("e4ee7874536efc7cade4f9f21c03b821679e4926")
public final class b_2 extends h {

  private final Bundle f;

  public b_2(Context context, Looper looper, com.google.android.gms.common.internal.d_2 settings,
      com.google.android.gms.auth.api.c_2 options,
      com.google.android.gms.common.api.internal.e_2 callbacks, k listener) {
    super(context, looper, 16, settings, callbacks, listener);
    // Null options give an empty Bundle, so r() never returns null.
    f = options == null ? new Bundle() : options.a();
  }

  protected IInterface a(IBinder binder) {
    if (binder == null) {
      return null;
    }
    IInterface iInterface = binder.queryLocalInterface(
        "com.google.android.gms.auth.api.internal.IAuthService");
    // A same-process c_2 is reused as is; any other binder is wrapped in a new c_2 proxy.
    return iInterface instanceof c_2 ? (c_2) iInterface
        : new c_2(binder);
  }

  protected String c() {
    return "com.google.android.gms.auth.api.internal.IAuthService";
  }

  protected String d() {
    return "com.google.android.gms.auth.service.START";
  }

  protected Bundle r() {
    return f;
  }

  public boolean E() {
    return true;
  }

  public int a() {
    return 12451000;
  }

  public boolean l() {
    com.google.android.gms.common.internal.d_2 settings = H();
    // Both parts must hold: an empty settings.c() or an empty result for b_2.a makes l() return
    // false.
    return !TextUtils.isEmpty(settings.c())
        && !settings.a(com.google.android.gms.auth.api.b_2.a).isEmpty();
  }
}
