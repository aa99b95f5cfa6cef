/*
 * Holds the tag string shared by the diagnosis log calls.
 */
package com.alberio.apm.core.diagnosis;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class DiagnosisConstants {
    public static final String LOG_TAG = "[WSDIAGNOSIS]";
}
