/*
 * Runs one network diagnosis on a background executor and reports the outcome to a callback.
 * runWithCallback may be called once per instance: it notifies the reporter step, registers a
 * TaskRunner with the factory's executor and submits it. The runner builds a fresh DiagnosisChain
 * of config, network, quality and WebSocket probe steps, fills a DiagnosisResult, then calls the
 * reporter's onChainEnd and unregisters itself whether or not the run failed. The chain field is
 * shared across threads so cancel() can reach the run in progress.
 */
package com.alberio.apm.core.diagnosis;

import android.content.Context;

import com.alberio.apm.core.diagnosis.chain.ConfigCheckStep;
import com.alberio.apm.core.diagnosis.chain.DiagnosisChain;
import com.alberio.apm.core.diagnosis.chain.DiagnosisStep;
import com.alberio.apm.core.diagnosis.chain.NetworkCheckStep;
import com.alberio.apm.core.diagnosis.chain.QualityCheckStep;
import com.alberio.apm.core.diagnosis.chain.WebSocketProbeStep;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.IOException;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class DiagnosisTaskImpl implements DiagnosisTask {

    /**
     * Set once under the instance lock by runWithCallback and never cleared, so any second call on
     * the same task throws.
     */
    private boolean queued;
    /**
     * Receives onChainStart before queuing, is passed into the chain's first step, and gets
     * onChainEnd after each run.
     */
    DiagnosisStep reporter;

    /**
     * Volatile because performProbe writes it on the executor thread while cancel() reads it from
     * the caller's thread; it stays null until a run starts.
     */
    volatile DiagnosisChain chain;
    DiagnosisTaskConfig config;
    DiagnosisFactory pool;

    DiagnosisTaskImpl(DiagnosisFactory pool, DiagnosisTaskConfig config) {
        this.pool = pool;
        this.config = config;
    }

    private static DiagnosisStep getReporter(DiagnosisTaskImpl task) {
        return task.reporter;
    }

    /**
     * Builds a task whose reporter comes from the config's step holder, whereas the package
     * constructor leaves reporter null.
     */
    private static DiagnosisTaskImpl create(DiagnosisFactory pool, DiagnosisTaskConfig config) {
        DiagnosisTaskImpl task = new DiagnosisTaskImpl(pool, config);
        task.reporter = config.step.getStep();
        return task;
    }

    private void performProbe(DiagnosisResult result) throws IOException {
        // Assigned to the field before the steps run, so cancel() can cancel it from another thread
        // mid-run.
        chain = new DiagnosisChain();
        DiagnosisTaskConfig config = this.config;

        DiagnosisStep reporter = this.reporter;
        // 读取DNS服务器和本机IP地址
        if (config.context != null) {
            result.dnsServers = DiagnosisUtil.joinDnsServers(config.context);
            result.localIp = DiagnosisUtil.getLocalIp();
        }
        // Copied even when context is null; the DNS servers and local IP are filled only when a
        // context is present.
        result.manual = config.enabled;

        DiagnosisChain chain = this.chain;
        chain.configStep = new ConfigCheckStep(config);
        chain.networkStep = new NetworkCheckStep(config);
        chain.qualityStep = new QualityCheckStep(config);
        chain.probeStep = new WebSocketProbeStep(config);

        // Links the four steps in the fixed order config, network, quality, probe; the chain is
        // started only from configStep.
        chain.configStep.next = chain.networkStep;
        chain.networkStep.next = chain.qualityStep;
        chain.qualityStep.next = chain.probeStep;

        chain.configStep.run(reporter, result);

        // Records whether cancel() reached this chain during the run, read after the steps have
        // returned.
        result.skipped = chain.cancelled;
    }

    /**
     * Static copy of performProbe that works on the given task instead of this.
     */
    private static void runProbe(DiagnosisTaskImpl task, DiagnosisResult result) throws IOException {
        task.chain = new DiagnosisChain();
        DiagnosisTaskConfig config = task.config;

        DiagnosisStep reporter = task.reporter;
        // 读取DNS服务器和本机IP地址
        if (config.context != null) {
            result.dnsServers = DiagnosisUtil.joinDnsServers(config.context);
            result.localIp = DiagnosisUtil.getLocalIp();
        }
        result.manual = config.enabled;

        DiagnosisChain chain = task.chain;
        chain.configStep = new ConfigCheckStep(config);
        chain.networkStep = new NetworkCheckStep(config);
        chain.qualityStep = new QualityCheckStep(config);
        chain.probeStep = new WebSocketProbeStep(config);

        chain.configStep.next = chain.networkStep;
        chain.networkStep.next = chain.qualityStep;
        chain.qualityStep.next = chain.probeStep;

        chain.configStep.run(reporter, result);

        result.skipped = chain.cancelled;
    }

    @ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
    public final class TaskRunner implements Runnable {
        private DiagnosisCallback callback;

        TaskRunner(DiagnosisCallback callback) {
            this.callback = callback;
        }

        /**
         * Only IOException is reported through onFailure, and the result passed there holds
         * whatever the steps filled before the failure.
         */
        @Override
        public final void run() {
            DiagnosisResult result = new DiagnosisResult();
            try {
                performProbe(result);
                callback.onResponse(result);
            } catch (IOException e) {
                e.printStackTrace();
                callback.onFailure(result, e);
            } finally {
                // Runs on success, on failure and on any other throwable, so onChainEnd pairs with
                // the onChainStart sent in runWithCallback.
                reporter.onChainEnd(result);
                // Unregisters this runner from the pending collection it was added to before
                // execution.
                pool.executor.remove(this);
            }
        }
    }

    private static DiagnosisFactory getPool(DiagnosisTaskImpl task) {
        return task.pool;
    }

    /**
     * Has no effect before a run begins, since chain stays null until performProbe assigns it.
     */
    @Override
    public final void cancel() {
        if (null != chain) {
            chain.cancel();
        }
    }

    @Override
    public final void runWithCallback(DiagnosisCallback callback) {
        synchronized (this) {
            if (queued) {
                throw new IllegalStateException("enqueue already exist, may be run now");
            }
            queued = true;
        }
        // Sent on the caller's thread before the runner is submitted, so it always precedes
        // onChainEnd.
        reporter.onChainStart();
        SerialExecutor dispatcher = pool.executor;
        TaskRunner runner = new TaskRunner(callback);
        // 登记任务后交给线程池执行
        synchronized (dispatcher) {
            // Added before execute, so the removal in the runner's finally block always comes
            // after this add.
            dispatcher.pending.add(runner);
        }
        dispatcher.executor.execute(runner);
    }
}
