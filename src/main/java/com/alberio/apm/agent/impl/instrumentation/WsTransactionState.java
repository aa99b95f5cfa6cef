/*
 * Gathers one native HTTP transaction's measurements in an HttpMetric stamped with the creation
 * time, which listeners fill in as the call proceeds. report() finishes the metric and, if
 * WsHttpCollectEngine accepts its URL, adds network details and the last UI action id before
 * caching or queueing it.
 */
package com.alberio.apm.agent.impl.instrumentation;

import com.alberio.apm.core.engine.CubEngine;
import com.alberio.apm.core.engine.PreStartEngine;
import com.alberio.apm.core.engine.ReportEngine;
import com.alberio.apm.core.k.http.HttpMetric;
import com.alberio.apm.core.util.NetworkUtils;
import com.alberio.apm.core.config.ApmManager;
import com.alberio.muf.plugin.ModuleAnnotation;

/**
 * Measurements of one native HTTP transaction; report() hands them on as an apm-http record when
 * the URL is collected.
 */
@ModuleAnnotation("")
public final class WsTransactionState {
    private final HttpMetric metric = new HttpMetric();
    private boolean proxy = false;
    private boolean reported = false;
    public final long startTime = System.currentTimeMillis();

    public WsTransactionState() {
        metric.startTime = startTime;
    }

    public HttpMetric getMetric() {
        return metric;
    }

    public boolean isProxy() {
        return proxy;
    }

    public void setProxy(boolean proxy) {
        this.proxy = proxy;
    }

    public void setDestHost(String host) {
        metric.remoteAddress = host == null ? "" : host;
    }

    public void setDnsTime(long time) {
        metric.setDnsTime(time);
    }

    /**
     * Reports once; later calls do nothing.
     */
    public synchronized void report() {
        // The flag is set under the lock before any check, so a second caller, or a URL the engine
        // rejected, never reaches the report path again.
        if (reported) {
            return;
        }
        reported = true;
        // Duration runs from object creation to the first report(): created at 1,000 ms and
        // reported at 1,350 ms gives 350.
        metric.duration = System.currentTimeMillis() - startTime;
        if (!WsHttpCollectEngine.getInstance().enableNetworkCollect(metric.url)) {
            return;
        }
        if (ApmManager.getInstance().application != null) {
            metric.setNetworkType(NetworkUtils.getNetworkName(ApmManager.getInstance().application));
            metric.setNetworkName(NetworkUtils.getOperator(ApmManager.getInstance().application));
        }
        metric.contentType = CubEngine.getInstance().getLastActionId();
        // While the pre-start master switch is on, the metric is held in PreStartEngine's cache
        // instead of entering the report queue.
        if (PreStartEngine.getInstance().moduleSwitches.masterEnabled) {
            PreStartEngine.getInstance().cacheData(metric);
        } else {
            ReportEngine.getInstance().enqueueReport(metric);
        }
    }
}
