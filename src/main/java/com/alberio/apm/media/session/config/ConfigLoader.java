/*
 * Loads configuration on a pool thread and reports the outcome to every registered listener. Each
 * load builds a fresh MaspConfigProvider, so its cached copy is read again on that worker thread.
 * The listeners are called on that same thread.
 */
package com.alberio.apm.media.session.config;

import android.content.Context;

import com.alberio.apm.media.log.LogManager;
import com.alberio.apm.media.support.ThreadPool;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
public final class ConfigLoader {
    public final List<ConfigLoadListener> listeners;

    public ConfigLoader() {
        this.listeners = Collections.synchronizedList(new LinkedList());
    }

    private void addListener(ConfigLoadListener listener) {
        listeners.add(listener);
    }

    private void loadAsync(final Context context, final String appKey, final String appId) {
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                ConfigProvider provider = new MaspConfigProvider(context, appKey, appId);
                // False means getConfigJson gave null or empty text; each listener then gets a
                // failure message that ends with the provider's error text.
                if (provider.loadConfig()) {
                    for (ConfigLoadListener listener : listeners) {
                        listener.onConfigLoaded(provider.getConfig());
                    }
                } else {
                    LogManager.logError("[MONITOR]", "start apm failed : load config failed");
                    for (ConfigLoadListener listener : listeners) {
                        listener.onLoadFailed("load config failed: " + provider.getErrorMessage());
                    }
                }
            }
        });
    }

    @ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
    public interface ConfigLoadListener {
        void onConfigLoaded(ConfigData data);

        void onLoadFailed(String message);
    }
}
