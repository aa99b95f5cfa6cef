/*
 * Receives the WSSPMKit authentication result for a MediaMonitor and, on success, starts the
 * config load that continues startup.
 */
package com.alberio.apm.media.collect;

import android.content.Context;

import com.alberio.apm.media.api.WsConfig;
import com.alberio.apm.media.collect.config.ConfigLoadTask;
import com.alberio.apm.media.session.config.ConfigLoader;
import com.alberio.apm.media.log.LogManager;
import com.alberio.apm.media.support.ThreadPool;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.Map;

@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
public final class MonitorAuthListener implements WsConfig.AuthEventListener {

    final MediaMonitor monitor;

    public MonitorAuthListener(MediaMonitor monitor) {
        this.monitor = monitor;
    }

    /**
     * Only event 0 is handled, under the monitor's lock, and only while the monitor is
     * AUTHENTICATING, so late or repeated results do nothing. The result map goes to the app
     * first. It must hold an Integer errorCode, because that value is unboxed for the comparison.
     * Code 0 moves to LOADING_CONFIG and queues the load after registering the listener; any other
     * code returns to IDLE and logs the description.
     */
    @Override
    public final void onEvent(int event_id, Map<String, Object> map) {
        if (event_id != 0) {
            return;
        }
        synchronized (monitor) {
            if (monitor.state == MediaMonitor.MonitorState.AUTHENTICATING) {
                monitor.dispatchEvent(0, map);
                if ((Integer) map.get("errorCode") == 0) {
                    LogManager.info("[MONITOR]", "WSSPMKit auth success.");
                    monitor.state = MediaMonitor.MonitorState.LOADING_CONFIG;
                    String key = monitor.config.getMufAppKey();
                    String appId = monitor.config.getAppId();
                    // Register for the config result, then load the config in the background
                    ConfigLoader configLoader = monitor.eventDispatcher;
                    MonitorConfigListener listener = new MonitorConfigListener(monitor);
                    configLoader.listeners.add(listener);
                    ConfigLoader loader = monitor.eventDispatcher;
                    Context context = monitor.context;
                    ThreadPool.submit(new ConfigLoadTask(loader, context, key, appId));
                } else {
                    monitor.state = MediaMonitor.MonitorState.IDLE;
                    LogManager.logError("[MONITOR]", "fail to start WSSPMKit : auth failed [" + map.get("description") + "]");
                }
            }
        }

    }
}
