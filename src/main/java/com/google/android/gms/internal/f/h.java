/*
 * Holds an e_2 in a volatile field set once to a g at class load; a() returns it.
 */
package com.google.android.gms.internal.f;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("61d6245c8473ab0c00871c7ed7e54a4688e4c401")
public final class h {

  private static final e_2 a;

  private static volatile e_2 b;

  static {
    a = new g(null);
    b = a;
  }

  public static e_2 a() {
    return b;
  }
}
