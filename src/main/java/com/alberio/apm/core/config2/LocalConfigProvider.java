/*
 * Supplies a config string from the local properties file's "masp_config" entry, but only when the
 * app's package key starts with a fixed prefix. In every other case, including any thrown error,
 * getConfigString returns null. The module status is always the empty string.
 */
package com.alberio.apm.core.config2;

import com.alberio.apm.core.config.ApmManager;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class LocalConfigProvider extends AbsConfigProvider {

    @Override
    public final String getModuleStatus() {
        return "";
    }

    @Override
    protected final String getConfigString() {
        String config = null;
        try {
            if (ApmManager.getInstance().getNetworkCollector().getPackageKey().startsWith("com.alberio")) {
                config = LocalConfigFile.InstanceHolder.getInstance().getProperty("masp_config");
            }
        } catch (Throwable ignored) {
        }
        return config;
    }
}
