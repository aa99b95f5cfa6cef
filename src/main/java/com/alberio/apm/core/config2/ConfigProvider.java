/*
 * Declares loading, reading and module-status access for a MaspConfig source.
 */
package com.alberio.apm.core.config2;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public interface ConfigProvider {

    boolean loadConfig();

    MaspConfig getConfig();

    String getModuleStatus();
}
