/*
 * Singleton that turns a DNS configuration into a DiagnosisConfig, hands it to the shared
 * DiagnosisEngine and starts automatic diagnosis once or on a fixed-rate schedule. User, scheduled
 * and startup triggers all go through the same running flag: each sets it before calling
 * startAutoDiagnosis and clears it if the start fails, and the listener clears it in
 * onFinish(result). Manual and web diagnosis skip that flag and either open a results screen or
 * delegate to NetworkDiagnosisHelper. stop cancels the schedule and drops the config from both the
 * manager and the engine.
 */
package com.alberio.apm.core.diagnosis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.alberio.apm.agent.impl.instrumentation.WsHttpCollectEngine;
import com.alberio.apm.core.ApmLog;
import com.alberio.apm.core.async.AsyncExecutor;
import com.alberio.apm.core.config2.MaspConfig;
import com.alberio.apm.core.diagnosis.widget.DiagnosisShowActivity;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class DiagnosisManager {

    private DiagnosisEngine engine;
    private DiagnosisConfig config;
    private DiagnosisListener listener;
    /**
     * Guard against overlapping automatic runs; written by the listener callbacks as well as by
     * the synchronized trigger methods.
     */
    boolean running;

    private ScheduledFuture scheduledTask;

    private DiagnosisManager() {
        // Only onStart and onFinish(result) do anything here: they set and clear running, and the
        // other callbacks are empty.
        this.listener = new DiagnosisListener() {
            @Override
            public void onStart() {
                running = true;
            }

            @Override
            public void onStart(final DiagnosisResult result) {
            }

            @Override
            public void onConnect() {
            }

            @Override
            public void onConnect(final DiagnosisResult result) {
            }

            @Override
            public void onSend() {
            }

            @Override
            public void onSend(final DiagnosisResult result) {
            }

            @Override
            public void onReceive() {
            }

            @Override
            public void onReceive(final DiagnosisResult result) {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFinish(final DiagnosisResult result) {
                running = false;
            }
        };
        this.engine = DiagnosisEngine.InstanceHolder.getInstance();
    }

    /**
     * Keeps only URLs that WsHttpCollectEngine allows for network collection. Returns a LinkedList
     * and never null, because DiagnosisConfig.setUrls rewrites the list in place with set; a null
     * or empty input gives an empty list, which setUrls then ignores.
     */
    private static List<String> filterNetworkCollectUrls(final String[] urls) {
        List<String> result = new LinkedList<String>();
        if (urls == null || urls.length == 0) {
            return result;
        }
        final WsHttpCollectEngine engine = WsHttpCollectEngine.getInstance();
        for (final String url : urls) {
            if (engine.enableNetworkCollect(url)) {
                result.add(url);
            }
        }
        return result;
    }

    /**
     * A null DNS config yields null, which configure treats as nothing to do. The backup rule
     * fills the enabled lists and sets the first flag, hasDomainRules; the primary rule fills the
     * disabled lists and sets hasUrlRules. In each rule primaryIps feed the domain list and the
     * filtered backupIps feed the URL list.
     */
    private static DiagnosisConfig buildConfig(final Context context, final MaspConfig.DnsConfig dnsConfig) {
        if (dnsConfig == null) {
            return null;
        }

        final boolean hasBackupDomainRule = dnsConfig.backup != null;
        final boolean hasDefaultDomainRule = dnsConfig.primary != null;

        final DiagnosisConfig diagnosisConfig =
                new DiagnosisConfig(context, hasBackupDomainRule, hasDefaultDomainRule);
        if (hasBackupDomainRule) {
            diagnosisConfig.setDomains(true, dnsConfig.backup.primaryIps);
            diagnosisConfig.setUrls(true, filterNetworkCollectUrls(dnsConfig.backup.backupIps));
        }
        if (hasDefaultDomainRule) {
            diagnosisConfig.setDomains(false, dnsConfig.primary.primaryIps);
            diagnosisConfig.setUrls(false, filterNetworkCollectUrls(dnsConfig.primary.backupIps));
        }
        return diagnosisConfig;
    }

    private static DiagnosisManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public final void configure(final Context context, final MaspConfig.DnsConfig dnsConfig) {
        // Assigned before the null check, so configuring with a null DNS config clears the
        // manager's config while the engine keeps the one it had.
        this.config = DiagnosisManager.buildConfig(context, dnsConfig);
        if (this.config == null) {
            return;
        }

        this.engine.setConfig(this.config);
        // Scheduling happens only when a backup rule exists, since that is what sets
        // hasDomainRules.
        if (this.config.hasDomainRules) {
            scheduleAutoDiagnosis(dnsConfig.mode);
        }
    }

    /**
     * 发起自动诊断
     *
     * @return 自动诊断启动状态, true, 启动成功, false, 启动失败
     */
    public final synchronized boolean startUserTriggeredDiagnosis() {
        if (this.config == null) {
            ApmLog.e(DiagnosisConstants.LOG_TAG, "Auto Diagnosis start failed: sdk not start or not find auto diagnosis config.");
            return false;
        }
        // A run already in progress counts as success rather than starting a second one.
        if (this.running) {
            return true;
        }
        this.running = true;
        if (!this.engine.startAutoDiagnosis(this.listener)) {
            this.running = false;
            ApmLog.e(DiagnosisConstants.LOG_TAG, "user trigger auto diagnosis start fail.");
            return false;
        }
        return true;
    }

    /**
     * 发起手动诊断, 读取入口传入的测试数据并打开诊断页面
     *
     * @param activity 诊断入口
     * @return 诊断启动状态, true启动成功，false启动失败
     */
    public final synchronized boolean runManualDiagnosis(final Activity activity) {
        boolean success = false;
        if (activity == null) {
            ApmLog.e(DiagnosisConstants.LOG_TAG, "Manual Diagnose params error: activity must be not null");
        } else {
            // Whatever the intent extra parses to becomes the engine's result before the display
            // activity opens; success is reported whenever an activity is given, regardless of
            // what was parsed.
            this.engine.result = DiagnosisUtil.parseResult(activity.getIntent().getStringExtra("ApmNetworkDiagnosisTestData"));
            activity.startActivity(new Intent(activity, DiagnosisShowActivity.class));
            success = true;
        }
        return success;
    }

    /**
     * 发起网页诊断
     *
     * @param context    上下文
     * @param webView    网页视图
     * @return true启动成功，false启动失败
     */
    public final synchronized boolean runWebDiagnosis(final Context context, final WebView webView) {
        if (context == null || webView == null) {
            return false;
        }

        return new NetworkDiagnosisHelper(context, webView).runDetection();
    }

    /**
     * Fixed-rate entry point; unlike the user trigger it does not check config, and a run still in
     * progress turns this tick into a no-op.
     */
    final synchronized void runScheduledDiagnosis() {
        if (this.running) {
            return;
        }
        this.running = true;
        if (!this.engine.startAutoDiagnosis(this.listener)) {
            this.running = false;
            ApmLog.e(DiagnosisConstants.LOG_TAG, "schedule auto diagnosis start fail.");
        }
    }

    private synchronized void scheduleAutoDiagnosis(final int mode) {
        // A mode of zero or below starts one run immediately; a positive mode is a period in
        // minutes, e.g. mode 5 repeats every 300 seconds after a 1-second initial delay.
        if (mode <= 0) {

            if (DiagnosisManager.this.running) {
                return;
            }
            DiagnosisManager.this.running = true;
            if (!DiagnosisManager.this.engine.startAutoDiagnosis(listener)) {
                DiagnosisManager.this.running = false;
                ApmLog.e(DiagnosisConstants.LOG_TAG, "auto diagnosis start fail.");
            }
        } else {
            // An existing schedule is kept, so a later configure with a different mode does not
            // change the period until stop clears it.
            if (this.scheduledTask != null) {
                return;
            }
            // interval in seconds: mode is given in minutes
            final long interval = mode * 60;
            this.scheduledTask = AsyncExecutor.scheduleFixedRate(new Runnable() {
                @Override
                public void run() {
                    DiagnosisManager.this.runScheduledDiagnosis();
                }
            }, 1L, interval, TimeUnit.SECONDS);
        }
    }

    /**
     * Cancels with interruption and nulls the future so a later configure can schedule again;
     * running is not reset here.
     */
    public final synchronized void stop() {
        if (this.scheduledTask != null) {
            this.scheduledTask.cancel(true);
            this.scheduledTask = null;
        }
        this.config = null;
        this.engine.config = null;
    }

    @ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
    public static final class InstanceHolder {
        /**
         * Created eagerly when InstanceHolder is first loaded, which also fetches the engine
         * singleton through the constructor.
         */
        private static DiagnosisManager instance = new DiagnosisManager();

        private InstanceHolder() {
        }

        public static DiagnosisManager getInstance() {
            return instance;
        }
    }
}
