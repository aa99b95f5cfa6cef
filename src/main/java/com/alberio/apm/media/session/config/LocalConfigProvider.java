/*
 * Reads configuration JSON from the local properties file under the masp_config key, but only for
 * an app whose package name starts with the monitor's own package prefix. Otherwise, or on any
 * exception, getConfigJson returns null, so loadConfig fails.
 */
package com.alberio.apm.media.session.config;

import android.content.Context;

import com.alberio.apm.media.support.MetaDataStore;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
public final class LocalConfigProvider extends AbstractConfigProvider {
    private final Context context;

    private LocalConfigProvider(Context context) {
        this.context = context;
    }

    @Override
    protected final String getConfigJson() {
        try {
            String appName = MetaDataStore.getInstance().init(context).getPackageName();
            if (appName.startsWith("com.alberio.apm.media")) {
                return SpmConfig.SingletonHolder.getInstance().getProperty(SpmConfig.Keys.MASP_CONFIG_KEY);
            }
        } catch (Throwable throwable) {
            // ignore
        }
        return null;
    }

    @Override
    public final String getErrorMessage() {
        return "";
    }
}
