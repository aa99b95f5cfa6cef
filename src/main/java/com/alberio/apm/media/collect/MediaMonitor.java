/*
 * Starts and stops media playback monitoring in stages, which are tracked in the int field state.
 * startEngine checks the context and config, registers WSSPMKit, and moves to AUTHENTICATING
 * before it hands a MonitorAuthListener to setAppKey. That listener moves to LOADING_CONFIG and
 * queues a ConfigLoadTask. The task's MonitorConfigListener stores sampleConfig and applies the
 * sample rate; when this device is sampled in, it builds a PlayerCollector, starts the crash kit
 * and sets RUNNING. Session building and collector lookups work only in RUNNING, and every outcome
 * reaches the app through dispatchEvent, which forwards to the listener held by config.
 */
package com.alberio.apm.media.collect;

import android.app.Application;
import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;

import com.alberio.apm.media.api.IPlayerCollectInterface;
import com.alberio.apm.media.api.WsConfig;
import com.alberio.apm.media.session.config.ConfigData;
import com.alberio.apm.media.collect.config.ConfigLoadTask;
import com.alberio.apm.media.session.config.ConfigLoader;
import com.alberio.apm.media.session.config.SpmConfig;
import com.alberio.apm.media.log.LogManager;
import com.alberio.apm.media.mufkit.WSSPMKit;
import com.alberio.apm.media.support.ThreadPool;
import com.alberio.muf.MUFCrashConfig;
import com.alberio.muf.MUFCrashKit;
import com.alberio.muf.MUFEngine;
import com.alberio.muf.exception.KitNotRegisterException;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.HashMap;
import java.util.Map;

@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
public final class MediaMonitor {

    /**
     * Activity lifecycle tracker registered on the application; each PlayerCollector is built with
     * it.
     */
    public ActivityLifecycleTracker lifecycleCallbacks;
    public WsConfig config;
    /**
     * Collector behind all sessions. It is assigned only when the WSSPMKit validity check passes
     * during start, and stopEngine clears it.
     */
    public PlayerCollector spmSession;
    /**
     * Remote config written by MonitorConfigListener on every load result, including results that
     * arrive outside LOADING_CONFIG.
     */
    ConfigData sampleConfig;
    public Context context;
    /**
     * Config loader whose listener list gains one MonitorConfigListener for each config load
     * started.
     */
    final ConfigLoader eventDispatcher = new ConfigLoader();
    /**
     * Holds one of the MonitorState constants and starts at IDLE.
     */
    public int state = MonitorState.IDLE;

    /**
     * Registers a new session under tag and returns its id. It returns -1 when the monitor isn't
     * RUNNING, no collector exists, the screen is off or tag is null. The id comes from nextId's
     * getAndIncrement. The session is mapped both from tag to id and from id to session, and is
     * added to the tracker's session list when a tracker exists, so it receives background
     * toggles. Building a second session for the same tag replaces the tag's id, so
     * getCollectorByKey then finds only the newer session.
     */
    private int buildSession(Object tag) {
        PlayerCollector playerCollector;
        // Screen state is read through PowerManager from the collector's own context.
        if (this.isRunning() && (playerCollector = this.spmSession) != null && ((PowerManager)playerCollector.context.getSystemService("power")).isScreenOn()) {
            SessionManager sessionManager = playerCollector.sessionManager;
            if (tag != null) {
                int tagValue = sessionManager.nextId.getAndIncrement();
                sessionManager.sessionIds.put(tag, tagValue);
                MonitorSession monitorSession = new MonitorSession(tagValue, sessionManager.configProvider);
                if (sessionManager.tracker != null) {
                    sessionManager.tracker.sessions.add(monitorSession);
                }
                sessionManager.sessions.put(tagValue, monitorSession);
                // The collector's kit is attached only after the session is stored in both maps.
                monitorSession.playerSession.attachKit();
                LogManager.info("[MONITOR]", "SPM build a session success, session id is " + monitorSession.sessionId);
                return tagValue;
            }
        }
        return -1;
    }

    /**
     * Closes and removes the session with this id through the session manager, passing true as the
     * second argument. It does nothing unless the monitor is RUNNING with a collector.
     */
    private void stopSession(int session_id) {
        if (this.isRunning() && this.spmSession != null) {
            SessionManager sessionManager = this.spmSession.sessionManager;
            sessionManager.removeSession(session_id, true);
        }
    }

    private void setConfig(WsConfig config) {
        this.config = config;
    }

    /**
     * Keeps the application context rather than the caller's context, and registers a new tracker
     * on it. A null context leaves context null and registers no tracker. The cast relies on the
     * application context being an Application.
     */
    private void registerLifecycle(Context context) {
        this.context = context != null ? context.getApplicationContext() : null;
        if (this.context != null) {
            this.lifecycleCallbacks = new ActivityLifecycleTracker();
            ((Application)this.context).registerActivityLifecycleCallbacks(this.lifecycleCallbacks);
        }
    }

    /**
     * True only when the config is enabled and sampleRate lies in 1..100; a rate of 0 or 101
     * disables monitoring.
     */
    private static boolean isSampleEnabled(ConfigData configData) {
        return configData.enabled && configData.sampleRate > 0 && configData.sampleRate <= 100;
    }

    /**
     * Switches logging to the Android delegate. It then sets level 1 when the "debug" property
     * equals "true" in any letter case, and level 2 otherwise, including when the property is
     * empty or missing. If the config kit isn't registered, the exception is printed after the
     * delegate switch and the level stays as it was.
     */
    private static void applyDebugMode() {
        try {
            LogManager.selectDelegate(LogManager.LogLevel.ANDROID);
            String debugValue = SpmConfig.SingletonHolder.getInstance().getProperty("debug");
            if (!TextUtils.isEmpty(debugValue) && "true".equalsIgnoreCase(debugValue)) {
                LogManager.setLevel(1);
            } else {
                LogManager.setLevel(2);
            }
        } catch (KitNotRegisterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and launches the collector, then makes sure the crash kit is running. The collector
     * is created only when WSSPMKit reports checkValid() == 1. Its reporter is initialised before
     * PlayerCollectorTask is submitted, so the task starts with a ready reporter. The crash steps
     * run whether or not the collector was created.
     */
    private void startServices() {
        WSSPMKit wSSPMKit = WSSPMKit.getKit();
        if (wSSPMKit != null && wSSPMKit.checkValid() == 1) {
            this.spmSession = new PlayerCollector(this.lifecycleCallbacks, this.context, this.config, this.sampleConfig);
            this.spmSession.reporter.init(wSSPMKit, this.spmSession.context, this.spmSession.sessionFactory);
            ThreadPool.submit(new PlayerCollectorTask(this.spmSession));
        }
        // Registers the crash kit only when none exists, capped at 20 tracked crashes. The logs
        // treat 0 as success and -2 as already registered.
        if ((MUFCrashKit)MUFEngine.getKit(MUFCrashKit.class) == null) {
            MUFCrashConfig crashConfig = new MUFCrashConfig();
            crashConfig.crashTrackMaxCount = 20;
            int registRes = MUFEngine.registKit(this.context, MUFCrashKit.class, crashConfig);
            if (registRes == 0) {
                LogManager.info("[MONITOR]", "register crash engine success");
            } else if (registRes == -2) {
                LogManager.warning("[MONITOR]", "register crash engine, no need regist again: " + registRes);
            } else {
                LogManager.logError("[MONITOR]", "register crash engine failed : " + registRes);
            }
        }
        // The kit is looked up again so that both an earlier kit and one registered just now get
        // started. A failed registration leaves this null, and only an error is logged.
        MUFCrashKit crashKit = MUFEngine.getKit(MUFCrashKit.class);
        if (crashKit == null) {
            LogManager.logError("[MONITOR]", "start crash engine failed: not found crashKit. ");
        } else {
            crashKit.start();
            LogManager.info("[MONITOR]", "start crash engine success");
        }
    }

    /**
     * Adds a fresh MonitorConfigListener before queuing the load on the thread pool, so the
     * listener is in place before any result can arrive. Each call adds one more listener.
     */
    private void loadConfig(String appKey, String appId) {
        ConfigLoader configLoader = this.eventDispatcher;
        MonitorConfigListener monitorConfigListener = new MonitorConfigListener(this);
        configLoader.listeners.add(monitorConfigListener);
        ThreadPool.submit(new ConfigLoadTask(this.eventDispatcher, this.context, appKey, appId));
    }

    private void forwardEvent(int event, Map<String, Object> map) {
        this.dispatchEvent(event, map);
    }

    /**
     * Only a RUNNING monitor is stopped; one still authenticating or loading config is left as is.
     * The collector is released and the crash kit stopped before the collector reference is
     * dropped and the state returns to IDLE.
     */
    private void stopEngine() {
        if (!this.isRunning()) return;
        this.stopSpmSession();
        this.stopCrashEngine();
        this.spmSession = null;
        this.state = MonitorState.IDLE;
        LogManager.info("[MONITOR]", "SPM stop success.");
    }

    /**
     * Delivers the event only when config holds a listener reference whose target is still alive;
     * otherwise the event is dropped without notice.
     */
    final void dispatchEvent(int event_id, Map<String, Object> map) {
        if (this.config != null && this.config.getWeakAuthEventListener() != null && this.config.getWeakAuthEventListener().get() != null) {
            this.config.getWeakAuthEventListener().get().onEvent(event_id, map);
        }
    }

    /**
     * Static accessors that take the monitor as an argument and read or write the same fields as
     * the instance code.
     */
    private static WsConfig getConfig(MediaMonitor monitor) {
        return monitor.config;
    }

    /**
     * Returns the config just stored.
     */
    private static ConfigData setSampleConfig(MediaMonitor monitor, ConfigData configData) {
        return monitor.sampleConfig = configData;
    }

    private static void reportError(MediaMonitor monitor, int eventId, int errorCode, String description) {
        monitor.dispatchError(eventId, errorCode, description);
    }

    /**
     * Sends map as event 0, the id used for start and auth results.
     */
    private static void dispatchEventFor(MediaMonitor monitor, Map map) {
        monitor.dispatchEvent(0, map);
    }

    /**
     * Same steps as loadConfig: adds one more listener, then queues the load task.
     */
    private static void loadConfigFor(MediaMonitor monitor, String appKey, String appId) {
        ConfigLoader configLoader = monitor.eventDispatcher;
        MonitorConfigListener listener = new MonitorConfigListener(monitor);
        configLoader.listeners.add(listener);
        ThreadPool.submit(new ConfigLoadTask(monitor.eventDispatcher, monitor.context, appKey, appId));
    }

    private static int getState(MediaMonitor monitor) {
        return monitor.state;
    }

    /**
     * Returns the state just written.
     */
    private static int setState(MediaMonitor monitor, int state) {
        return monitor.state = state;
    }

    /**
     * Same sequence as startServices for the given monitor: the collector only when the kit check
     * passes, then the crash kit registered if absent and started.
     */
    private static void initServices(MediaMonitor monitor) {
        WSSPMKit wsspmKit = WSSPMKit.getKit();
        PlayerCollector playerCollector;
        if (wsspmKit != null && wsspmKit.checkValid() == 1) {
            playerCollector = new PlayerCollector(monitor.lifecycleCallbacks, monitor.context, monitor.config, monitor.sampleConfig);
            monitor.spmSession = playerCollector;
            playerCollector.reporter.init(wsspmKit, monitor.spmSession.context, monitor.spmSession.sessionFactory);
            ThreadPool.submit(new PlayerCollectorTask(monitor.spmSession));
        }

        if ((MUFCrashKit)MUFEngine.getKit(MUFCrashKit.class) == null) {
            MUFCrashConfig mufCrashConfig = new MUFCrashConfig();
            mufCrashConfig.crashTrackMaxCount = 20;
            int registKitResult = MUFEngine.registKit(monitor.context, MUFCrashKit.class, mufCrashConfig);
            if (registKitResult == 0) {
                LogManager.info("[MONITOR]", "register crash engine success");
            } else if (registKitResult == -2) {
                LogManager.warning("[MONITOR]", "register crash engine, no need regist again: " + registKitResult);
            } else {
                LogManager.logError("[MONITOR]", "register crash engine failed : " + registKitResult);
            }
        }

        MUFCrashKit crashKit = MUFEngine.getKit(MUFCrashKit.class);
        if (crashKit == null) {
            LogManager.logError("[MONITOR]", "start crash engine failed: not found crashKit. ");
        } else {
            crashKit.start();
            LogManager.info("[MONITOR]", "start crash engine success");
        }
    }

    /**
     * Wraps errorCode and description in a two-entry map and sends it under event_id. Successes
     * use it too, with errorCode 0; for example, event 1 with code 0 carries "load config
     * success".
     */
    public final void dispatchError(int event_id, int errorCode, String description) {
        HashMap<String, Object> map = new HashMap<String, Object>(2);
        map.put("errorCode", errorCode);
        map.put("description", description);
        this.dispatchEvent(event_id, map);
    }

    /**
     * Finds the session id that buildSession stored for key and returns that session's collector
     * interface. Returns null when not RUNNING, when key is null, or when the key was never
     * registered.
     */
    private IPlayerCollectInterface getCollectorByKey(Object key) {
        if (this.isRunning() && this.spmSession != null && key != null) {
            Integer sessionId = this.spmSession.sessionManager.sessionIds.get(key);
            if (sessionId != null) {
                return this.spmSession.getPlayer(sessionId.intValue());
            }
        }
        return null;
    }

    /**
     * Returns the collector interface for a session id, or null unless the monitor is RUNNING with
     * a collector.
     */
    private IPlayerCollectInterface getCollectorById(int session_id) {
        if (this.isRunning() && this.spmSession != null) {
            return this.spmSession.getPlayer(session_id);
        }
        return null;
    }

    /**
     * Begins the staged startup. A missing context, a missing config or an empty app id each send
     * event 0 with code 2001 and leave state unchanged. A call made while not IDLE returns
     * silently. Kit registration or lookup failures also send code 2001.
     */
    private void startEngine() {
        if (this.context == null) {
            LogManager.warning("[MONITOR]", "apm context must not be null");
            this.dispatchError(0, 2001, "apm context must not be null");
            return;
        }
        if (this.config == null || TextUtils.isEmpty(this.config.getAppId())) {
            LogManager.warning("[MONITOR]", "apm config is null or appIk not setting.");
            this.dispatchError(0, 2001, "apm config is null or appIk not setting");
            return;
        }
        if (this.state != MonitorState.IDLE) {
            LogManager.warning("[MONITOR]", "apm engine is starting or has started, no need start again.");
            return;
        }
        int ret = WSSPMKit.registKit(this.context);
        if (ret != 0) {
            LogManager.logError("[MONITOR]", "fail to register WSSPMKit.");
            this.dispatchError(0, 2001, "fail to register WSSPMKit");
            return;
        }
        WSSPMKit kit = WSSPMKit.getKit();
        if (kit == null) {
            LogManager.logError("[MONITOR]", "get WSSPMKit error.");
            this.dispatchError(0, 2001, "get WSSPMKit error");
            return;
        }
        // State changes before setAppKey so that the auth result finds AUTHENTICATING even if it
        // is delivered during the call; MonitorAuthListener ignores results in any other state.
        this.state = MonitorState.AUTHENTICATING;
        kit.setAppKey(this.context, this.config.getMufAppKey(), this.config.getMufAppSecret(), new MonitorAuthListener(this));
    }

    /**
     * Creates and launches the collector only, without the crash steps of startServices.
     */
    private void startSpmSession() {
        WSSPMKit wsspmKit = WSSPMKit.getKit();
        if (wsspmKit != null && wsspmKit.checkValid() == 1) {
            this.spmSession = new PlayerCollector(this.lifecycleCallbacks, this.context, this.config, this.sampleConfig);
            this.spmSession.reporter.init(wsspmKit, this.spmSession.context, this.spmSession.sessionFactory);
            ThreadPool.submit(new PlayerCollectorTask(this.spmSession));
        }
    }

    /**
     * Same predicate as isSampleEnabled; MonitorConfigListener applies this test inline.
     */
    private static boolean isSampleAllowed(ConfigData configData) {
        return configData.enabled && configData.sampleRate > 0 && configData.sampleRate <= 100;
    }

    /**
     * Same logging setup as applyDebugMode.
     */
    private static void applyDebugLogLevel() {
        try {
            LogManager.selectDelegate(LogManager.LogLevel.ANDROID);
            String debugValue = SpmConfig.SingletonHolder.getInstance().getProperty("debug");
            if (!TextUtils.isEmpty(debugValue) && "true".equalsIgnoreCase(debugValue)) {
                LogManager.setLevel(1);
            } else {
                LogManager.setLevel(2);
            }
        } catch (KitNotRegisterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the crash kit when one is registered; otherwise nothing happens.
     */
    private static void stopCrashEngine() {
        MUFCrashKit crashKit = MUFEngine.getKit(MUFCrashKit.class);
        if (crashKit == null) return;
        crashKit.stop();
        LogManager.info("[MONITOR]", "stop crash engine success");
    }

    /**
     * Releases the collector but keeps the reference; stopEngine clears it afterwards.
     */
    private void stopSpmSession() {
        if (this.spmSession != null) {
            this.spmSession.release();
        }
    }

    /**
     * Crash-kit half of startServices: register the kit when absent, look it up again, then start
     * it.
     */
    private void startCrashEngine() {
        if ((MUFCrashKit)MUFEngine.getKit(MUFCrashKit.class) == null) {
            MUFCrashConfig crashConfig = new MUFCrashConfig();
            crashConfig.crashTrackMaxCount = 20;
            int registRes = MUFEngine.registKit(this.context, MUFCrashKit.class, crashConfig);
            if (registRes == 0) {
                LogManager.info("[MONITOR]", "register crash engine success");
            } else if (registRes == -2) {
                LogManager.warning("[MONITOR]", "register crash engine, no need regist again: " + registRes);
            } else {
                LogManager.logError("[MONITOR]", "register crash engine failed : " + registRes);
            }
        }
        MUFCrashKit crashKit = MUFEngine.getKit(MUFCrashKit.class);
        if (crashKit == null) {
            LogManager.logError("[MONITOR]", "start crash engine failed: not found crashKit. ");
        } else {
            crashKit.start();
            LogManager.info("[MONITOR]", "start crash engine success");
        }
    }

    /**
     * Releases the collector and stops the crash kit. Unlike stopEngine, it runs in any state and
     * leaves state and spmSession unchanged.
     */
    private void restartMonitor() {
        this.stopSpmSession();
        this.stopCrashEngine();
    }

    /**
     * Only RUNNING counts, so sessions can't be built or looked up during any earlier stage of
     * startup, including CONFIG_LOADED.
     */
    public final boolean isRunning() {
        return this.state == MonitorState.RUNNING;
    }

    /** Lifecycle states of the monitor engine. */
    @ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
    public static final class MonitorState {
        /**
         * Startup goes IDLE, AUTHENTICATING, LOADING_CONFIG, CONFIG_LOADED, then RUNNING. Auth
         * failure, config failure or sampling out return to IDLE, and stopEngine returns RUNNING
         * to IDLE.
         */
        public static final int IDLE = 1;
        public static final int AUTHENTICATING = 2;
        public static final int LOADING_CONFIG = 3;
        public static final int CONFIG_LOADED = 4;
        public static final int RUNNING = 5;
        /**
         * All five constants in order; cloneValues hands out a copy, so callers can't change the
         * shared array.
         */
        private static final int[] VALUES = new int[]{1, 2, 3, 4, 5};

        private MonitorState() {
        }

        private static int[] cloneValues() {
            return (int[])VALUES.clone();
        }
    }

}
