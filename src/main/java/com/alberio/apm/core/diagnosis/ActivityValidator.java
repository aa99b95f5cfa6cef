/*
 * Declares one yes-or-no check of whether a given Activity is valid.
 */
package com.alberio.apm.core.diagnosis;

import android.app.Activity;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public interface ActivityValidator {

    boolean isActivityValid(Activity activity);

}
