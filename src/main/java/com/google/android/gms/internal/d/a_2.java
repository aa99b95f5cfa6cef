/*
 * Keeps a remote binder and its interface descriptor for proxy subclasses; asBinder returns the
 * binder, and the descriptor is not read here.
 */
package com.google.android.gms.internal.d;

import android.os.IBinder;
import android.os.IInterface;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("e4ee7874536efc7cade4f9f21c03b821679e4926")
public class a_2 implements IInterface {

  private final IBinder a;

  private final String b;

  protected a_2(IBinder binder, String descriptor) {
    a = binder;
    b = descriptor;
  }

  public final IBinder asBinder() {
    return a;
  }
}
