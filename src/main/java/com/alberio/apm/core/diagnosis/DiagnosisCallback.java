/*
 * Receives the outcome of a diagnosis run: onResponse with its result, or onFailure with the
 * result and the IOException raised.
 */
package com.alberio.apm.core.diagnosis;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.IOException;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public interface DiagnosisCallback {
    void onFailure(DiagnosisResult result, IOException exception);

    void onResponse(DiagnosisResult result);
}
