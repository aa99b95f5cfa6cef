/*
 * Singleton that chooses one configuration source and serves its result to the rest of the APM
 * code. refreshConfig refreshes the debug switches on the calling thread, then, on a background
 * task, picks a provider once: LocalConfigProvider if it loads, otherwise MaspConfigProvider built
 * with the context. The task then reloads that provider, stores the outcome in loaded, and
 * notifies every registered listener. getConfig, getModuleStatus and getReportServerUrl delegate
 * to the chosen provider, with placeholder configs standing in before one exists or when it
 * returns none.
 */
package com.alberio.apm.core.engine;

import android.content.Context;
import android.text.TextUtils;

import com.alberio.apm.core.ApmLog;
import com.alberio.apm.core.async.AsyncExecutor;
import com.alberio.apm.core.config2.ConfigProvider;
import com.alberio.apm.core.config2.DebugSwitch;
import com.alberio.apm.core.config2.LocalConfigFile;
import com.alberio.apm.core.config2.LocalConfigProvider;
import com.alberio.apm.core.config2.MaspConfig;
import com.alberio.apm.core.config2.MaspConfigProvider;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 配置引擎
 */
@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class ConfigEngine implements ConfigProvider {

    private static final String TAG = "ConfigEngine";
    private static final ConfigEngine INSTANCE = new ConfigEngine();

    private ConfigEngine() {
    }

    public static ConfigEngine getInstance() {
        return INSTANCE;
    }

    /**
     * Built lazily by getConfig while no provider is chosen, with enabled forced to false.
     */
    private MaspConfig emptyConfig;
    /**
     * Returned when the chosen provider yields a null config; it keeps MaspConfig's constructor
     * defaults.
     */
    private MaspConfig defaultConfig;
    /**
     * Outcome of the most recent provider load, written by the background task and read by
     * addListener on any thread.
     */
    AtomicBoolean loaded = new AtomicBoolean(false);
    /**
     * Volatile so that a provider assigned on the background thread is visible to getConfig
     * callers on other threads.
     */
    volatile ConfigProvider provider;
    /**
     * Notification loops iterate a toArray copy, so listeners added during a callback do not
     * disturb the loop.
     */
    List<ConfigListener> listeners = Collections.synchronizedList(new LinkedList<ConfigListener>());

    @ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
    public interface ConfigListener {
        void onLoaded();

        void onFailed(String msg);
    }

    /**
     * If a load has already succeeded, the new listener gets onLoaded immediately on the caller's
     * thread instead of waiting for the next refresh.
     */
    public void addListener(ConfigListener listener) {
        listeners.add(listener);
        if (loaded.get()) {
            listener.onLoaded();
        }
    }

    private void removeListener(ConfigListener listener) {
        if (listener == null) {
            return;
        }
        listeners.remove(listener);
    }

    /**
     * A null context only logs; no background work is scheduled and loaded keeps its previous
     * value.
     */
    public void refreshConfig(final Context context) {
        if (context == null) {
            ApmLog.e(TAG, "refreshConfig failed, context is null.");
            return;
        }

        DebugSwitch.getInstance().refreshFromSettings(context);

        AsyncExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // The provider is chosen only on the first refresh and reused afterwards. A
                // LocalConfigProvider that loads here is loaded a second time on the next
                // statement.
                if (provider == null) {
                    ConfigProvider candidate = new LocalConfigProvider();
                    if (!candidate.loadConfig()) {
                        candidate = new MaspConfigProvider(context);
                    }
                    provider = candidate;
                }
                // Overwritten on every refresh, so a failed reload turns loaded back to false even
                // after an earlier success.
                loaded.set(provider.loadConfig());

                ApmLog.i(TAG, "load config result : " + loaded.get());

                if (loaded.get()) {
                    for (ConfigListener listener : listeners.toArray(new ConfigListener[0])) {
                        listener.onLoaded();
                    }
                } else {
                    ApmLog.e(TAG, "start apm failed : load config failed");
                    for (ConfigListener listener : listeners.toArray(new ConfigListener[0])) {
                        // The failure message carries the provider's module status so listeners
                        // can tell why the load failed.
                        listener.onFailed("load config failed: " + provider.getModuleStatus());
                    }
                }
            }
        });
    }

    @Override
    public final boolean loadConfig() {
        // Loading is driven only through refreshConfig; calling this entry of the interface always
        // throws.
        throw new RuntimeException("not implement the method loadConfig.");
    }

    @Override
    public final MaspConfig getConfig() {
        // Until a refresh has chosen a provider, callers get the disabled placeholder config.
        if (provider == null) {
            if (emptyConfig == null) {
                emptyConfig = new MaspConfig();
                emptyConfig.enabled = false;
                emptyConfig.region = "000000000000000000000";
            }
            return emptyConfig;
        }

        // getConfig never returns null: it returns emptyConfig, the provider's config, or
        // defaultConfig.
        MaspConfig config = provider.getConfig();
        if (config == null) {
            if (defaultConfig == null) {
                defaultConfig = new MaspConfig();
            }
            config = defaultConfig;
        }

        return config;
    }

    @Override
    public final String getModuleStatus() {
        if (provider == null) {
            // An empty status means no provider has been chosen yet.
            return "";
        }

        return provider.getModuleStatus();
    }

    /**
     * 如果本地配置文件设置了上报地址，优先使用
     * 如果没有则使用配置上报地址，否则使用默认地址
     */
    public final String getReportServerUrl() {
        String debug = LocalConfigFile.InstanceHolder.getInstance().getProperty("report_server_url");
        if (!TextUtils.isEmpty(debug)) {
            return debug;
        }

        //配置中的上报地址
        MaspConfig config = getConfig();
        // getConfig cannot return null here, so the fallback depends only on the uploadConfig URL
        // being empty.
        if (!TextUtils.isEmpty(config.uploadConfig.uploadUrl)) {
            return config.uploadConfig.uploadUrl;
        }

        //默认值
        return "https://mlog.report.example/sce/upload";
    }
}
