/*
 * Five log levels with numeric codes 0 to 4, plus a lookup from a code back to its level.
 */
package com.alberio.muf;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("667cf44fb201e4b616bf5a6a3fe5060202c1102c")
public enum MUFLogLevel {
    VERBOSE(0), DEBUG(1), INFO(2), WARN(3), ERROR(4);

    private final int value;

    MUFLogLevel(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /**
     * Returns null for a code that names no level.
     */
    public static MUFLogLevel valueOf(int value) {
        // Linear scan over the constants; any code outside 0 to 4, such as 7 or -1, gives null.
        for (MUFLogLevel level : values()) {
            if (level.value == value) {
                return level;
            }
        }
        return null;
    }
}
