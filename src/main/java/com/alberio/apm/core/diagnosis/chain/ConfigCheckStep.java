/*
 * Validates the task configuration as the first link of the check chain, recording 1002 for a
 * missing config, 1001 for a missing context and 1000 otherwise; only the last lets the chain go
 * on.
 */
package com.alberio.apm.core.diagnosis.chain;

import com.alberio.apm.core.diagnosis.DiagnosisTaskConfig;
import com.alberio.apm.core.diagnosis.DiagnosisResult;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class ConfigCheckStep extends DiagnosisHandler {
    private DiagnosisTaskConfig config;

    public ConfigCheckStep(DiagnosisTaskConfig config) {
        this.config = config;
    }

    @Override
    public final boolean check(DiagnosisResult result) {
        if (cancelled) {
            return false;
        }
        hooks.onNetworkStart();
        try {
            DiagnosisTaskConfig conf = config;
            if (conf == null) {
                //null config
                result.setStartCode(1002);
                return false;
            } else if (conf.context == null) {
                //no context
                result.setStartCode(1001);
                return false;
            } else {
                result.setStartCode(1000);
            }
        } finally {
            // In finally, so the end callback also fires after either rejection; a step already
            // cancelled returns before any callback.
            hooks.onConfigEnd(result);
        }
        return true;
    }
}
