/*
 * Holds the b_2 executor factory in a volatile field, set to a c_2 at class load; a() returns it.
 */
package com.google.android.gms.internal.e;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("c0cbb9134437be7903fbb88fa0c280804a5e6079")
public final class a_2 {

  private static final b_2 a;

  private static volatile b_2 b;

  static {
    a = new c_2();
    b = a;
  }

  public static b_2 a() {
    return b;
  }
}
