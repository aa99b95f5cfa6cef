package com.alberio.muf;

import com.alberio.muf.plugin.ModuleAnnotation;

/**
 * Settings handed to a kit's constructor at registration.
 */
@ModuleAnnotation("667cf44fb201e4b616bf5a6a3fe5060202c1102c")
public class MUFKitConfig {
}
