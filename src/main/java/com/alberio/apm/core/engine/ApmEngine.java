/*
 * Drives the APM SDK startup as a one-way state machine. start hands initKit to a background
 * executor, which checks the process, registers the kit and requests authentication. The auth
 * callback sets up logging and asks the config engine for a fresh configuration. The config
 * callback runs applyConfig, which checks the config's enabled flag and a random sampling draw,
 * then starts the report, crash, cub, ANR, HTTP collection, ACC, IP dispatch, DNS and diagnosis
 * components according to the parsed switches. Each path that ends a start early goes through
 * abortStart, while stop tears every component down.
 */
package com.alberio.apm.core.engine;

import android.app.Application;

import com.alberio.apm.agent.impl.instrumentation.WsHttpCollectEngine;
import com.alberio.apm.core.ApmLog;
import com.alberio.apm.core.WsApm;
import com.alberio.apm.core.WsCub;
import com.alberio.apm.core.acc.AccManager;
import com.alberio.apm.core.anr.AnrEngine;
import com.alberio.apm.core.async.AsyncExecutor;
import com.alberio.apm.core.config.ApmManager;
import com.alberio.apm.core.config2.MaspConfig;
import com.alberio.apm.core.cub.WsCubManager;
import com.alberio.apm.core.diagnosis.DiagnosisManager;
import com.alberio.apm.core.mufkit.WsApmMessageHandler;
import com.alberio.apm.core.network.DispatchManager;
import com.alberio.apm.core.util.ProcessUtils;
import com.alberio.apm.core.mufkit.WSAPMKit;
import com.alberio.muf.MUFCrashConfig;
import com.alberio.muf.MUFCrashKit;
import com.alberio.muf.MUFEngine;
import com.alberio.muf.exception.KitNotRegisterException;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.Map;
import java.util.Random;

/**
 * The engine moves through EngineState in one direction: start sets STARTING, initKit sets
 * AUTHENTICATING, the auth callback sets AUTHENTICATED, the config callback sets CONFIG_LOADED,
 * and applyConfig sets RUNNING. Any failure, and stop, returns it to IDLE.
 */
@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public class ApmEngine {
    private static final String TAG = "ApmEngine";

    /**
     * Every read and write of state happens while holding this object's monitor, either in a
     * synchronized method or a block on ApmEngine.this. This lets late callbacks see a stop or
     * abort and do nothing.
     */
    int state = EngineState.IDLE;

    //instance
    private static volatile ApmEngine instance = null;

    /**
     * Set only by the constructor, so it holds the Application from the first getInstance call; it
     * is used for process checks and passed to every component.
     */
    Application application;

    private ApmEngine(Application application){
        this.application = application;
    }

    /**
     * Double-checked locking on the volatile field builds the single engine once, using the first
     * Application given; later arguments are ignored. The null check runs after the instance
     * exists, so a null argument throws even when the singleton was already built.
     */
    public static ApmEngine getInstance(Application application) {
        if (instance == null) {
            synchronized (ApmEngine.class) {
                if (instance == null) {
                    instance = new ApmEngine(application);
                }
            }
        }
        if (application==null){
            throw new RuntimeException("must call setApplication before call start.");
        }
        return instance;
    }

    /**
     * Registers the crash kit only when none is found, then looks it up again, so a kit registered
     * earlier or by this call is the one started. The logs treat result 0 as registered and -2 as
     * already registered. Any other code is logged as an error, and the second lookup alone
     * decides whether start runs. maxConnections becomes crashTrackMaxCount.
     */
    private void startCrashEngine(int maxConnections) {
        MUFCrashKit crashKit = MUFEngine.getKit(MUFCrashKit.class);
        if (crashKit == null) {
            MUFCrashConfig crashConfig = new MUFCrashConfig();
            crashConfig.crashTrackMaxCount = maxConnections;
            int resultCode = MUFEngine.registKit(application, MUFCrashKit.class, crashConfig);
            if (resultCode == 0) {
                ApmLog.i(TAG, "register crash engine success");
            } else if (resultCode == -2) {
                ApmLog.w(TAG, "register crash engine, no need regist again: " + resultCode);
            } else {
                ApmLog.e(TAG, "register crash engine failed : " + resultCode);
            }
        }

        crashKit = MUFEngine.getKit(MUFCrashKit.class);
        if (crashKit == null) {
            ApmLog.e(TAG, "start crash engine failed: not found crashKit. ");
        } else {
            crashKit.start();
            ApmLog.i(TAG, "start crash engine success");
        }
    }

    /**
     * Switches are disabled and state is set to IDLE before the error is reported, so a listener
     * reacting to the error already sees a stopped engine. Because the monitor is reentrant,
     * start called from that callback is accepted.
     */
    final void abortStart(int which, int code, String description) {
        ApmManager.getInstance().switches.disableAll();
        PreStartEngine.getInstance().reset();
        state = EngineState.IDLE;
        // Callers pass 0 for kit registration failures, 1 for a config load failure, 2 for the
        // process, disabled and sampling rejections, and the auth event type for auth failures.
        ApmManager.getInstance().notifyError(which, code, description);
    }

    /**
     * Called only after authentication succeeds. Cub debug output is turned on for levels below 3.
     * If the kit lookup throws, the log type set on the previous line stays and the level is left
     * unchanged.
     */
    private static void initLog(){
        try {
            ApmLog.initLog(ApmManager.getInstance().logType);
            int level = MUFEngine.getLogLevel().value();
            ApmLog.setLevel(level);
            WsCub.getInstance().setDebug(level < 3);
        } catch (KitNotRegisterException e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动组件
     */
    private void startOnProcess() {
        // Called inside the auth callback's synchronized block, so the monitor is still held when
        // the listener is registered and the refresh is requested.
        ApmLog.print("[WSAPM]", "start apm on process: " + ProcessUtils.getProcessName(application));

        // config listener
        ConfigEngine.ConfigListener configListener = new ConfigEngine.ConfigListener() {
            @Override
            public void onLoaded() {
                // Config callbacks count only while the engine is still AUTHENTICATED. A callback
                // arriving after stop or after an abort finds another state and is ignored.
                synchronized (ApmEngine.this) {
                    if (state == EngineState.AUTHENTICATED) {
                        ApmLog.i(TAG, "load config success.");
                        state = EngineState.CONFIG_LOADED;
                        ApmManager.getInstance().notifyEvent(1);

                        applyConfig();
                    }
                }
            }

            @Override
            public void onFailed(String cause) {
                synchronized (ApmEngine.this) {
                    if (state == EngineState.AUTHENTICATED) {
                        ApmLog.i(TAG, "load config failed.");
                        state = EngineState.IDLE;
                        abortStart(1, 3001, cause);
                    }
                }
            }
        };
        // The listener is added before refreshConfig, so a result delivered during that call still
        // reaches it. Each start adds another listener. The first one to run moves the state off
        // AUTHENTICATED, so the rest find another state and do nothing.
        ConfigEngine.getInstance().addListener(configListener);

        //refresh config
        ConfigEngine.getInstance().refreshConfig(application);
    }

    /**
     * 应用配置
     */
    private void applyConfig(){
        // Runs inside the config listener's synchronized block, so its state writes and abortStart
        // calls happen under the monitor.
        MaspConfig mergeConfig = ConfigEngine.getInstance().getConfig();

        ApmLog.print("[WSAPM]", "APM SDK switch is " + mergeConfig.enabled);
        if (!mergeConfig.enabled) {
            state = EngineState.IDLE;
            // 设置本地的WsCub开关
            WsCubManager.saveSwitch(application,true);
            abortStart(2, 3002, "sdk is disabled from masp config.");
            return;
        }

        ApmLog.i(TAG, "set packageSuffix: " + mergeConfig.hostAlias);
        ApmManager.getInstance().initNetwork(mergeConfig.hostAlias);

        //抽样对比，判断当前用户是否在抽样区间
        float rand = new Random(System.currentTimeMillis()).nextFloat() * 100;
        // nextFloat is in [0,1), so rand is in [0,100); the cast truncates to 0..99 and adding 1
        // gives 1..100. The start goes on only when sample is at most batchSize, which works as a
        // percentage. With batchSize 30, a rand of 42.7 gives 43 and the start is cancelled, while
        // 12.1 gives 13 and it continues. A value of 0 admits no start, and 100 or more admits
        // every start.
        int sample = (int) rand + 1;
        ApmLog.i(TAG, "device randomNum " + sample + " current user percent " + mergeConfig.uploadConfig.batchSize);
        if (sample > mergeConfig.uploadConfig.batchSize){
            ApmLog.print("[WSAPM]", "APM SDK start cancelled ," +
                    "start percent " + mergeConfig.uploadConfig.batchSize + ".");
            state = EngineState.IDLE;
            abortStart(2, 3002, "user percent mismatch.");
            return;
        }

        //应用开关
        ApmManager.SwitchConfig switches = ApmManager.getInstance().switches;
        // All the start decisions below read these flags, so the region must be parsed before any
        // component starts.
        switches.parseSwitches(mergeConfig.region);
        ApmLog.print("[WSAPM]", "APM Network switch is " + switches.networkEnabled);
        ApmLog.print("[WSAPM]", "APM Crash switch is " + switches.crashEnabled);
        ApmLog.print("[WSAPM]", "APM ANR switch is " + switches.sampleEnabled);
        ApmLog.print("[WSAPM]", "APM DNS switch is " + switches.dnsEnabled);
        ApmLog.print("[WSAPM]", "APM WebView switch is " + switches.webViewEnabled);
        ApmLog.print("[WSAPM]", "APM IpDispatch switch is " + switches.ipDispatchEnabled);
        ApmLog.print("[WSAPM]", "APM Cub switch is " + switches.nextStartupFlag + " ,  take effect at next startup.");
        ApmLog.print("[WSAPM]", "APM WebSocket switch is " + switches.webSocketEnabled);

        // start report
        ReportEngine.getInstance().init(application, mergeConfig);
        // start crash
        if (ApmManager.getInstance().switches.crashEnabled) {
            ApmLog.i(TAG, "start crash engine.");
            startCrashEngine(mergeConfig.maxConnections);
        }
        // start cub
        ApmLog.i(TAG, "start cub engine.");
        // Cub is forced exactly when nextStartupFlag is false; the flag itself is only reported
        // here as taking effect at the next startup.
        boolean forceCub = !ApmManager.getInstance().switches.nextStartupFlag;
        CubEngine.getInstance().start(application, forceCub);
        // start anr
        if (ApmManager.getInstance().switches.sampleEnabled) {
            ApmLog.i(TAG, "start anr engine.");
            AnrEngine.getInstance().start(application);
            // The ANR monitor is unpaused after the engine starts, so sampling begins only once
            // start has run.
            AnrEngine.getInstance().monitor.paused = false;
        }

        //http request collect
        if (ApmManager.getInstance().switches.networkEnabled||ApmManager.getInstance().switches.webSocketEnabled){
            ApmLog.i(TAG, "start Http collect engine.");
            WsHttpCollectEngine.getInstance().start(mergeConfig);
        }

        //init acc
        boolean accAvailable;
        // ACC availability is probed by calling getAccName. Any Throwable, errors included, marks
        // ACC as unavailable instead of failing the start.
        try {
            AccManager.getInstance().getAccName(application);
            accAvailable = true;
        } catch (Throwable t) {
            accAvailable = false;
        }
        if (accAvailable) {
            // ACC is set up only when there is at least one policy. IP dispatch is nested under a
            // successful ACC init, so it stays off without policies even when its switch is on.
            if (mergeConfig.policyConfig != null && mergeConfig.policyConfig.policies != null && mergeConfig.policyConfig.policies.size() > 0) {
                if (AccManager.getInstance().init(application, mergeConfig.debugEnabled)) {
                    AccManager.getInstance().applyConfig(mergeConfig.policyConfig, mergeConfig.bypassEntries);
                    ApmLog.i(TAG, "ACC init success.");
                    
                    //ip dispatch
                    if (ApmManager.getInstance().switches.ipDispatchEnabled){
                        ApmLog.i(TAG, "start IpDispatch engine.");
                        DispatchManager.getInstance().init(application, mergeConfig.retryCount);
                    }
                } else {
                    ApmLog.e(TAG, "ACC init error.");
                }
            }
        }


        // The DNS engine and hijack checker need only an available ACC and the DNS switch, not
        // policies or a successful ACC init.
        if(accAvailable && ApmManager.getInstance().switches.dnsEnabled) {
            // start hijack check
            ApmLog.i(TAG, "start hijack check engine.");
            DnsEngine.getInstance().start(application, mergeConfig.reportConfig);
            DnsEngine.getInstance().startHijackChecker(application, mergeConfig.probeConfig);
        }

        // 开启网络诊断引擎
        if (mergeConfig.dnsConfig!=null) {
            // start networkDiagnosis check
            ApmLog.i(TAG, "start networkDiagnosis check engine.");
            // Diagnosis is configured whenever dnsConfig is present, whatever the switches say.
            DiagnosisManager.InstanceHolder.getInstance().configure(application, mergeConfig.dnsConfig);
        }

        // RUNNING is set only after every enabled component has started, so isRunning turns true
        // only here. Event 2 follows, just as event 1 followed the config load.
        state = EngineState.RUNNING;
        ApmLog.print("[WSAPM]", "APM start success.");
        ApmManager.getInstance().notifyEvent(2);

        // 前置组件上报
        PreStartEngine.getInstance().report();
    }

    /**
     * 初始化kit
     */
    private synchronized void initKit() {

        // This runs later on the AsyncExecutor. If stop or another state change happened after
        // start queued it, it does nothing.
        if (state != EngineState.STARTING){
            return;
        }

        //监测是否是主进程
        if (!ApmManager.getInstance().apmOption.getSupportMultiProcess() && !ProcessUtils.isMainProcess(application)){
            ApmLog.print("[WSAPM]", "supportMultiProcess is off, current process not main process, ignore apm start action");
            abortStart(2, 3002,
                    "supportMultiProcess is off, current process not main process, ignore apm start action");
            return;
        }

        //注册kit
        if (WSAPMKit.registKit(application) != 0){
            ApmLog.e(TAG, "fail to regist WSAPMKit.");
            abortStart(0, 2001, "fail to regist WSAPMKit");
            return;
        }

        WSAPMKit wsapmKit = WSAPMKit.getKit();
        if (wsapmKit == null){
            ApmLog.e(TAG, "get WSAPMKit error.");
            abortStart(0, 2001, "get WSAPMKit error.");
            return;
        }

        //start prestart
        PreStartEngine.getInstance().init(application);

        // AUTHENTICATING is set before setAppKey, so an auth result that arrives during that call,
        // or later, passes the state check.
        state = EngineState.AUTHENTICATING;

        // 设置消息回调
        wsapmKit.setMessageHandler(new WsApmMessageHandler());
        //鉴权
        wsapmKit.setAppKey(application, ApmManager.getInstance().appId, ApmManager.getInstance().appKey, new WsApm.EventListener() {
            @Override
            public void onEvent(int eventType, Map<String, Object> extra) {
                switch (eventType){
                    case 0:
                        synchronized (ApmEngine.this) {
                            if (state == EngineState.AUTHENTICATING) {
                                // errorCode is unboxed from the extra map. 0 means success; any
                                // other value is passed on to abortStart together with the
                                // description.
                                if ((int) extra.get("errorCode") == 0) {
                                    // The app's listener may be gone, so the reference is checked.
                                    // When present, it hears of the auth success before config
                                    // loading begins.
                                    WsApm.EventListener callBack = ApmManager.getInstance().eventListenerRef.get();
                                    if (callBack != null) {
                                        // call auth result
                                        callBack.onEvent(eventType, extra);
                                    }
                                    ApmLog.i(TAG, "WSAPMKit auth success.");
                                    // AUTHENTICATED must be set before startOnProcess, since the
                                    // config listener acts only in that state.
                                    state = EngineState.AUTHENTICATED;

                                    //init log
                                    initLog();

                                    // load config
                                    startOnProcess();
                                } else {
                                    state = EngineState.IDLE;
                                    abortStart(eventType, (int) extra.get("errorCode"), (String) extra.get("description"));
                                    ApmLog.e(TAG, "fail to start WSAPMKit : auth failed [" + extra.get("description") + "]");
                                }
                            }
                        }
                        break;
                    // Only event type 0, the auth result, drives the start; every other event is
                    // ignored.
                    default:
                        break;
                }
            }
        });
    }

    // 停止 Kit
    private static void stopCrashKit() {
        // Stops the crash kit only if one is registered, the same step that opens stopEngines.
        MUFCrashKit crashKit = MUFEngine.getKit(MUFCrashKit.class);
        if (crashKit == null){
            return;
        }
        crashKit.stop();
        ApmLog.i(TAG, "stop crash engine success");
    }

    // 停止引擎
    private static void stopEngines() {
        // Calls stop on each component whether or not this run started it, so each component's
        // stop must cope with never having been started.
        MUFCrashKit crashKit = MUFEngine.getKit(MUFCrashKit.class);
        if (crashKit != null){
            crashKit.stop();
            ApmLog.i(TAG, "stop crash engine success");
        }

        // stop cub
        ApmLog.i(TAG, "start cub engine.");
        CubEngine.getInstance().stop();

        // stop anr
        ApmLog.i(TAG, "stop anr engine.");
        AnrEngine.getInstance().stop();

        ApmLog.i(TAG, "stop hijack check engine.");
        DnsEngine.getInstance().stop();

        ApmLog.i(TAG, "stop hans check engine.");
        DnsEngine.getInstance().stopHijackChecker();

        ApmLog.i(TAG, "stop report engine.");
        ReportEngine.getInstance().stop();

        ApmLog.i(TAG, "stop http request collect engine.");
        WsHttpCollectEngine.getInstance().stop();

        ApmLog.i(TAG, "stop Diagnosis engine.");
        DiagnosisManager.InstanceHolder.getInstance().stop();

        ApmLog.i(TAG, "stop ACC.");
        AccManager.getInstance().stop();

        ApmLog.i(TAG, "stop IpDispatch engine.");
        DispatchManager.getInstance().release();
    }

    /**
     * 启动 APM 引擎
     * 该函数调用是异步的，调用后并不代表APM引擎就能成功启动，必须通过 {@link WsApm.EventListener} 返回的事件来进行确认
     */
    public final synchronized void start() {
        if (state != EngineState.IDLE) {
            ApmLog.w(TAG, "apm engine is starting or has started, no need start again.");
            return;
        }

        // STARTING is set before the work is queued, so a second start in the meantime is
        // rejected.
        state = EngineState.STARTING;
        // initKit is synchronized on this engine, so the queued task cannot run its state check
        // until start returns and releases the monitor.
        AsyncExecutor.submit(new Runnable() {
            @Override
            public void run() {
                initKit();
            }
        });
    }

    /**
     * 结束 APM 引擎
     */
    public final synchronized void stop() {
        // Unlike abortStart, no error is reported. stop works from any state, and a queued initKit
        // or a late auth or config callback then finds IDLE and returns.
        stopEngines();

        ApmManager.getInstance().switches.disableAll();
        PreStartEngine.getInstance().reset();
        state = EngineState.IDLE;
    }

    public final synchronized boolean isRunning() {
        return state == EngineState.RUNNING;
    }

    @ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
    static final class EngineState {
        private EngineState() {
        }

        /**
         * The code only compares these values for equality; their numeric order is not used.
         */
        public static final int
        IDLE = 1,
        STARTING = 2,
        AUTHENTICATING = 3,
        AUTHENTICATED = 4,
        CONFIG_LOADED = 5,
        RUNNING = 6
        ;
    }

}
