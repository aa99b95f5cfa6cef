/*
 * Schedules network diagnosis runs and passes their results on for upload. One shared engine
 * builds a DiagnosisTaskConfig from the stored DiagnosisConfig, creates a task through its
 * DiagnosisFactory and runs it with a callback that hands available results to
 * DiagnosisLogUploader. Automatic runs use the config's enabled URL and domain lists, and manual
 * runs use the disabled ones. setConfig must come first, since it supplies both the lists and the
 * uploader. isActivityValid can seed a preset result from an activity's intent, and the next run
 * passes that result to its task config, while CallbackForwarder relays per-stage progress to a
 * caller's DiagnosisListener.
 */
package com.alberio.apm.core.diagnosis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.alberio.apm.core.ApmLog;
import com.alberio.apm.core.diagnosis.chain.DiagnosisStep;
import com.alberio.apm.core.diagnosis.widget.DiagnosisShowActivity;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.IOException;
import java.util.List;

/**
 * 网络诊断管理：负责自动/手动诊断的调度以及诊断结果的上报
 */
@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class DiagnosisEngine implements ActivityValidator {

    /**
     * Preset result parsed by isActivityValid; every later startDiagnosis hands it to the task
     * config through setResult, so it stays in effect until replaced.
     */
    DiagnosisResult result;
    /**
     * Created by setConfig only when the config carries a context; while it is null, reportResult
     * drops every result without reporting.
     */
    DiagnosisLogUploader uploader;
    DiagnosisConfig config;

    private Handler handler;
    /**
     * Built once with the default executor; every diagnosis task, automatic or manual, is created
     * by this factory.
     */
    private DiagnosisFactory engine;

    /**
     * Private, so the only instance is the one InstanceHolder creates.
     */
    private DiagnosisEngine() {
        DiagnosisFactory.Builder builder = new DiagnosisFactory.Builder();
        builder.useDefaultExecutor();
        engine = builder.build();

        handler = new Handler(Looper.getMainLooper());
    }

    public static final String TEST_DATA_EXTRA = "ApmNetworkDiagnosisTestData";

    private static DiagnosisEngine getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Holder idiom: the JVM initializes this nested class, and so constructs the engine, on first
     * access to getInstance, and class initialization guarantees that happens once even across
     * threads.
     */
    @ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
    static final class InstanceHolder {
        private static DiagnosisEngine instance = new DiagnosisEngine();

        private InstanceHolder() {
        }

        static DiagnosisEngine getInstance() {
            return instance;
        }
    }

    /**
     * Chain step added only when a listener is supplied. Each override calls the superclass first,
     * logs the stage and then relays it. Start events go to the listener's no-argument methods and
     * end events go to its overloads taking the DiagnosisResult, using the pairing each override
     * shows.
     */
    @ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
    static final class CallbackForwarder extends DiagnosisStep {
        private final DiagnosisListener listener;

        CallbackForwarder(DiagnosisListener listener) {
            this.listener = listener;
        }

        @Override
        public void onChainStart() {
            super.onChainStart();
            ApmLog.d("[WSDIAGNOSIS]", "Diagnosis call start");

            if (listener != null) {
                listener.onStart();
            }
        }

        @Override
        public void onConfigStart() {
            super.onConfigStart();
            ApmLog.d("[WSDIAGNOSIS]", "Diagnosis pre detection start");

            if (listener != null) {
                listener.onConnect();
            }
        }

        @Override
        public void onConfigEnd(DiagnosisResult result) {
            super.onConfigEnd(result);
            ApmLog.d("[WSDIAGNOSIS]", "Diagnosis pre detection end");

            if (listener != null) {
                listener.onStart(result);
            }
        }

        @Override
        public void onNetworkStart() {
            super.onNetworkStart();
            ApmLog.d("[WSDIAGNOSIS]", "Diagnosis net detection start");

            if (listener != null) {
                listener.onSend();
            }
        }

        @Override
        public void onNetworkEnd(DiagnosisResult result) {
            super.onNetworkEnd(result);
            ApmLog.d("[WSDIAGNOSIS]", "Diagnosis net detection end");

            if (listener != null) {
                listener.onConnect(result);
            }
        }

        @Override
        public void onQualityStart() {
            super.onQualityStart();
            ApmLog.d("[WSDIAGNOSIS]", "Diagnosis ping detection start");

            if (listener != null) {
                listener.onReceive();
            }
        }

        @Override
        public void onQualityEnd(DiagnosisResult result) {
            super.onQualityEnd(result);
            ApmLog.d("[WSDIAGNOSIS]", "Diagnosis ping detection end");

            if (listener != null) {
                listener.onSend(result);
            }
        }

        @Override
        public void onProbeStart() {
            super.onProbeStart();
            ApmLog.d("[WSDIAGNOSIS]", "Diagnosis download Probe start");

            if (listener != null) {
                listener.onFinish();
            }
        }

        @Override
        public void onProbeEnd(DiagnosisResult result) {
            super.onProbeEnd(result);
            ApmLog.d("[WSDIAGNOSIS]", "Diagnosis download Probe end");

            if (listener != null) {
                listener.onReceive(result);
            }
        }

        @Override
        public void onChainEnd(DiagnosisResult result) {
            super.onChainEnd(result);
            ApmLog.d("[WSDIAGNOSIS]", "Diagnosis call  end");

            if (listener != null) {
                listener.onFinish(result);
            }
        }
    }

    /**
     * Last manually started task and the only one cancelTask can reach; automatic runs are never
     * stored here.
     */
    private DiagnosisTask task;

    // =============================================================================================

    /**
     * 停止诊断 {@link #task}
     */
    public final void cancelTask() {
        // Before any manual run this field is null and the call does nothing.
        if (null != task) {
            task.cancel();
        }
    }

    @Override
    public final boolean isActivityValid(Activity activity) {
        // A null activity leaves the stored result untouched and opens no screen.
        if (null == activity) {
            ApmLog.e("[WSDIAGNOSIS]", "Manual Diagnose params error: activity must be not null");
            return false;
        }

        // A missing extra passes null to parseResult; whatever it returns replaces any earlier
        // preset result.
        result = DiagnosisUtil.parseResult(activity.getIntent().getStringExtra(TEST_DATA_EXTRA));

        // Opens the result screen from the caller's activity; the true return only means the
        // launch was requested.
        Intent intent = new Intent(activity, DiagnosisShowActivity.class);
        activity.startActivity(intent);

        return true;
    }

    /**
     * 开始真正的诊断流程
     *
     * @param manual {@code true}：手动诊断，{@code false}：自动诊断
     */
    private DiagnosisTask startDiagnosis(Context context, List<String> networkUrls, List<String> networkDomains, boolean manual, final DiagnosisListener callback) {
        // The two builders differ only in the CallbackForwarder step, so a null callback runs the
        // same chain without progress events.
        DiagnosisTaskConfig.Builder builder;
        if (null == callback) {
            builder = new DiagnosisTaskConfig.Builder()
                    .setContext(context)
                    .urls(networkUrls)
                    .domains(networkDomains)
                    .setEnabled(manual);
        } else {
            builder = new DiagnosisTaskConfig.Builder()
                    .setContext(context)
                    .urls(networkUrls)
                    .domains(networkDomains)
                    .setEnabled(manual)
                    .step(new CallbackForwarder(callback));
        }
        // Set after either branch so the preset from isActivityValid reaches both kinds of run.
        builder.setResult(result);
        DiagnosisTaskConfig config = builder.build();

        DiagnosisTask task = engine.createTask(config);
        task.runWithCallback(new DiagnosisCallback() {
            @Override
            public void onResponse(DiagnosisResult result) {
                // Reporting depends only on result.isAvailable(). A success result is uploaded
                // whether it arrives here or in onFailure; any other result is only logged.
                if (result.isAvailable()) {
                    ApmLog.d("[WSDIAGNOSIS]", (result.manual ? "manual" : "auto") + " diagnosis onSuccess: " + result.toString());
                    reportResult(result);
                } else {
                    ApmLog.d("[WSDIAGNOSIS]", (result.manual ? "manual" : "auto") + " diagnosis onSuccess, ignore report.");
                }
            }

            @Override
            public void onFailure(DiagnosisResult result, IOException x) {
                if (result.isAvailable()) {
                    ApmLog.e("[WSDIAGNOSIS]", (result.manual ? "manual" : "auto") + " diagnosis onFailure: " + result.toString(), x);
                    reportResult(result);
                } else {
                    ApmLog.e("[WSDIAGNOSIS]", (result.manual ? "manual" : "auto") + " diagnosis onFailure, ignore report.", x);
                }
            }
        });

        // Returned so a manual caller can keep the task for cancelTask.
        return task;
    }

    /**
     * 自动诊断
     */
    private void startDiagnosisWithCallback(Context context, List<String> urls, List<String> domains, DiagnosisListener callback) {
        // manual=false marks the run as automatic, which later becomes subType 1 in the upload;
        // the returned task is discarded.
        startDiagnosis(context, urls, domains, false, callback);
    }

    /**
     * 设置诊断配置，并据此创建日志上报器
     */
    void setConfig(DiagnosisConfig config) {
        this.config = config;

        // A null config or missing context leaves any earlier uploader in place instead of
        // clearing it.
        if (null != this.config && null != this.config.context) {
            uploader = new DiagnosisLogUploader(this.config.context);
        }
    }

    private void reportResult(DiagnosisResult result) {
        if (uploader != null && result != null) {
            uploader.reportResult(result);
        }
    }

    /**
     * WebView 中使用诊断所用接口
     */
    private static boolean runWebViewDiagnosis(Context context, WebView webView) {
        // If either argument is missing, the WebView path returns false without running any
        // detection.
        if (null == context || null == webView) {
            return false;
        }

        NetworkDiagnosisHelper helper = new NetworkDiagnosisHelper(context, webView);
        return helper.runDetection();
    }

    private void setResult(DiagnosisResult result) {
        this.result = result;
    }

    private void clearConfig() {
        // After this, automatic runs are refused and manual runs take the no-config branch until
        // setConfig is called again.
        config = null;
    }

    /**
     * 自动诊断
     */
    final boolean startAutoDiagnosis(DiagnosisListener callback) {
        // Automatic runs require domain rules in the config; without them nothing starts and the
        // caller gets false.
        if (null == config || !config.hasDomainRules) {
            ApmLog.e("[WSDIAGNOSIS]", "Auto Diagnosis params error as has not config from masp");
            return false;
        }

        Context context = config.context;
        List<String> domains = config.domainsEnabled;
        List<String> urls = config.urlsEnabled;
        // A config without a context also starts nothing here.
        if (null == context) {
            ApmLog.e("[WSDIAGNOSIS]", "Auto Diagnosis params error as config maybe error, please check from masp");
            return false;
        }

        startDiagnosisWithCallback(context, urls, domains, callback);
        return true;
    }

    /**
     * 手动诊断
     */
    public final boolean startManualDiagnosis(DiagnosisListener callback) {
        // Without URL rules a manual run still starts, with a null context and null URL and domain
        // lists. The task is stored for cancelTask, while the method returns false.
        if (null == config || !config.hasUrlRules) {
            ApmLog.e("[WSDIAGNOSIS]", "Manual Diagnosis params error as has not config from masp");

            task = startDiagnosis(null, null, null, true, callback);
            return false;
        }

        Context context = config.context;
        List<String> domains = config.domainsDisabled;// 手动诊断用的是"disable字段"
        List<String> urls = config.urlsDisabled;

        // Unlike the no-rules branch, a missing context starts no task and leaves the previous
        // task in the field.
        if (null == context) {
            ApmLog.e("[WSDIAGNOSIS]", "Manual Diagnosis params error as config maybe error, please check from masp");
            return false;
        }

        task = startDiagnosis(context, urls, domains, true, callback);
        return true;
    }
}
