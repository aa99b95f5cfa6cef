/*
 * Measures ping quality to the configured domains as the third link. check either merges a preset
 * result from the config or pings every domain in parallel, then evaluate turns the collected main
 * pings into a ping code and decides whether the probe step runs.
 */
package com.alberio.apm.core.diagnosis.chain;

import com.alberio.apm.core.diagnosis.DiagnosisTaskConfig;
import com.alberio.apm.core.diagnosis.DiagnosisException;
import com.alberio.apm.core.diagnosis.DiagnosisResult;
import com.alberio.apm.core.diagnosis.DiagnosisUtil;
import com.alberio.apm.core.diagnosis.PingResult;
import com.alberio.apm.core.diagnosis.UrlProbeTask;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class QualityCheckStep extends DiagnosisHandler {
    private DiagnosisTaskConfig config;
    private List<String> hosts;

    public QualityCheckStep(DiagnosisTaskConfig config) {
        this.config = config;
        // hosts is the same list as config.domains; its size sets both the latch count and a
        // threshold in evaluate.
        this.hosts = config.domains;
    }

    /**
     * Drop from a to b as an integer percentage of a, e.g. a=400, b=150 gives 250*100/400 = 62.
     */
    private static int reductionPercent(int a, int b) {
        return (a - b) * 100 / a;
    }

    private final int minHealthyCount = 4;
    private final int minDegradedCount = 2;
    private final int minSlowCount = 2;
    private final int minLossyCount = 1;

    private boolean evaluate(DiagnosisResult result) {
        if (super.cancelled) {
            return false;
        }
        boolean hasProblem = false;
        if (result.mainPings.size() > 0) {
            int fail = 0;
            int partial = 0;
            int slow = 0;
            int unstable = 0;
            synchronized (result.mainPings) {
                for (PingResult pingResult : result.mainPings) {
                    // Values of 100 or more count as full failure, values above 0 as partial loss.
                    if (pingResult.lossRate >= 100) {
                        fail++;
                    } else if (pingResult.lossRate > 0) {
                        partial++;
                    }
                    if (pingResult.avgRtt > 150) {
                        slow++;
                    }
                    // 延迟大于 150ms，且最大延迟与最小延迟相差 50% 以上
                    if (pingResult.minRtt > 150 || pingResult.maxRtt > 150) {
                        // Example: min 100, max 300 gives (300-100)*100/300 = 66, above 50, so the
                        // host counts as unstable.
                        if (reductionPercent(pingResult.maxRtt, pingResult.minRtt) > 50) {
                            unstable++;
                        }
                    }
                }
            }

            // 1、丢包检查，正常时没有丢包
            if (fail < Math.min(minHealthyCount, hosts.size())) {
                // Loss is checked before slowness and slowness before instability, so only the
                // first matching code is set; when none match, pingCode keeps its prior value.
                if (fail + partial >= minLossyCount) {
                    // packet loss
                    result.setPingCode(3002);
                } else if (slow >= minSlowCount) {
                    // slow responding
                    result.setPingCode(3003);
                } else if (unstable >= minDegradedCount) {
                    // unstable
                    result.setPingCode(3004);
                }
                hasProblem = true;
            } else {
                result.setPingCode(3001);
            }
        }

        // Covers the case where the branch above flagged a problem but set no code.
        if (hasProblem && result.pingCode == 0) {
            //no issue flagged
            result.setPingCode(3000);
        }

        hooks.onQualityEnd(result);
        // The probe step runs only when URLs are configured and a problem was flagged.
        return config.urls != null && config.urls.size() != 0
                && hasProblem;
    }

    private void pingAll(DiagnosisResult result) throws IOException {
        // One count per host; each callback counts down once, whether it succeeds or fails.
        final CountDownLatch latch = new CountDownLatch(hosts.size());
        final List<DiagnosisException> errors =
                Collections.synchronizedList(new LinkedList<DiagnosisException>());
        for (String host : hosts) {
            DiagnosisUtil.executeInDiagnoseThread(new UrlProbeTask(host, new UrlProbeTask.ProbeCallback() {
                @Override
                public void onSuccess(List<PingResult> pingResults) {
                    result.mainPings.addAll(pingResults);
                    latch.countDown();
                }

                @Override
                public void onError(DiagnosisException error) {
                    errors.add(error);
                    latch.countDown();
                }
            }));

        }
        try {
            latch.await();
        } catch (InterruptedException ie) {
            ie.printStackTrace();
            result.detectCode = 1001;
            throw DiagnosisException.wrapAsTypeOne(ie);
        } finally {
            // Runs after the wait or an interrupt; when any host reported an error, the first one
            // is thrown, replacing the interrupt's exception if there was one.
            if (errors.size() > 0) {
                result.detectCode = 1001;
                throw errors.get(0);
            }
        }
    }

    @Override
    public final boolean check(DiagnosisResult result) throws IOException {
        if (cancelled) {
            return false;
        }
        hooks.onProbeStart();
        DiagnosisResult diagnosisResult = config.result;
        if (diagnosisResult != null) {
            DiagnosisUtil.mergeResults(diagnosisResult, result);
        } else {
            pingAll(result);
        }
        return evaluate(result);
    }
}
