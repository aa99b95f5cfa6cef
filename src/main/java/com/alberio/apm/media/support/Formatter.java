package com.alberio.apm.media.support;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.Map;

/**
 * Turns a player event into one line of the player log.
 */
@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
public interface Formatter {
    String format(Map<String, Object> event);
}
