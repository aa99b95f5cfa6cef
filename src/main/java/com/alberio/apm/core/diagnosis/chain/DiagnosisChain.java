/*
 * Builds and starts the diagnosis chain and holds its cancellation switch. runChain writes DNS
 * servers and the local IP into the result, links the config, network, quality and probe steps in
 * that order, and runs them from the first with the given progress callbacks. It then records
 * whether the chain was cancelled. cancel flags the later steps and aborts connections the probe
 * step has already opened.
 */
package com.alberio.apm.core.diagnosis.chain;

import android.content.Context;

import com.alberio.apm.core.diagnosis.DiagnosisTaskConfig;
import com.alberio.apm.core.diagnosis.DiagnosisResult;
import com.alberio.apm.core.diagnosis.DiagnosisUtil;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.IOException;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class DiagnosisChain {
    public DiagnosisHandler configStep;
    public DiagnosisHandler qualityStep;
    public DiagnosisHandler networkStep;
    public WebSocketProbeStep probeStep;

    /**
     * Set by cancel and copied into result.skipped once the chain has returned.
     */
    public boolean cancelled = false;


    private void runChain(DiagnosisResult result,
                          DiagnosisTaskConfig config,
                          DiagnosisStep step) throws IOException {
        Context context = config.context;
        if (context != null) {
            result.dnsServers = DiagnosisUtil.joinDnsServers(context);
            result.localIp = DiagnosisUtil.getLocalIp();
        }

        //build the check chain.
        configStep = new ConfigCheckStep(config);
        networkStep = new NetworkCheckStep(config);
        qualityStep = new QualityCheckStep(config);
        probeStep =  new WebSocketProbeStep(config);

        configStep.next = networkStep;
        networkStep.next = qualityStep;
        qualityStep.next = probeStep;
        configStep.run(step, result);
        result.skipped = cancelled;
    }

    public final void cancel() {
        this.cancelled = true;
        DiagnosisHandler handler;
        handler = this.networkStep;
        if (handler != null) {
            handler.cancelled = true;
        }
        handler = this.qualityStep;
        if (handler != null) {
            handler.cancelled = true;
        }

        // The probe step also needs cancel() to release connections already opened by its tasks.
        if (this.probeStep != null) {
            this.probeStep.cancelled = true;
            this.probeStep.cancel();
        }
    }
}
