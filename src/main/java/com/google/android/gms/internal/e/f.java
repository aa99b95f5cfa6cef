/*
 * Two int constants, 1 and 2, also gathered in the private array c.
 */
package com.google.android.gms.internal.e;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("c0cbb9134437be7903fbb88fa0c280804a5e6079")
public final class f {

  public static final int a = 1;

  public static final int b = 2;

  private static final int[] c = {a, b};
}
