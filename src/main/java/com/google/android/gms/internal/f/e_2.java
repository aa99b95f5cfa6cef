/*
 * Empty interface; g implements it, and h hands out that instance.
 */
package com.google.android.gms.internal.f;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("61d6245c8473ab0c00871c7ed7e54a4688e4c401")
public interface e_2 {

}
