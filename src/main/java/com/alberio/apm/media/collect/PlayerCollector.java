/*
 * Sets up player monitoring. The constructor initialises MetaDataStore, NetworkUtils and the
 * PlayerLogManager singleton, builds a ReportConfig from WsConfig, and creates the SessionManager
 * that owns the MonitorSessions. createSession registers a new MonitorSession under a caller's key
 * while the screen is on. findPlayer and getPlayer look a session up by key or id and return its
 * collect interface, after installing a callback that removes the session when it reports a
 * result. init hands the kit to the log manager and resends stored records on a background thread.
 */
package com.alberio.apm.media.collect;

import android.content.Context;
import android.os.PowerManager;

import com.alberio.apm.media.api.IPlayerCollectInterface;
import com.alberio.apm.media.api.WsConfig;
import com.alberio.apm.media.session.config.ConfigData;
import com.alberio.apm.media.event.PlayerIdentity;
import com.alberio.apm.media.log.LogManager;
import com.alberio.apm.media.mufkit.WSSPMKit;
import com.alberio.apm.media.playerlog.PlayerLogManager;
import com.alberio.apm.media.support.MetaDataStore;
import com.alberio.apm.media.support.NetworkUtils;
import com.alberio.apm.media.support.ThreadPool;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.List;
import java.util.Map;

@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
public final class PlayerCollector {
    public final Context context;
    public final MetaDataStore statsCollector;
    public final SessionManager sessionManager;
    public PlayerLogManager reporter;
    final ConfigData sessionFactory;
    private ReportConfig config;

    PlayerCollector(ActivityLifecycleTracker activityLifecycle, Context context, WsConfig wsConfig, ConfigData sessionFactory) {
        this.context = context;
        // createSession later reads the context held by this store to query the power service.
        this.statsCollector = MetaDataStore.getInstance().init(context);
        this.sessionFactory = sessionFactory;
        this.reporter = PlayerLogManager.getInstance();
        NetworkUtils.getInstance().withContext(context);

        ReportConfig.Builder builder = new ReportConfig.Builder();
        builder.appId = wsConfig.getAppId();
        builder.reportLogLevel = wsConfig.getReportLogLevel();
        builder.cdn = wsConfig.getCdn();

        this.config = new ReportConfig(builder);
        // The manager keeps this ReportConfig instance; updateConfig replaces only the field here.
        this.sessionManager = new SessionManager(activityLifecycle, config);

        applyStatsConfig();
    }

    private int createSession(Object key) {
        // Returns -1 with no session created when the screen is off or the key is null.
        boolean isScreenOn = ((PowerManager) this.statsCollector.context.getSystemService(Context.POWER_SERVICE)).isScreenOn();
        int sessionId = -1;
        if (isScreenOn) {
            sessionId = -1;
            SessionManager manager = this.sessionManager;
            if (key != null) {
                // 生成新 session id
                int newSessionId = manager.nextId.getAndIncrement();
                manager.sessionIds.put(key, newSessionId);
                // 创建 MonitorSession
                MonitorSession monitorSession = new MonitorSession(newSessionId, manager.configProvider);
                // Registering with the tracker adds the session to the tracker's listener list.
                if (manager.tracker != null) {
                    manager.tracker.listeners.add(monitorSession);
                }
                manager.sessions.put(newSessionId, monitorSession);
                monitorSession.playerSession.attachKit();
                LogManager.info("[MONITOR]", "SPM build a session success, session id is " + monitorSession.sessionId);
                sessionId = newSessionId;
            }
        }
        return sessionId;
    }

    private void updateConfig(WsConfig config) {
        ReportConfig.Builder builder = new ReportConfig.Builder();
        builder.appId = config.getAppId();
        builder.reportLogLevel = config.getReportLogLevel();
        builder.cdn = config.getCdn();

        this.config = new ReportConfig(builder);
    }

    /**
     * Copies device and app metadata from MetaDataStore into the PlayerIdentity singleton; nothing
     * is copied when statsCollector is null.
     */
    private void applyStatsConfig() {
        if (this.statsCollector != null) {
            PlayerIdentity playerIdentity = PlayerIdentity.getInstance();
            playerIdentity.deviceName = this.statsCollector.getAppLabel();
            playerIdentity.networkType = MetaDataStore.getDeviceName();
            playerIdentity.carrier = MetaDataStore.getOsVersion();
            playerIdentity.sdkVersion = this.statsCollector.getVersionName();
            playerIdentity.appVersion = MetaDataStore.getSdkVersion();
        }
    }

    /**
     * Each call replaces the session's callback. When the session reports a result, it is removed
     * from the manager by id, with that result passed on; an unknown id gives null.
     */
    public final IPlayerCollectInterface getPlayer(final int sessionId) {
        MonitorSession session = this.sessionManager.getSession(sessionId);
        if (session != null) {
            session.setCallback(new MonitorSession.SessionCallback() {
                @Override
                public final void onResult(boolean result) {
                    PlayerCollector.this.sessionManager.removeSession(sessionId, result);
                }
            });
            return session.playerCollect;
        }
        return null;
    }

    /**
     * The reporter is initialised on the calling thread before the background task uses it to
     * resend records stored earlier but not yet reported. The store is cleared only when at least
     * one record was found.
     */
    private void init(WSSPMKit kit) {
        this.reporter.init(kit, this.context, this.sessionFactory);
        ThreadPool.submit(new Runnable() {
            @Override
            public final void run() {
                List<Map<String, Object>> allMetaData = statsCollector.getAllMetaData();
                if (allMetaData.size() > 0) {
                    LogManager.debug("[MONITOR]", "补充由于应用被杀未上报的数据 : ");
                    for (Map<String, Object> map : allMetaData) {
                        LogManager.debug("[MONITOR]", map.toString() + "\n");
                        reporter.saveAndReport(map);
                    }
                    statsCollector.clear();
                }
            }
        });
    }

    /**
     * A null or unregistered key gives null. A found key goes through getPlayer, so the removal
     * callback is installed here too.
     */
    private IPlayerCollectInterface findPlayer(Object key) {
        if (key == null) {
            return null;
        }
        Integer sessionId = this.sessionManager.sessionIds.get(key);
        if (sessionId != null) {
            return getPlayer(sessionId.intValue());
        }
        return null;
    }

    /**
     * Unlike releaseSessions, this also drops the reporter reference.
     */
    final void release() {
        this.reporter = null;
        this.sessionManager.closeAll();
    }

    private void releaseSessions() {
        this.sessionManager.closeAll();
    }

    private void closeSession(int id) {
        this.sessionManager.removeSession(id, true);
    }

}
