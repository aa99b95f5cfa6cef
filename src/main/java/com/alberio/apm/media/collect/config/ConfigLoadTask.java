/*
 * A fresh MaspConfigProvider is built from the context, app key and app id on each run, and the
 * result of its load picks the branch. On success, every listener registered on the loader
 * receives the provider's config. On failure, the error is logged once and every listener receives
 * the provider's error message. Listeners are read straight from loader.listeners when the task
 * runs.
 */
package com.alberio.apm.media.collect.config;

import android.content.Context;

import com.alberio.apm.media.log.LogManager;
import com.alberio.apm.media.session.config.ConfigLoader;
import com.alberio.apm.media.session.config.ConfigProvider;
import com.alberio.apm.media.session.config.MaspConfigProvider;
import com.alberio.muf.plugin.ModuleAnnotation;

/**
 * Loads the media config from the config server and tells the loader's listeners the result.
 */
@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
public final class ConfigLoadTask implements Runnable {
    private final ConfigLoader loader;
    private final Context context;
    private final String appKey;
    private final String appId;

    public ConfigLoadTask(ConfigLoader loader, Context context, String appKey, String appId) {
        this.loader = loader;
        this.context = context;
        this.appKey = appKey;
        this.appId = appId;
    }

    @Override
    public void run() {
        ConfigProvider provider = new MaspConfigProvider(context, appKey, appId);
        if (provider.loadConfig()) {
            for (ConfigLoader.ConfigLoadListener listener : loader.listeners) {
                listener.onConfigLoaded(provider.getConfig());
            }
        } else {
            LogManager.logError("[MONITOR]", "start apm failed : load config failed");
            for (ConfigLoader.ConfigLoadListener listener : loader.listeners) {
                // For example, a provider error message of "timeout" reaches each listener as
                // "load config failed: timeout".
                listener.onLoadFailed("load config failed: " + provider.getErrorMessage());
            }
        }
    }
}
