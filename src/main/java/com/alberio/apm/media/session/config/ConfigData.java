/*
 * Mutable holder for parsed settings; the field initialisers are the defaults that stay until a
 * provider overwrites them.
 */
package com.alberio.apm.media.session.config;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
public final class ConfigData {

    public String reportUrl = "https://mlog.example/sce/upload";

    public int sampleRate;

    public boolean enabled = true;

    @Override
    public final String toString() {
        return "";
    }
}
