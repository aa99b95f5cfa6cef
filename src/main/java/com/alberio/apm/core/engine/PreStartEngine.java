/*
 * Singleton that buffers report records produced before full startup and forwards the permitted
 * ones later. init loads pre-start module switches from the stored config JSON and opens an empty
 * cache. cacheData appends records while the engine is initialized, up to 1000. report takes the
 * cache, resets the engine, and filters the records by ApmManager's current switches before
 * sending them asynchronously. reset closes the cache and turns all pre-start switches off, so
 * cacheData calls after it are dropped until init runs again.
 */
package com.alberio.apm.core.engine;

import android.content.Context;
import android.text.TextUtils;

import com.alberio.apm.agent.impl.instrumentation.WsHttpCollectEngine;
import com.alberio.apm.core.ApmLog;
import com.alberio.apm.core.ApmOption;
import com.alberio.apm.core.config.ApmManager;
import com.alberio.apm.core.config2.MaspConfig;
import com.alberio.apm.core.report.ReportInfo;
import com.alberio.apm.core.k.http.HttpMetric;
import com.alberio.apm.core.report.model.WebTimingRecord;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class PreStartEngine {

    private static final PreStartEngine INSTANCE = new PreStartEngine();
    /**
     * Filled by loadPreStartConfig and cleared by reset.
     */
    public final ApmManager.SwitchConfig moduleSwitches = new ApmManager.SwitchConfig();

    private boolean initialized;
    private LinkedList<ReportInfo> cachedData;

    private PreStartEngine() {
    }

    public static PreStartEngine getInstance() {
        return INSTANCE;
    }

    private ApmManager.SwitchConfig getModuleSwitches() {
        return moduleSwitches;
    }

    /**
     * The stored value is an outer JSON object whose "configuration" field is itself JSON text
     * holding enableSDK and moduleStatus. If the value is missing, empty or unparsable, or
     * enableSDK is false, the switches stay as they were.
     */
    private void loadPreStartConfig() {
        ApmManager manager = ApmManager.getInstance();
        String config = manager.getPrefStore().getString("masp_config");
        if (TextUtils.isEmpty(config)) {
            return;
        }
        MaspConfig maspConfig = new MaspConfig();
        try {
            // The providers store the configuration as JSON text inside the reply.
            String configuration = new JSONObject(config).optString("configuration");
            if (TextUtils.isEmpty(configuration)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(configuration);
            // Missing keys keep MaspConfig's default values.
            maspConfig.enabled = jsonObject.optBoolean("enableSDK", maspConfig.enabled);
            maspConfig.region = jsonObject.optString("moduleStatus", maspConfig.region);
        } catch (JSONException e) {
            ApmLog.e("[WSAPM]", "initPreStartModuleStatus failed: " + e.getMessage());
            return;
        }

        if (!maspConfig.enabled) {
            return;
        }

        ApmManager.SwitchConfig switches = new ApmManager.SwitchConfig();
        // The moduleStatus string, held in the region field, is what gets parsed into switches.
        switches.parseSwitches(maspConfig.region);

        // 预启动模块第 1 位开启时，沿用缓存配置中的开关
        ApmOption apmOption = manager.apmOption;
        // Bit 0 of the pre-start modules gates the copy: 3 & 1 = 1 copies the switches, while 2 &
        // 1 = 0 leaves them untouched. Only the master and webView switches are copied.
        if (apmOption != null && (apmOption.getPreStartModules() & 1) != 0) {
            moduleSwitches.masterEnabled = switches.masterEnabled;
            moduleSwitches.webViewEnabled = switches.webViewEnabled;
            ApmLog.print("[WSAPM]", "PreStart WebViewHttp switch is " + moduleSwitches.masterEnabled);
            ApmLog.print("[WSAPM]", "PreStart WebViewPage switch is " + moduleSwitches.webViewEnabled);
        }
    }

    public synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        if (context == null) {
            return;
        }

        loadPreStartConfig();

        // Set even when loading returned early, so caching still starts with default switches.
        initialized = true;
        cachedData = new LinkedList<>();
    }

    /**
     * Needs at least one argument; only the first record is kept and the rest are ignored.
     */
    public synchronized void cacheData(ReportInfo... data) {
        if (!initialized) {
            return;
        }

        final int maxCount = 1000;

        // 只缓存第一条数据
        ReportInfo info = data[0];
        // Once 1000 records are held, new ones are dropped and the existing ones kept.
        if (cachedData.size() >= maxCount) {
            return;
        }
        cachedData.add(info);
    }

    public synchronized void report() {
        // Taken before reset because reset nulls cachedData; the null case is handled when
        // counting.
        LinkedList<ReportInfo> list = cachedData;
        reset();

        // Filtering uses ApmManager's live switches, not the pre-start moduleSwitches.
        ApmManager.SwitchConfig switches = ApmManager.getInstance().switches;
        boolean httpEnabled = switches.masterEnabled;
        boolean webViewEnabled = switches.webViewEnabled;

        int cached = list != null ? list.size() : 0;
        // With both switches off, the taken cache is discarded unsent.
        if (!httpEnabled && !webViewEnabled) {
            ApmLog.i("[WSAPM]", "PreStartEngine, cached size " + cached + ",report data size: " + 0);
            return;
        }

        LinkedList<ReportInfo> data = new LinkedList<>();
        if (cached > 0) {
            for (ReportInfo info : list) {
                // An HttpMetric is kept only if its URL passes the per-URL check. A
                // WebTimingRecord is dropped when webView is off. Records of any other type are
                // always kept.
                if (info instanceof HttpMetric) {
                    if (!WsHttpCollectEngine.getInstance().enableSingleNetworkCollect(((HttpMetric) info).url)) {
                        continue;
                    }
                } else if (info instanceof WebTimingRecord && !webViewEnabled) {
                    continue;
                }
                data.add(info);
            }
        }

        if (data.size() > 0) {
            ReportEngine.getInstance().reportAsync(data.toArray(new ReportInfo[data.size()]));
        }

        ApmLog.i("[WSAPM]", "PreStartEngine, cached size " + cached + ",report data size: " + data.size());
    }

    public synchronized void reset() {
        // Does nothing when not initialized, leaving cachedData and the switches as they are.
        if (!initialized) {
            return;
        }

        initialized = false;
        moduleSwitches.disableAll();
        cachedData = null;
    }
}
