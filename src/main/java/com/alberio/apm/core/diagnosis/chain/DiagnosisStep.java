/*
 * Defines no-op progress callbacks that a caller overrides selectively to watch the chain, plus a
 * holder interface for passing a callback object around.
 */
package com.alberio.apm.core.diagnosis.chain;

import com.alberio.apm.core.diagnosis.DiagnosisResult;
import com.alberio.muf.plugin.ModuleAnnotation;

/**
 * Callbacks for the progress of the diagnosis steps.
 */

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public abstract class DiagnosisStep {
    /**
     * Shared instance that ignores every callback, for callers that need no progress reports.
     */
    public static final DiagnosisStep NONE = new DiagnosisStep() {
    };

    /**
     * Returns a holder that always yields the step captured at wrap time; a null step is kept as
     * is.
     */
    public static StepHolder wrap(final DiagnosisStep step) {
        return new StepHolder() {
            @Override
            public final DiagnosisStep getStep() {
                return step;
            }
        };
    }

    @ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
    public interface StepHolder {
        DiagnosisStep getStep();
    }

    public void onConfigStart() {
    }

    public void onConfigEnd(DiagnosisResult result) {
    }

    public void onNetworkStart() {
    }

    public void onNetworkEnd(DiagnosisResult result) {
    }

    public void onQualityStart() {
    }

    public void onQualityEnd(DiagnosisResult result) {
    }

    public void onProbeStart() {
    }

    public void onProbeEnd(DiagnosisResult result) {
    }

    public void onChainStart() {
    }

    public void onChainEnd(DiagnosisResult result) {
    }
}
