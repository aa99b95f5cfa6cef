/*
 * Static facade: init, registerCallback and release each pass their argument unchanged to the
 * DeviceHelper method of the same name, so any required call order is DeviceHelper's.
 */
package com.torvelia.entry;

import app.sdk.core.device.DeviceHelper;
import com.torvelia.entry.callback.InitCallback;

import android.app.Application;

import com.alberio.muf.plugin.ModuleAnnotation;

/**
 * Static entry points that forward to {@link DeviceHelper}.
 */
@ModuleAnnotation("725d586c6c012d6ae17b27a15e20bb32dcda7376")
public class AppInit {
    public static void init(Application app) {
        DeviceHelper.init(app);
    }


    public static void registerCallback(InitCallback callback) {
        DeviceHelper.registerCallback(callback);
    }

    public static void release() {
        DeviceHelper.release();
    }
}
