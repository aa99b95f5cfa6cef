package com.alberio.muf;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("667cf44fb201e4b616bf5a6a3fe5060202c1102c")
public class MUFCrashConfig extends MUFKitConfig {
    /**
     * Most crash records kept on disk; older ones are dropped first.
     */
    public int crashTrackMaxCount = 10;
}
