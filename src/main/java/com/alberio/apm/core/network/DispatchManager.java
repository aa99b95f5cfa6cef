/*
 * Keeps the native acceleration layer's dispatch table in step with bypass rules fetched by an
 * IpDispatchRefresher, and restarts the fetch schedule whenever connectivity changes. init creates
 * the refresher, sets refreshCallback as its listener and registers this singleton as a
 * NetworkMonitor observer. Each connection change stops the refresher and pushes an empty table to
 * native code; unless there is no connection, it then schedules the refresher's task at a fixed
 * rate. Results reach applyConfig through the callback, which serialises the rules with
 * buildConfigString and passes the string to AccNativeApi. init, onConnectionChanged and release
 * synchronise on the instance, and a non-null refresher marks the initialised state.
 */
package com.alberio.apm.core.network;

import android.content.Context;

import com.alberio.apm.core.ApmLog;
import com.alberio.apm.core.async.AsyncExecutor;
import com.alberio.apm.core.config2.IpDispatchRefresher;
import com.alberio.apm.core.config2.MaspConfig;
import com.alberio.apm.core.jni.AccNativeApi;
import com.alberio.apm.core.network2.NetworkMonitor;
import com.alberio.apm.core.network2.NetworkMonitor.ConnectionObserver;
import com.alberio.apm.core.network2.NetworkStateTracker.ConnectionType;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class DispatchManager implements ConnectionObserver {
    private static final String TAG = "[WSAPM]-DispatchManager";
    private static final DispatchManager INSTANCE = new DispatchManager();

    /**
     * Refresh interval in minutes, set by init. onConnectionChanged multiplies it by 60 to get the
     * seconds passed to the scheduler.
     */
    private int period;
    private boolean enabled;
    /**
     * Non-null from init until release. It serves as the initialised flag and is the object whose
     * schedule is started and stopped.
     */
    private IpDispatchRefresher refresher;

    private DispatchManager() {

    }

    public static DispatchManager getInstance() {
        return INSTANCE;
    }

    /**
     * A null rule list leaves native state untouched, while an empty list clears it with an empty
     * string. A negative return from updateDispatchInfo is only logged.
     */
    private static void applyConfig(List<MaspConfig.BypassRule> bypassRules) {
        String dispatchInfo = buildConfigString(bypassRules);
        if (dispatchInfo == null) {
            return;
        }

        ApmLog.i(TAG, "apply dispatch config to native acc string: " + dispatchInfo);
        if (AccNativeApi.updateDispatchInfo(dispatchInfo) < 0) {
            ApmLog.e(TAG, "apply dispatch config to native acc error: " + dispatchInfo);
        }
    }

    private boolean isInitialized() {
        return refresher != null;
    }

    /**
     * Receives the refresher's results. On error it only logs, so the last config applied to
     * native code stays in force.
     */
    private IpDispatchRefresher.DispatchListener refreshCallback = new IpDispatchRefresher.DispatchListener() {
        @Override
        public void onResult(List<MaspConfig.BypassRule> bypassRules) {
            ApmLog.i(TAG, "onRefreshSuccess, " + (bypassRules == null ? "null" : "config size: " + bypassRules.size()));
            applyConfig(bypassRules);
        }

        @Override
        public void onError(String errMsg) {
            ApmLog.e(TAG, "refresh DispatchCfg error: " + errMsg);
        }
    };

    /**
     * Serialises rules as domain;ip,ip entries joined by '|'. Example: a.com with [ipA, ipB]
     * followed by b.com with no IPs gives "a.com;ipA,ipB|b.com;". A rule whose bypassIps is null
     * or empty still contributes its domain and the ';'.
     */
    private static String buildConfigString(List<MaspConfig.BypassRule> bypassRules) {
        // null: 不应用配置
        if (bypassRules == null) {
            return null;
        }

        // empty配置生成空字符串
        if (bypassRules.isEmpty()) {
            return "";
        }

        boolean isNotFirst = false;
        final String DOMAIN_DIS = "|";
        final String IP_DIS = ",";
        final String KEY_VALUE_DIS = ";";

        StringBuilder sb = new StringBuilder();

        for (MaspConfig.BypassRule rule : bypassRules) {
            // The '|' is written before every entry except the first, so the string never ends
            // with a separator.
            if (isNotFirst) {
                sb.append(DOMAIN_DIS);
            } else {
                isNotFirst = true;
            }

            sb.append(rule.domain);
            sb.append(KEY_VALUE_DIS);

            if (rule.bypassIps != null && rule.bypassIps.length > 0) {
                boolean isSecondIp = false;
                for (String ip : rule.bypassIps) {
                    if (isSecondIp) {
                        sb.append(IP_DIS);
                    } else {
                        isSecondIp = true;
                    }
                    sb.append(ip);
                }
            }
        }
        return sb.toString();
    }

    /**
     * A call made while already initialised is ignored, so the first period and context stay in
     * effect until release.
     */
    public synchronized void init(Context context, int period) {
        if (isInitialized()) {
            return;
        }

        this.period = period;
        refresher = new IpDispatchRefresher(context);
        refresher.listener = refreshCallback;
        // 注册网络类型监听器，以监听网络类型变化
        NetworkMonitor.getInstance(context).addObserver(this);
    }

    @Override
    public synchronized void onConnectionChanged(ConnectionType connectionType) {
        if (refresher == null) {
            return;
        }

        ApmLog.i(TAG, "onConnectionTypeChanged： " + connectionType);
        // Every change, including a change to no connection, stops the current schedule and clears
        // native dispatch before anything new is fetched.
        refresher.stop();
        applyConfig(Collections.<MaspConfig.BypassRule>emptyList());

        // network exists.
        if (connectionType == ConnectionType.CONNECTION_NONE) {
            return;
        }
        IpDispatchRefresher dispatchRefresher = refresher;
        int period = this.period;
        // A non-positive period is rejected here, when a connection appears, and not in init.
        if (period <= 0) {
            throw new IllegalArgumentException("period must greater than period.");
        }
        // The first refresh runs 5 seconds after scheduling and then every period*60 seconds. For
        // example, a period of 30 gives 1800 s.
        if (!dispatchRefresher.started) {
            dispatchRefresher.started = true;
            dispatchRefresher.firstLoad = true;
            // scheduledTask is assigned while the refresher's own lock is held.
            dispatchRefresher.lock.lock();
            try {
                dispatchRefresher.scheduledTask = AsyncExecutor.scheduleFixedRate(dispatchRefresher.refreshTask, 5L, period * 60, TimeUnit.SECONDS);
                ApmLog.i("[WSAPM]-IpDispatchRefresher", "scheduled task start success, interval: " + period);
            } finally {
                dispatchRefresher.lock.unlock();
            }
        }
    }

    /**
     * The observer is removed before the refresher is stopped, so no later connection change can
     * restart the schedule. After release, init may run again.
     */
    public synchronized void release() {
        if (!isInitialized()) {
            return;
        }
        // remove network type listener
        NetworkMonitor.instance.removeObserver(this);

        refresher.stop();
        refresher = null;
    }
}
