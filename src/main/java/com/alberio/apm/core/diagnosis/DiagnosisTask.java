/*
 * Handle for a diagnosis run, started with a DiagnosisCallback and stoppable through cancel.
 */
package com.alberio.apm.core.diagnosis;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public interface DiagnosisTask {
    void cancel();

    void runWithCallback(DiagnosisCallback cb);
}
