/*
 * Member-less e_2 implementation; h builds its single instance through g(f).
 */
package com.google.android.gms.internal.f;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("61d6245c8473ab0c00871c7ed7e54a4688e4c401")
final class g implements e_2 {

  private g() {

  }

  g(f ignored) {
  }
}
