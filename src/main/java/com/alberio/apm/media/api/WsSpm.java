package com.alberio.apm.media.api;

import android.app.Application;
import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;

import com.alberio.apm.media.collect.ActivityLifecycleTracker;
import com.alberio.apm.media.collect.MediaMonitor;
import com.alberio.apm.media.collect.MonitorAuthListener;
import com.alberio.apm.media.collect.MonitorSession;
import com.alberio.apm.media.collect.PlayerCollector;
import com.alberio.apm.media.collect.SessionManager;
import com.alberio.apm.media.log.LogManager;
import com.alberio.apm.media.mufkit.WSSPMKit;
import com.alberio.muf.MUFCrashKit;
import com.alberio.muf.MUFEngine;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.Iterator;
import java.util.Map;

@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
public final class WsSpm {

    /**
     * volatile is required by the double-checked locking in getDefault, so other threads never see
     * a partly constructed instance.
     */
    private static volatile WsSpm sInstance;
    private final MediaMonitor engine = new MediaMonitor();

    private WsSpm() {
    }

    public static WsSpm getDefault() {
        if (null == sInstance) {
            synchronized (WsSpm.class) {
                if (null == sInstance) {
                    sInstance = new WsSpm();
                }
            }
        }
        return sInstance;
    }

    /**
     * create a video monitor session
     * use WsConfig.AuthEventListener result to make sure authentication has successful,
     * otherwise, session will be build FAIL
     *
     * @param videoSessionKey as media player
     * @return return Integer key if create video monitor session successfully,
     * or, return -1 if create fail.
     * with a session Key. you can apply a IPlayerCollectInterface to
     * collect the video statistics data
     */
    public final int createVideoSession(Object videoSessionKey) {
        // check state
        if (!engine.isRunning() || engine.spmSession == null) {
            return -1;
        }
        PlayerCollector spmSession = engine.spmSession;

        // check screen, only building a session info when screen on
        // drop the session info when screen off
        if (!((PowerManager) spmSession.context.getSystemService("power")).isScreenOn()) {
            return -1;
        }
        SessionManager sessionManager = spmSession.sessionManager;
        if (videoSessionKey == null) {
            return -1;
        }
        // Each call gets a fresh id even for the same player object. sessionIds keeps only the
        // latest id per player.
        int sessionId = sessionManager.nextId.getAndIncrement();
        sessionManager.sessionIds.put(videoSessionKey, sessionId);
        MonitorSession session = new MonitorSession(sessionId, sessionManager.configProvider);
        // With no tracker, the session is held only in the manager's map.
        if (sessionManager.tracker != null) {
            sessionManager.tracker.sessions.add(session);
        }
        sessionManager.sessions.put(sessionId, session);
        session.playerSession.attachKit();
        LogManager.info("[MONITOR]", "SPM build a session success, session id is " + session.sessionId);
        return sessionId;
    }

    /**
     * stop the monitor session which is created by the session key
     * see createVideoSession(Object videoSessionKey)
     *
     * @param sessionKey as media player
     */
    public final void endVideoSession(int sessionKey) {
        // Silently ignored while the engine is not running.
        if (!engine.isRunning() || engine.spmSession == null) {
            return;
        }
        engine.spmSession.sessionManager.removeSession(sessionKey, true);
    }


    /**
     * Only stores the config. It is checked in start(), so init must come before start.
     */
    public final WsSpm init(WsConfig config) {
        engine.config = config;
        return this;
    }

    /**
     * query current apm engine is running.
     *
     * @return true if apm engine is running, or false when error.
     */
    public final boolean isStart() {
        return engine.isRunning();
    }

    /**
     * get IPlayerCollectInterface instance for player data collecting
     *
     * @param sessionKey as media player
     * @return a instance which implements IPlayerCollectInterface
     */
    public final IPlayerCollectInterface obtainPlayerCollector(int sessionKey) {
        if (!engine.isRunning() || engine.spmSession == null) {
            return null;
        }

        // A key of -1 from a failed createVideoSession is passed through unchanged.
        return engine.spmSession.getPlayer(sessionKey);
    }

    /**
     * Looks up the session by the player object given to createVideoSession. Returns null when
     * that player has no session.
     */
    public final IPlayerCollectInterface obtainPlayerCollector(Object playerKey) {
        if (!engine.isRunning() || engine.spmSession == null) {
            return null;
        }
        PlayerCollector spmSession = engine.spmSession;
        if (playerKey != null) {
            Integer sessionId = spmSession.sessionManager.sessionIds.get(playerKey);
            if (sessionId != null) {
                return spmSession.getPlayer(sessionId);
            }
        }
        return null;
    }


    /**
     * register the apm engine
     * get the application context for internal usage
     *
     * @param context the context, its application context is used
     * @return WsSpm instance, for building chain action
     */
    public final WsSpm register(Context context) {
        // A null context clears the stored context, and start() then fails with CODE_AUTH_ERROR.
        engine.context = context == null ? null : context.getApplicationContext();
        if (engine.context != null && engine.lifecycleCallbacks == null) {
            // The first call with a non-null context registers the tracker; later calls keep it.
            engine.lifecycleCallbacks = new ActivityLifecycleTracker();
            //必须保证context类型为Application
            ((Application) engine.context).registerActivityLifecycleCallbacks(engine.lifecycleCallbacks);
        }
        return this;
    }

    /**
     * start the apm engine
     *
     * @return WsSpm instance, for building chain action
     */
    public final WsSpm start() {
        // Validation only records the error. The do/while below acts as a breakable block, so
        // every failure reaches the single dispatchError call.
        boolean error = true;
        String errorMsg = "";
        if (engine.context == null) {
            errorMsg = "apm context must not be null";
            LogManager.warning("[MONITOR]", errorMsg);
        } else if (engine.config == null || TextUtils.isEmpty(engine.config.getAppId())) {
            errorMsg = "apm config is null or appIk not setting";
            LogManager.warning("[MONITOR]", errorMsg);
        } else {
            error = false;
            // Starting again while authenticating or running only logs and returns. No error is
            // dispatched.
            if (engine.state != MediaMonitor.MonitorState.IDLE) {
                LogManager.warning("[MONITOR]",
                        "apm engine is starting or has started, no need start again.");
                return this;
            }
        }

        do {
            if (error) {
                break;
            }

            // register mufkit plugin
            int result = WSSPMKit.registKit(engine.context);
            if (result != 0) {
                LogManager.logError("[MONITOR]", "fail to register WSSPMKit.");
                errorMsg = "fail to register WSSPMKit";
                break;
            }

            // check monitor success
            WSSPMKit kit = WSSPMKit.getKit();
            if (kit == null) {
                LogManager.logError("[MONITOR]", "get WSSPMKit error.");
                errorMsg = "get WSSPMKit error";
                break;
            }

            // The state is set to AUTHENTICATING before setAppKey, so a repeated start() is
            // rejected. The outcome is delivered to AuthCallback.
            engine.state = MediaMonitor.MonitorState.AUTHENTICATING;
            kit.setAppKey(engine.context, engine.config.getMufAppKey(), engine.config.getMufAppSecret(),
                    new MonitorAuthListener(engine));

            return this;
        } while (false);

        // Every start failure, validation or kit, is reported with CODE_AUTH_ERROR and first
        // argument 0.
        engine.dispatchError(0, WsConfig.AuthEventListener.CODE_AUTH_ERROR, errorMsg);

        return this;
    }

    /**
     * stop the apm engine
     *
     * @return WsSpm instance, for building chain action
     */
    public final WsSpm stop() {
        // do/while(false) exists only so break can skip the shutdown when the engine is not
        // running.
        do {
            if (!engine.isRunning()) {
                break;
            }
            if (null != engine.spmSession) {
                engine.spmSession.reporter = null;

                // try to clear all session
                SessionManager sessionManager = engine.spmSession.sessionManager;
                if (sessionManager.sessions.size() >= 1) {
                    Iterator<Map.Entry<Integer, MonitorSession>> iterator =
                            sessionManager.sessions.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<Integer, MonitorSession> entry = iterator.next();
                        sessionManager.removeSession(entry.getKey(), true);
                    }
                }
                if (sessionManager.sessionIds.size() >= 1) {
                    sessionManager.sessionIds.clear();
                }
                if (null != sessionManager.tracker) {
                    sessionManager.tracker.sessions.clear();
                }
            }
            final MUFCrashKit mufKit = MUFEngine.getKit(MUFCrashKit.class);
            if (null != mufKit) {
                mufKit.stop();
                LogManager.info("[MONITOR]", "stop crash engine success");
            }

            // Cleared last, back to IDLE, so start() can run again afterwards.
            engine.spmSession = null;
            engine.state = MediaMonitor.MonitorState.IDLE;
            LogManager.info("[MONITOR]", "SPM stop success.");
        } while (false);

        return this;
    }

}
