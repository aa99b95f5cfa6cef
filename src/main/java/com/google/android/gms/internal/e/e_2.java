/*
 * Handler subclass whose constructors pass straight to Handler's: the no-argument one binds to the
 * calling thread's looper, and the others take a looper and callback.
 */
package com.google.android.gms.internal.e;

import android.os.Handler;
import android.os.Looper;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("c0cbb9134437be7903fbb88fa0c280804a5e6079")
public class e_2 extends Handler {

  private static g a = null;

  public e_2() {
  }

  public e_2(Looper looper) {
    super(looper);
  }

  public e_2(Looper looper, Callback callback) {
    super(looper, callback);
  }
}
