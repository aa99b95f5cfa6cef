/*
 * Holds one process-wide debug flag, read from the public enabled field. refreshFromSettings sets
 * that field from the global Android setting "apm_acc_debug", true only when the setting equals 1.
 * getInstance creates the single instance lazily with double-checked locking.
 */
package com.alberio.apm.core.config2;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.alberio.apm.core.acc.AccManager;
import com.alberio.muf.plugin.ModuleAnnotation;

/**
 * debug switcher
 */
@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class DebugSwitch {


    private static DebugSwitch instance;
    public boolean enabled = false;

    public static DebugSwitch getInstance() {
        if (instance == null) {
            synchronized (AccManager.class) {
                if (instance == null) {
                    instance = new DebugSwitch();
                }
            }
        }
        return instance;
    }

    private boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns false only for a null context and leaves enabled unchanged. Below API 17, where
     * Settings.Global is absent, it also leaves enabled unchanged but returns true. A read that
     * throws does the same.
     */
    public final boolean refreshFromSettings(Context context) {
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return true;
        }
        try {
            enabled = Settings.Global.getInt(context.getContentResolver(), "apm_acc_debug", 0) == 1;
        } catch (Exception ignore) {
        }
        return true;
    }
}
